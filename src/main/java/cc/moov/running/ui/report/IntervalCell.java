/*
 * Builds the interval summary card for a workout. It chooses pace or cadence as the graded metric
 * from the program type. It then computes a graph value range spanning every interval's actual and
 * target values and hands the graph an anonymous data object over that range and the interval
 * list. The title, the subtitle and a tips paragraph for the program are filled last.
 * setReportDataSource writes into views bound in init, so it relies on construction having
 * completed.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.R;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.running.model.RunningProgramHelper;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.sharedlib.common.HtmlHelper;
import cc.moov.sharedlib.common.UnitHelper;

import java.util.List;

public class IntervalCell extends LinearLayout {
    private static final String TAG = IntervalCell.class.getSimpleName();
    @InjectView(R.id.title)
    TextView mTextViewTitle;

    @InjectView(R.id.subtitle)
    TextView mTextViewSubtitle;

    @InjectView(R.id.text_tips)
    TextView mTextTipsView;

    @InjectView(R.id.interval_graph)
    IntervalGraph mIntervalGraph;

    /**
     * Read again later by the anonymous graph data object, not only during setReportDataSource.
     */
    private ReportDataSource mReportDataSource;

    public IntervalCell(Context context) {
        super(context);
        init(null, 0);
    }

    public IntervalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public IntervalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_report_interval_cell, this);
        ButterKnife.inject(this, v);
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        mReportDataSource = reportDataSource;

        // title/subtitle strings
        int program = reportDataSource.getWorkoutModel().getProgram();

        // The title is the program's display name from RunningProgramHelper followed by "
        // intervals".
        mTextViewTitle.setText(
                String.format(
                        "%s intervals",
                        RunningProgramHelper.programNameFromType(program)
                )
        );

        // speed endurance is graded by pace, all others by cadence
        final int type = program == WorkoutGoal._running_program_speed_endurance
                ? IntervalGraph.IntervalGraphData.GRAPH_TYPE_PACE
                : IntervalGraph.IntervalGraphData.GRAPH_TYPE_CADENCE;
        // The subtitle word follows the metric chosen above: "pace" for speed endurance and
        // "cadence" otherwise.
        mTextViewSubtitle.setText(
                String.format(
                        "performance goal: %s",
                        type == IntervalGraph.IntervalGraphData.GRAPH_TYPE_PACE ? "pace" : "cadence"
                )
        );

        // intervals
        final ReportDataHelper.Range range = new ReportDataHelper.Range();
        // Both branches fill the same final Range object, which the graph data object below
        // returns.
        if (type == IntervalGraph.IntervalGraphData.GRAPH_TYPE_PACE) {
            // Float.MIN_VALUE is the smallest positive float, so the running maximum starts just
            // above zero.
            float maxValue = Float.MIN_VALUE;
            float minValue = Float.MAX_VALUE;
            for (final RunningReport.IntervalResult intervalResult : mReportDataSource.getReportData().getIntervalResults()) {
                // pace
                final float speed = UnitHelper.paceNumberFromSpeed(intervalResult.averageSpeed);
                final float targetSpeed = UnitHelper.paceNumberFromSpeed(intervalResult.targetSpeed);
                if (speed > maxValue) {
                    maxValue = speed;
                }
                if (speed < minValue) {
                    minValue = speed;
                }
                if (targetSpeed > maxValue) {
                    maxValue = targetSpeed;
                }
                if (targetSpeed < minValue) {
                    minValue = targetSpeed;
                }
            }

            // The extremes are rounded outward to whole minutes and clamped to between 3 and 30.
            // For example, paces of 7.4 and 9.2 give a max of 10 and a min of 7.
            final int maxPaceInMinute = Math.min((int) Math.ceil(maxValue), 30);
            final int minPaceInMinute = Math.max((int) Math.floor(minValue), 3);
            // The minute bounds are widened by getBroadenRange with arguments 3 and true before
            // being converted to seconds.
            final ReportDataHelper.Range minuteRange = ReportDataHelper.getBroadenRange(maxPaceInMinute, minPaceInMinute, 3, true);
            // Min and max are swapped when converted to seconds. The largest minute value becomes
            // range.min and the smallest becomes range.max, so a broadened range of 7 to 10
            // minutes gives min 600 and max 420.
            range.min = minuteRange.max * 60;
            range.max = minuteRange.min * 60;
        } else {
            float maxValue = Float.MIN_VALUE;
            float minValue = Float.MAX_VALUE;
            for (final RunningReport.IntervalResult intervalResult : mReportDataSource.getReportData().getIntervalResults()) {
                if (intervalResult.averageCadence > maxValue) {
                    maxValue = intervalResult.averageCadence;
                }
                if (intervalResult.averageCadence < minValue) {
                    minValue = intervalResult.averageCadence;
                }
                if (intervalResult.targetCadence > maxValue) {
                    maxValue = intervalResult.targetCadence;
                }
                if (intervalResult.targetCadence < minValue) {
                    minValue = intervalResult.targetCadence;
                }
            }
            // Cadence extremes are rounded outward to tens of steps, e.g. 163 and 178 give 16 and
            // 18. After broadening they are multiplied back by ten.
            final int maxTensSteps = (int) Math.ceil(maxValue / 10.0f);
            final int minTensSteps = (int) Math.floor(minValue / 10.0f);
            final ReportDataHelper.Range tensRange = ReportDataHelper.getBroadenRange(maxTensSteps, minTensSteps, 3, true);
            // Unlike pace, the cadence bounds keep their order, so range.min stays below
            // range.max.
            range.max = tensRange.max * 10;
            range.min = tensRange.min * 10;
        }

        // The anonymous object captures the final range and type. getIntervalResults instead reads
        // through the mReportDataSource field on each call, so it follows whichever source was set
        // most recently.
        mIntervalGraph.setGraphData(
                new IntervalGraph.IntervalGraphData() {
                    @Override
                    public ReportDataHelper.Range getRange() {
                        return range;
                    }

                    @Override
                    public List<RunningReport.IntervalResult> getIntervalResults() {
                        return mReportDataSource.getReportData().getIntervalResults();
                    }

                    @Override
                    public int getGraphType() {
                        return type;
                    }
                }
        );

        // text tips
        HtmlHelper h = new HtmlHelper();
        // Sets the style the helper applies to bold text, which the <b> spans in the tips below
        // rely on.
        h.setBoldTextFontStyle(R.style.Text_Body_EM);

        // A program not listed in the switch leaves source as the empty string.
        String source = "";
        switch (program) {
            case WorkoutGoal._running_program_brisk_walking:
                source = "Brisk Walking is a great way to get your heart rate up during your daily routine. " +
                        "Studies show brisk walking for just 20 minutes per day has many positive " +
                        "health benefits, so <b>try leveling up beyond your comfort zone</b> to really make a difference.";
                break;
            case WorkoutGoal._running_program_running_economy:
                source = "Running Efficiency trains you to minimize your energy output during a run. " +
                        "This style may feel funny, but practicing this skill will help you run " +
                        "longer distances than ever before. <b>3 intervals are required</b>, but you " +
                        "may find yourself running 10 or more when you master this technique.";
                break;
            case WorkoutGoal._running_program_hiit:
                source = "Sprint intervals are a form of high-intensity interval training. " +
                        "Pushing your body and your heart rate to the limit in short bursts maximizes " +
                        "aerobic and anaerobic results while also increasing calorie burn. " +
                        "<b>Push for 5 intervals</b> and you'll be surprised at what you can accomplish.";
                break;
            case WorkoutGoal._running_program_speed_endurance:
                source = "Speed Endurance intervals improve not just your pace speed, but also your pace " +
                        "consistency. Running too fast can be as bad as too slow, as it may cause you " +
                        "to run out of energy before you're done. Level up until you <b>find a pace " +
                        "that you can perform right on for 3 intervals.</b>";
                break;
        }
        // The source text is split into paragraphs and then parsed as HTML, so the <b> spans
        // render in the bold style set above.
        CharSequence content = h.fromHTML(HtmlHelper.splitLinesToParagraph(source));
        mTextTipsView.setText(content);
    }
}
