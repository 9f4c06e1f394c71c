/*
 * Fills a report cell with a pace graph. It takes the highest speed among the report's speed
 * points, rounds the matching pace down to a whole ten seconds, and uses the speed for that pace
 * as the top of a range starting at 0. The graph gets its intervals, points, range, time scale and
 * pace labels before drawGraph, and the text views get the average pace and a unit-dependent
 * description.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;

import java.util.List;

public class PaceCell extends CommonCell {

    public PaceCell(Context context) {
        super(context);
    }

    public PaceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaceCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setReportDataSource(ReportDataSource reportDataSource) {
        super.setReportDataSource(reportDataSource);

        List<RunningReport.GraphPoint> speedPoints = reportDataSource.getReportData().getSpeedPoints();

        // Starts at 0, so with no points, or none above 0, the maximum stays 0.
        float maxSpeed = 0;
        for (RunningReport.GraphPoint point: speedPoints) {
            if (point.y > maxSpeed) {
                maxSpeed = point.y;
            }
        }

        float maxPace = UnitHelper.paceNumberFromSpeed(maxSpeed); // float mins
        // make a prettier pace
        int maxPaceSeconds = (int) (maxPace * 60);
        float prettyPace = (float) Math.floor(maxPaceSeconds / 10) * 10 / 60;
        float prettySpeed = UnitHelper.speedNumberFromPace(prettyPace);

        mGraph.setIntervalResults(reportDataSource.getReportData().getIntervalResults());
        mGraph.setPoints(speedPoints);
        ReportDataHelper.Range valueRange = new ReportDataHelper.Range(0.f, prettySpeed);
        mGraph.setValueRange(valueRange);
        mGraph.setTimeScale(ReportDataHelper.getTimeScale(reportDataSource.getReportData().getStats().movingTime));

        // Labels follow drawGraph's top, two-thirds and one-third positions, each shown as the
        // pace for that share of the top speed.
        String[] labels = {UnitHelper.paceFromSpeed(prettySpeed), UnitHelper.paceFromSpeed(prettySpeed * 2.f / 3.f), UnitHelper.paceFromSpeed(prettySpeed / 3.f)};
        mGraph.setLabels(labels);

        mGraph.drawGraph();

        mTitleTextView.setText(String.format("Pace"));
        mUnitTextView.setText(String.format("minutes %s", UnitHelper.paceUnit()));
        mHighlightTextView.setText(UnitHelper.paceFromSpeed(reportDataSource.getReportData().getStats().speedAverageInIntervals, false));
        mSecondaryHighlightValue.setText("average");

        // A unit value of 1 selects the per-kilometer text; any other value selects per mile.
        if (User.getCurrentUser().getUserProfile().getUnit() == 1) {
            mDescriptionTextView.setText("Pace shows how fast you ran during each interval, measured in minutes per kilometer.");
        }
        else {
            mDescriptionTextView.setText("Pace shows how fast you ran during each interval, measured in minutes per mile.");
        }
    }

    /**
     * Formats seconds as zero-padded minutes and seconds; 125 gives "02:05".
     */
    private String paceFromSeconds (int seconds) {
        return String.format("%02d:%02d", (seconds / 60), seconds % 60);
    }
}
