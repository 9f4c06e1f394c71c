/*
 * Shows a workout's story in the report: the program name, the achieved level and a formatted text
 * summary. Each constructor inflates the layout into this view and binds its four children. After
 * that, setReportDataSource reads the workout model and report data from the source and fills the
 * children in. The text comes from the program-specific workout summary when there is one,
 * otherwise from the workout's highlight text, and HtmlHelper turns it into styled text.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;
import cc.moov.running.model.RunningProgramHelper;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.sharedlib.common.HtmlHelper;
import cc.moov.sharedlib.ui.LevelBlockView;

public class StoryCell extends LinearLayout {
    @InjectView(R.id.title)
    TextView mTitleTextView;

    @InjectView(R.id.subtitle)
    TextView mSubtitleTextView;

    @InjectView(R.id.level_block)
    LevelBlockView mLevelBlockView;

    @InjectView(R.id.content_text_view)
    TextView mContentTextView;

    public StoryCell(Context context) {
        super(context);
        init(null, 0);
    }

    public StoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StoryCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Binding must follow inflation, because the fields are looked up among the children just
     * added to this view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_report_story_cell, this);
        ButterKnife.inject(this, v);
    }

    /**
     * The source must hold both a workout model and report data, because both are dereferenced
     * without checks.
     */
    public void setReportDataSource(ReportDataSource reportDataSource) {
        RunningWorkoutModel workoutModel = reportDataSource.getWorkoutModel();

        mTitleTextView.setText(RunningProgramHelper.programNameFromType(workoutModel.getProgram()));

        mLevelBlockView.setLevel(reportDataSource.getReportData().getStats().achievedLevel);

        HtmlHelper h = new HtmlHelper();
        // Bold parts of the text are rendered in the Text_Body_EM style.
        h.setBoldTextFontStyle(R.style.Text_Body_EM);
        String source;
        // Falls back to the highlight text when either the program-specific data or its summary is
        // null.
        if (reportDataSource.getWorkoutModel().getProgramSpecificData() != null && reportDataSource.getWorkoutModel().getProgramSpecificData().getWorkoutSummary() != null) {
            source = reportDataSource.getWorkoutModel().getProgramSpecificData().getWorkoutSummary();
        }
        else {
            source = reportDataSource.getWorkoutModel().getHighlightText();
        }
        CharSequence content = h.fromHTML(HtmlHelper.splitLinesToParagraph(source)); // break <br/> to <p>
        mContentTextView.setText(content);
    }

    /**
     * Draws nothing beyond what View itself draws.
     */
    class Graph extends View {
        Graph(Context context) {
            super(context);
        }

        Graph(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        Graph(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }
}
