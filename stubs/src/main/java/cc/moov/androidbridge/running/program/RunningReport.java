// Stand-in for the company's native report reader: reads one run's three session files (the engine
// stand-in's JSON format, see cc.moov.engine.SessionFiles) and gives the report screen its data.
package cc.moov.androidbridge.running.program;

import cc.moov.engine.SessionFiles;
import cc.moov.running.model.RunningWorkoutDataFileHelper;

import java.io.File;
import java.util.List;

public class RunningReport {

    /** Which run to read, as ReportActivity fills it. */
    public static class NativeGetInstanceParameter {
        public String sessionID;
        public boolean gpsEnable;
        public int program;
        public long userId;
        public long startTime;
    }

    /** One point of a graph: x in seconds of workout time, y the value. */
    public static class GraphPoint {
        public float x;
        public float y;

        public GraphPoint() {
        }
    }

    /** One interval: ticks in ms of workout time, speeds in m/s, cadences in steps per minute. */
    public static class IntervalResult {
        public long startTick;
        public long endTick;
        public boolean aborted;
        public int targetLevel;
        public float score;
        public float averageSpeed;
        public float targetSpeed;
        public float averageCadence;
        public float targetCadence;
    }

    /** Totals of the run: metres, seconds, m/s, degrees, g. */
    public static class Stats {
        public float distance;
        public int steps;
        public int achievedLevel;
        public float movingTime;
        public float cadenceAverageInIntervals;
        public float impactAverageInIntervals;
        public float rangeOfMotionAverageInIntervals;
        public float speedAverageInIntervals;
        public float elevationGain;
    }

    private final SessionFiles.Graph mGraph;
    private final SessionFiles.Stats mStats;
    private final SessionFiles.Intervals mIntervals;
    private final boolean mGpsEnabled;

    private RunningReport(String graphPath, String statsPath, String intervalPath, boolean gpsEnabled) {
        mGraph = SessionFiles.read(graphPath, SessionFiles.Graph.class);
        mStats = SessionFiles.read(statsPath, SessionFiles.Stats.class);
        mIntervals = SessionFiles.read(intervalPath, SessionFiles.Intervals.class);
        mGpsEnabled = gpsEnabled;
    }

    public static RunningReport getInstance(NativeGetInstanceParameter parameter) {
        RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(
                parameter.userId, parameter.startTime, parameter.sessionID);
        return new RunningReport(paths.runningSessionGraphPath, paths.runningSessionStatsPath,
                paths.runningIntervalTrainingPath, parameter.gpsEnable);
    }

    /** Reads the three files from a folder; locationStatus 0 means GPS was on. */
    public static RunningReport getInstance(String folder, int locationStatus) {
        return new RunningReport(new File(folder, SessionFiles.GRAPH).getPath(),
                new File(folder, SessionFiles.STATS).getPath(),
                new File(folder, SessionFiles.INTERVALS).getPath(), locationStatus == 0);
    }

    /** Enough data for a report: the files were read and at least one interval was finished. */
    public boolean isGood() {
        for (IntervalResult result : getIntervalResults()) {
            if (!result.aborted) {
                return true;
            }
        }
        return false;
    }

    /** 0 when GPS was on and located the run, 1 otherwise. */
    public int getLocationStatus() {
        return mGpsEnabled && mStats.locatedPoints > 0 ? 0 : 1;
    }

    public Stats getStats() {
        return mStats;
    }

    public List<IntervalResult> getIntervalResults() {
        return mIntervals.intervals;
    }

    public List<GraphPoint> getCadencePoints() {
        return mGraph.cadence;
    }

    public List<GraphPoint> getImpactPoints() {
        return mGraph.impact;
    }

    public List<GraphPoint> getRangeOfMotionPoints() {
        return mGraph.rangeOfMotion;
    }

    public List<GraphPoint> getSpeedPoints() {
        return mGraph.speed;
    }

    public List<GraphPoint> getElevationPoints() {
        return mGraph.elevation;
    }
}
