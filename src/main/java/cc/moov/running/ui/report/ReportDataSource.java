/*
 * Holds the running report and the workout model that report cells read in setReportDataSource;
 * the setters store the references as given, with no checks.
 */
package cc.moov.running.ui.report;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.model.RunningWorkoutModel;

public class ReportDataSource {

    public RunningReport getReportData() {
        return mReportData;
    }

    public void setReportData(RunningReport reportData) {
        mReportData = reportData;
    }

    private RunningReport mReportData;

    public RunningWorkoutModel getWorkoutModel() {
        return mWorkoutModel;
    }

    public void setWorkoutModel(RunningWorkoutModel workoutModel) {
        mWorkoutModel = workoutModel;
    }

    private RunningWorkoutModel mWorkoutModel;
}
