/*
 * Extends the shared workout record in the workouts table with a running-specific data object that
 * is stored as a column, exchanged with the server as a JSON string and included in the debug
 * dump. Saving through the hook that native code calls also hands the workout to
 * RunningWorkoutSyncManager for upload.
 */
package cc.moov.running.model;

import android.util.Log;

import cc.moov.sharedlib.models.WorkoutModel;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "workouts")
public class RunningWorkoutModel extends WorkoutModel {

    /**
     * Converted to and from a JSON string by RunningWorkoutSpecificDataSerializer, whose
     * deserialized type is RunningWorkoutSpecificData; the field may be null, which the getter
     * below covers.
     */
    @Column(name = "program_specific_data")
    protected RunningWorkoutSpecificData programSpecificData;

    /**
     * Creates an empty object on first access when none was loaded or set, so callers can fill
     * fields without a null check; the new object is persisted only when the model is saved.
     */
    public RunningWorkoutSpecificData getProgramSpecificData() {
        if (programSpecificData == null) {
            programSpecificData = new RunningWorkoutSpecificData();
        }
        return programSpecificData;
    }

    public void setProgramSpecificData(RunningWorkoutSpecificData programSpecificData) {
        this.programSpecificData = programSpecificData;
    }


    @Override public void dump() {
        Log.i("WorkoutModel", " === START DUMP WORKOUT MODEL ===");
        Log.i("WorkoutModel", toString());
        Log.i("WorkoutModel", " === END DUMP WORKOUT MODEL ===");
    }

    /**
     * Lists the inherited fields plus programSpecificData, whose own toString prints its four
     * values.
     */
    @Override public String toString() {
        return "WorkoutModel{" + "\n" +
                "  sessionId          = '" + sessionId + '\'' + "\n" +
                "  userId             = " + userId + "\n" +
                "  title              = '" + title + '\'' + "\n" +
                "  workoutType        = " + workoutType + "\n" +
                "  program            = " + program + "\n" +
                "  calories           = " + calories + "\n" +
                "  locationText       = '" + locationText + '\'' + "\n" +
                "  locationLong       = " + locationLong + "\n" +
                "  locationLat        = " + locationLat + "\n" +
                "  startTime          = " + startTime + "\n" +
                "  endTime            = " + endTime + "\n" +
                "  duration           = " + duration + "\n" +
                "  magnitude          = " + magnitude + "\n" +
                "  summary            = '" + summary + '\'' + "\n" +
                "  highlightType      = '" + highlightType + '\'' + "\n" +
                "  highlightText      = '" + highlightText + '\'' + "\n" +
                "  status             = " + status + "\n" +
                "  uploadStatus       = " + uploadStatus + "\n" +
                "  createdAt          = " + createdAt + "\n" +
                "  updatedAt          = " + updatedAt + "\n" +
                "  serverUpdatedAt    = " + serverUpdatedAt + "\n" +
                "  envInfo            = '" + workoutEnvInfo + '\'' + "\n" +
                "  serverIsDeleted    = " + serverIsDeleted + "\n" +
                "  programSpecificData= " + programSpecificData + "\n" +
                '}';
    }

    @Override public void fillFromServerData(ServerData workoutSrvData, boolean includeServerUpdateTime)
    {
        super.fillFromServerData(workoutSrvData, includeServerUpdateTime);
        // Replaces any existing running data with the server's JSON string parsed by Gson, after
        // the inherited fields are filled.
        programSpecificData = RunningWorkoutSpecificData.fromJson(workoutSrvData.programSpecificData);
    }

    @Override public ServerData toServerData()
    {
        ServerData serverData = super.toServerData();
        // With no running data, the ServerData field is left as super.toServerData() built it.
        if (programSpecificData != null) {
            serverData.programSpecificData = programSpecificData.toJson();
        }
        return serverData;
    }

    @Override protected void saveForNativeCodeToCall() {
        super.saveForNativeCodeToCall();

        // Sync the workout to the server once it has been saved.
        RunningWorkoutSyncManager.getInstance().syncToServerWithWorkout(this);
    }
}
