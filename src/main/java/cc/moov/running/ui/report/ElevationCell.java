/*
 * Shows elevation in a shared report cell. When the unit setting is not metric, it first converts
 * each elevation point from meters. It then feeds those points to the graph, the value range and
 * the time scale, and sets the title, the unit, the converted gain and a description.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.sharedlib.common.UnitHelper;

import java.util.ArrayList;
import java.util.List;

public class ElevationCell extends CommonCell {
    public ElevationCell(Context context) {
        super(context);
    }

    public ElevationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElevationCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReportDataSource(ReportDataSource reportDataSource) {
        super.setReportDataSource(reportDataSource);

        List<RunningReport.GraphPoint> points;
        // In non-metric mode each point is copied into a new GraphPoint with x kept and y
        // converted, so the report's own list is left unchanged. For example, a point (60, 100 m)
        // becomes (60, elevationFromMeter(100)). In metric mode the report's list is used
        // directly.
        if (!UnitHelper.isMetric()) {
            points = new ArrayList<RunningReport.GraphPoint>();
            for (RunningReport.GraphPoint p : reportDataSource.getReportData().getElevationPoints()) {
                RunningReport.GraphPoint gp =  new RunningReport.GraphPoint();
                gp.x = p.x;
                gp.y = UnitHelper.elevationFromMeter(p.y);
                points.add(gp);
            }
        } else {
            points = reportDataSource.getReportData().getElevationPoints();
        }

        // graph
        mGraph.setIntervalResults(reportDataSource.getReportData().getIntervalResults());
        mGraph.setPoints(points);
        // The range is computed from the converted points, so the axis and the bars share one
        // unit. No bounding Range argument is passed here, unlike the cadence cell.
        mGraph.setValueRange(ReportDataHelper.getPrettyRangeForPoints(points, 10, 3));
        mGraph.setTimeScale(ReportDataHelper.getTimeScale(reportDataSource.getReportData().getStats().movingTime));
        mGraph.drawGraph();

        // strings
        mTitleTextView.setText(String.format("ELEVATION"));
        mUnitTextView.setText(UnitHelper.elevationUnitShort());
        // The gain goes through the same meter conversion as the points and is shown as a whole
        // number.
        mHighlightTextView.setText(String.format(
                "%.0f",
                UnitHelper.elevationFromMeter(reportDataSource.getReportData().getStats().elevationGain)
        ));
        mSecondaryHighlightValue.setText("Gain");

        mDescriptionTextView.setText("Elevation gain measures the total distance you travelled uphill during your workout.");
    }
}
