// Stand-in for the company's shared library: the stored workout (one run a row of the `workouts`
// table, through the ActiveAndroid stand-in), its cloud form ServerData and the queries the sync
// and Profile use. Times are in seconds, magnitude in metres. status: 2 = deleted (the delete is
// still to reach the cloud), 4 = pulled from the cloud with its files not yet downloaded, 1 = files
// downloaded. uploadStatus bits: 1 = record uploaded, 2 = data files uploaded.
package cc.moov.sharedlib.models;

import android.content.ContentValues;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class WorkoutModel extends Model {
    static {
        ActiveAndroid.registerSerializer(new WorkoutEnvInfoSerializer());
    }

    @Column(name = "session_id", index = true) protected String sessionId;
    @Column(name = "user_id", index = true) protected long userId;
    @Column(name = "title") protected String title;
    @Column(name = "workout_type") protected int workoutType;
    @Column(name = "program") protected int program;
    @Column(name = "calories") protected float calories;
    @Column(name = "location_text") protected String locationText;
    @Column(name = "location_long") protected double locationLong;
    @Column(name = "location_lat") protected double locationLat;
    @Column(name = "start_time") protected long startTime;
    @Column(name = "end_time") protected long endTime;
    @Column(name = "duration") protected long duration;
    @Column(name = "magnitude") protected float magnitude;
    @Column(name = "summary") protected String summary;
    @Column(name = "highlight_type") protected String highlightType;
    @Column(name = "highlight_text") protected String highlightText;
    @Column(name = "status") protected int status;
    @Column(name = "upload_status") protected int uploadStatus;
    @Column(name = "created_at") protected long createdAt;
    @Column(name = "updated_at") protected long updatedAt;
    @Column(name = "server_updated_at") protected long serverUpdatedAt;
    @Column(name = "workout_env_info") protected WorkoutEnvInfo workoutEnvInfo;
    @Column(name = "server_is_deleted") protected boolean serverIsDeleted;

    /** The conditions the run was recorded in. */
    public static class WorkoutEnvInfo {
        private boolean gpsEnabled;

        public boolean isGpsEnabled() {
            return gpsEnabled;
        }

        public void setGpsEnabled(boolean gpsEnabled) {
            this.gpsEnabled = gpsEnabled;
        }

        @Override public String toString() {
            return newGson().toJson(this);
        }
    }

    private static class WorkoutEnvInfoSerializer extends TypeSerializer {
        @Override public Class<?> getDeserializedType() {
            return WorkoutEnvInfo.class;
        }

        @Override public Class<?> getSerializedType() {
            return String.class;
        }

        @Override public String serialize(Object data) {
            return data == null ? null : newGson().toJson(data);
        }

        @Override public WorkoutEnvInfo deserialize(Object data) {
            return data == null ? null : newGson().fromJson((String) data, WorkoutEnvInfo.class);
        }
    }

    /** A run as the cloud sends and takes it, in snake_case JSON (newGson()). */
    public static class ServerData {
        public String sessionId;
        public long userId;
        public String title;
        public int workoutType;
        public int program;
        public float calories;
        public String locationText;
        public double locationLong;
        public double locationLat;
        public long startTime;
        public long endTime;
        public long duration;
        public float magnitude;
        public String summary;
        public String highlightType;
        public String highlightText;
        public long createdAt;
        public long updatedAt;
        public boolean isDeleted;
        public WorkoutEnvInfo workoutEnvInfo;
        /** The program's own data, itself a JSON string. */
        public String programSpecificData;

        public String toJson() {
            return newGson().toJson(this);
        }

        @Override public String toString() {
            return toJson();
        }
    }

    public static Gson newGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    public void fillFromServerData(ServerData data, boolean includeServerUpdateTime) {
        sessionId = data.sessionId;
        userId = data.userId;
        title = data.title;
        workoutType = data.workoutType;
        program = data.program;
        calories = data.calories;
        locationText = data.locationText;
        locationLong = data.locationLong;
        locationLat = data.locationLat;
        startTime = data.startTime;
        endTime = data.endTime;
        duration = data.duration;
        magnitude = data.magnitude;
        summary = data.summary;
        highlightType = data.highlightType;
        highlightText = data.highlightText;
        createdAt = data.createdAt;
        updatedAt = data.updatedAt;
        serverIsDeleted = data.isDeleted;
        workoutEnvInfo = data.workoutEnvInfo;
        if (includeServerUpdateTime) {
            serverUpdatedAt = data.updatedAt;
        }
    }

    public ServerData toServerData() {
        ServerData data = new ServerData();
        data.sessionId = sessionId;
        data.userId = userId;
        data.title = title;
        data.workoutType = workoutType;
        data.program = program;
        data.calories = calories;
        data.locationText = locationText;
        data.locationLong = locationLong;
        data.locationLat = locationLat;
        data.startTime = startTime;
        data.endTime = endTime;
        data.duration = duration;
        data.magnitude = magnitude;
        data.summary = summary;
        data.highlightType = highlightType;
        data.highlightText = highlightText;
        data.createdAt = createdAt;
        data.updatedAt = updatedAt;
        data.isDeleted = status == 2;
        data.workoutEnvInfo = workoutEnvInfo;
        return data;
    }

    /** Saves the run, stamping its local times; subclasses add the sync. */
    protected void saveForNativeCodeToCall() {
        updatedAt = System.currentTimeMillis() / 1000;
        if (createdAt == 0) {
            createdAt = updatedAt;
        }
        save();
    }

    /** Marks the run deleted and queues the delete for the next sync (record bit cleared). */
    public void destroy() {
        status = 2;
        uploadStatus &= ~1;
        saveForNativeCodeToCall();
    }

    /** Removes the row. */
    public void realDestroy() {
        delete();
    }

    public void dump() {
        Log.i("WorkoutModel", toString());
    }

    /** The user's runs that are not deleted, newest first. */
    public static <T extends WorkoutModel> List<T> listByUserId(long userId, Class<T> type) {
        return new Select().from(type).where("user_id = ? AND status != 2", userId)
                .orderBy("start_time DESC").execute();
    }

    public static <T extends WorkoutModel> List<T> listByUserId(String userId, Class<T> type) {
        return listByUserId(Long.valueOf(userId), type);
    }

    /** Runs whose record is not uploaded (bit 1 clear), deleted ones included. */
    public static <T extends WorkoutModel> List<T> listNotUploadedByUserId(long userId, Class<T> type) {
        return new Select().from(type).where("user_id = ? AND (upload_status & 1) = 0", userId).execute();
    }

    /** Runs pulled from the cloud whose files are not downloaded yet (status 4). */
    public static <T extends WorkoutModel> List<T> listDataFileNotDownloadedByUserId(long userId, Class<T> type) {
        return new Select().from(type).where("user_id = ? AND status = 4", userId).execute();
    }

    /** Runs not deleted whose files are not uploaded (bit 2 clear). */
    public static <T extends WorkoutModel> List<T> listDataFileNotUploadedByUserId(long userId, Class<T> type) {
        return new Select().from(type).where("user_id = ? AND status != 2 AND (upload_status & 2) = 0", userId)
                .execute();
    }

    public static <T extends WorkoutModel> T workoutWithLargestServerUpdatedTimeByUserId(long userId, Class<T> type) {
        return new Select().from(type).where("user_id = ?", userId).orderBy("server_updated_at DESC")
                .executeSingle();
    }

    public static <T extends WorkoutModel> T getBySessionId(String sessionId, Class<T> type) {
        return new Select().from(type).where("session_id = ?", sessionId).executeSingle();
    }

    /** Sets every run's server update time to 0, so the next pull starts from the beginning. */
    public static void clearServerUpdatedAt(Class<? extends WorkoutModel> type) {
        ContentValues values = new ContentValues();
        values.put("server_updated_at", 0);
        ActiveAndroid.getDatabase().update(TableInfo.get(type).getName(), values, null, null);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgram() {
        return program;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(float magnitude) {
        this.magnitude = magnitude;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public WorkoutEnvInfo getWorkoutEnvInfo() {
        return workoutEnvInfo;
    }

    public void setWorkoutEnvInfo(WorkoutEnvInfo workoutEnvInfo) {
        this.workoutEnvInfo = workoutEnvInfo;
    }
}
