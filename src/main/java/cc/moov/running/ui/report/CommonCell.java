/*
 * Serves as the base view for one report metric. Every constructor inflates the common cell layout
 * into the cell itself and binds the graph and text view fields through ButterKnife.
 * setReportDataSource only stores the source, so subclasses call it first and then fill the bound
 * views.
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

import cc.moov.running.R;

public class CommonCell extends LinearLayout {

    @InjectView(R.id.graph)
    MiniBarGraph mGraph;

    @InjectView(R.id.title)
    TextView mTitleTextView;

    @InjectView(R.id.unit_text)
    TextView mUnitTextView;

    @InjectView(R.id.highlight_value)
    TextView mHighlightTextView;

    @InjectView(R.id.secondary_highlight_value)
    TextView mSecondaryHighlightValue;

    @InjectView(R.id.description)
    TextView mDescriptionTextView;

    /**
     * Protected so subclasses can read it; it stays null until setReportDataSource is called.
     */
    protected ReportDataSource mReportDataSource;

    public CommonCell(Context context) {
        super(context);
        init(null, 0);
    }

    public CommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the layout to the cell, so v is the cell itself and
        // the injector searches its children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_report_common_cell, this);
        ButterKnife.inject(this, v);
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        mReportDataSource = reportDataSource;
    }
}
