/*
 * Fills a report cell with a range-of-motion graph and its stats. It passes the report's intervals
 * and range-of-motion points to mGraph, takes the value range from
 * ReportDataHelper.getPrettyRangeForPoints, and sets the time scale from the moving time. Only
 * then does it call drawGraph; because no labels are set, the graph prints the range's own
 * numbers. The text views then show the average rounded to whole degrees, so 42.6 becomes "43°".
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.running.model.ReportDataHelper;

public class RangeOfMotionCell extends CommonCell {

    public RangeOfMotionCell(Context context) {
        super(context);
    }

    public RangeOfMotionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeOfMotionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setReportDataSource(ReportDataSource reportDataSource) {
        super.setReportDataSource(reportDataSource);

        mGraph.setIntervalResults(reportDataSource.getReportData().getIntervalResults());
        mGraph.setPoints(reportDataSource.getReportData().getRangeOfMotionPoints());
        mGraph.setValueRange(ReportDataHelper.getPrettyRangeForPoints(reportDataSource.getReportData().getRangeOfMotionPoints(), 5, 3, new ReportDataHelper.Range(0.f, Integer.MAX_VALUE)));
        mGraph.setTimeScale(ReportDataHelper.getTimeScale(reportDataSource.getReportData().getStats().movingTime));
        // drawGraph relies on all four setters above having been called first.
        mGraph.drawGraph();

        mTitleTextView.setText(String.format("Range Of Motion"));
        mUnitTextView.setText("degree");
        mHighlightTextView.setText(String.format("%.0f\u00b0", reportDataSource.getReportData().getStats().rangeOfMotionAverageInIntervals));
        mSecondaryHighlightValue.setText("average");
        mDescriptionTextView.setText("Range of motion reflects the length of your stride. A lower range will save energy, while higher will help you increase your pace.");
    }
}
