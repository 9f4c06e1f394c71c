/*
 * Asks a JNI method for the file paths of one running workout's graph, stats and interval training
 * data, keyed by user, start time and session id, and hands back the Paths holder it returns.
 */
package cc.moov.running.model;

public class RunningWorkoutDataFileHelper {

    public static Paths getWorkoutFilePath(long userId, long workoutStartTime, String sessionId)
    {
        return nativeGetWorkoutFilePath(userId, workoutStartTime, sessionId);
    }

    /**
     * Declared native, so calling it needs the library that implements it to be loaded first.
     */
    private static native Paths nativeGetWorkoutFilePath(long userId, long workoutStartTime, String sessionId);

    public static class Paths
    {
        public String runningSessionGraphPath;
        public String runningSessionStatsPath;
        public String runningIntervalTrainingPath;

        @Override public String toString() {
            return "Paths{" +
                    "runningSessionGraphPath='" + runningSessionGraphPath + '\'' +
                    ", runningSessionStatsPath='" + runningSessionStatsPath + '\'' +
                    ", runningIntervalTrainingPath='" + runningIntervalTrainingPath + '\'' +
                    '}';
        }
    }
}
