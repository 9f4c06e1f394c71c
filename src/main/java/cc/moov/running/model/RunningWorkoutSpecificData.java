/*
 * Holds the running-only extras of a workout (two step counts, a treadmill flag and a summary
 * text) and converts them to and from JSON for both the database column and the server payload.
 * Gson's LOWER_CASE_WITH_UNDERSCORES policy maps systemStepCount to system_step_count and
 * isRunningOnTreadmill to is_running_on_treadmill, so those are the keys on both sides.
 */
package cc.moov.running.model;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RunningWorkoutSpecificData {

    private long systemStepCount;
    private long stepCount;
    private boolean isRunningOnTreadmill;
    private String workoutSummary;

    public long getSystemStepCount() {
        return systemStepCount;
    }

    public void setSystemStepCount(long systemStepCount) {
        this.systemStepCount = systemStepCount;
    }

    public long getStepCount() {
        return stepCount;
    }

    public void setStepCount(long stepCount) {
        this.stepCount = stepCount;
    }

    public boolean isRunningOnTreadmill() {
        return isRunningOnTreadmill;
    }

    public void setRunningOnTreadmill(boolean isRunningOnTreadmill) {
        this.isRunningOnTreadmill = isRunningOnTreadmill;
    }

    public String getWorkoutSummary() {
        return workoutSummary;
    }

    public void setWorkoutSummary(String workoutSummary) {
        this.workoutSummary = workoutSummary;
    }

    public String toJson()
    {
        return newGson().toJson(this);
    }

    public static RunningWorkoutSpecificData fromJson(String json)
    {
        return newGson().fromJson(json, RunningWorkoutSpecificData.class);
    }

    /**
     * A new Gson is built on each call; toJson and fromJson must share this naming policy for a
     * round trip to restore every field.
     */
    private static Gson newGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    @Override public String toString() {
        return "RunningWorkoutSpecificData{" +
                "systemStepCount=" + systemStepCount +
                ", stepCount=" + stepCount +
                ", isRunningOnTreadmill=" + isRunningOnTreadmill +
                ", workoutSummary='" + workoutSummary + '\'' +
                '}';
    }

    public void dump() {
        Log.i("WorkoutModel", toString());
    }
}
