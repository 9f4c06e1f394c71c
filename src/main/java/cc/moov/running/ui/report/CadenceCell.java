/*
 * Fills a shared report cell with cadence data. The base class first stores the data source, then
 * the inherited mini bar graph gets interval results, cadence points, a value range and a time
 * scale before it is drawn. The text views then get a title, a unit, the rounded average and a
 * description.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.running.model.ReportDataHelper;

public class CadenceCell extends CommonCell {
    public CadenceCell(Context context) {
        super(context);
    }

    public CadenceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CadenceCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        super.setReportDataSource(reportDataSource);

        // graph
        mGraph.setIntervalResults(reportDataSource.getReportData().getIntervalResults());
        mGraph.setPoints(reportDataSource.getReportData().getCadencePoints());
        // The range is derived from the cadence points themselves with arguments 10 and 3. Unlike
        // the elevation cell, it also passes a Range from 0 to Integer.MAX_VALUE.
        mGraph.setValueRange(ReportDataHelper.getPrettyRangeForPoints(
                reportDataSource.getReportData().getCadencePoints(),
                10, 3, new ReportDataHelper.Range(0, Integer.MAX_VALUE)
        ));
        mGraph.setTimeScale(ReportDataHelper.getTimeScale(reportDataSource.getReportData().getStats().movingTime));
        // Drawing comes after every setter, so the graph sees points, range and time scale
        // together.
        mGraph.drawGraph();

        // strings
        mTitleTextView.setText(String.format("CADENCE"));
        mUnitTextView.setText("steps/min");
        // "%.0f" drops the decimals with rounding, e.g. an average of 171.6 shows as "172".
        mHighlightTextView.setText(String.format(
                    "%.0f",
                    reportDataSource.getReportData().getStats().cadenceAverageInIntervals
                ));
        mSecondaryHighlightValue.setText("average");

        mDescriptionTextView.setText("Cadence is steps per minute. Run faster and keep from overstriding by keeping this high.");
    }
}
