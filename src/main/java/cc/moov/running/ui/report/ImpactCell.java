/*
 * Shows impact in a shared report cell. The graph gets the impact points on a fixed scale together
 * with the run's time scale, and the text views show the average impact in g with one decimal,
 * plus a short description.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.running.model.ReportDataHelper;

public class ImpactCell extends CommonCell {
    public ImpactCell(Context context) {
        super(context);
    }

    public ImpactCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImpactCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        super.setReportDataSource(reportDataSource);

        // graph
        mGraph.setIntervalResults(reportDataSource.getReportData().getIntervalResults());
        mGraph.setPoints(reportDataSource.getReportData().getImpactPoints());
        // The value range is fixed at 0 to 42 rather than derived from the points, so every run's
        // impact graph shares one scale.
        mGraph.setValueRange(new ReportDataHelper.Range(0, 42));
        mGraph.setTimeScale(ReportDataHelper.getTimeScale(reportDataSource.getReportData().getStats().movingTime));
        mGraph.drawGraph();

        // strings
        mTitleTextView.setText(String.format("IMPACT"));
        mUnitTextView.setText("g");
        // "%.1f" keeps one decimal, e.g. an average of 3.46 shows as "3.5".
        mHighlightTextView.setText(String.format(
                "%.1f",
                reportDataSource.getReportData().getStats().impactAverageInIntervals
        ));
        mSecondaryHighlightValue.setText("Average");

        mDescriptionTextView.setText("Measured in g-force, impact is how heavy you step. Keep this low to reduce chance of injury.");
    }
}
