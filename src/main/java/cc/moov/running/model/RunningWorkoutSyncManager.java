/*
 * Keeps a user's running workouts in step with the server, one direction at a time, using
 * asynchronous HTTP requests queued through ApiHelper. Workout metadata is pushed as JSON, pulled
 * in pages keyed by the last seen server update time, and deleted on request. Each workout's
 * binary data files are then moved separately, in both directions. Progress is recorded in two
 * bits of a workout's upload status: bit 1 is set after the metadata upload succeeds and bit 2
 * after every file upload succeeds. Each request and each response callback re-checks the
 * logged-in user, so work started for one account stops if that account is no longer current.
 */
package cc.moov.running.model;

import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.cloud.ServerConfig;
import cc.moov.sharedlib.common.ApiHelper;
import cc.moov.sharedlib.common.FileDownloader;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.models.StringBodyRequest;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stateless apart from the in-progress upload set, so one shared instance serves every caller; the
 * sync steps only queue requests and return before any network work finishes.
 */
public class RunningWorkoutSyncManager {

    /**
     * Created lazily on first use and never reset, so the upload-in-progress set lives as long as
     * the process.
     */
    private static RunningWorkoutSyncManager mInstance = null;
    public static RunningWorkoutSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new RunningWorkoutSyncManager();
        }
        return mInstance;
    }


    /**
     * Converts the numeric id to its decimal text so it can be compared with the string id that
     * User stores.
     */
    public boolean checkUserId(long userId) {
        return checkUserId(String.valueOf(userId));
    }
    
    /**
     * Returns false when nobody is logged in; otherwise the ids must match exactly as strings, so
     * "42" matches 42 but "042" does not.
     */
    public boolean checkUserId(String userIdStr) {
        User currentUser = User.getCurrentUser();
        if (currentUser == null)
            return false;
        String currentUserIdStr = currentUser.getUserId();
        return currentUserIdStr.equals(String.valueOf(userIdStr));
    }

    /**
     * Only checks that a token is present, not whether it is still valid; a rejected token shows
     * up later in the request's error listener.
     */
    public boolean checkAccessToken() {
        User currentUser = User.getCurrentUser();
        if (currentUser == null)
            return false;
        String token = currentUser.getAccessToken();
        return token != null;
    }
    
    /**
     * Entry point for pushing one local workout; it does nothing if the workout belongs to someone
     * other than the current user or there is no token.
     */
    public void syncToServerWithWorkout(WorkoutModel workout) {
        if (!checkUserId(workout.getUserId())) return;
        if (!checkAccessToken()) return;
        
        // A status of 2 sends the workout down the delete path instead of the upload path, and no
        // files are moved for it.
        if (workout.getStatus() == 2) {
            deleteWorkoutFromServer(workout);
        } else {
            uploadWorkout(workout);
            // Files go up right away when bit 2 is clear, in parallel with the metadata request;
            // the response callback starts another file pass, and its files that are still in
            // progress report failure to its handler.
            if ((workout.getUploadStatus() & 2) == 0) {
                uploadWorkoutFileToServer(workout);
            }
        }
    }

    /**
     * POSTs the workout's server JSON to its user and session URL; the parsed reply is merged back
     * into the model, so the server's copy wins for the fields it returns.
     */
    protected void uploadWorkout(final WorkoutModel workout) {
        String newPostBody = workout.toServerData().toJson();
        String newURL = String.format("%s/api/v1/workout/%d/%s", ServerConfig.getServerURL(), workout.getUserId(), workout.getSessionId());
        
        ApiHelper helper = ApiHelper.getSingleton();
        Response.Listener<WorkoutModel.ServerData> listener = new Response.Listener<WorkoutModel.ServerData>() {
            @Override
            public void onResponse(WorkoutModel.ServerData serverData) {
                // The reply's own user id is checked, so a logout between sending and receiving
                // leaves the local record untouched.
                if (!checkUserId(serverData.userId)) {
                    Log.w("workout sync manager", "user already logged out, abort sync workout");
                    return;
                }

                // Passes false here, while the pull path passes true for the same merge.
                workout.fillFromServerData(serverData, false);

                // ORs in bit 1 so that bit 2 is kept; a status of 2 becomes 3, not 1.
                workout.setUploadStatus(workout.getUploadStatus() | 1);
                workout.save();

                // continue upload complete workout when meta done
                if ((workout.getUploadStatus() & 2) != 2) {
                    uploadWorkoutFileToServer(workout);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.w("workout sync manager", "upload failed, error = " + volleyError);
            }
        };

        StringBodyRequest<WorkoutModel.ServerData> request = new StringBodyRequest<>(Request.Method.POST,
                newURL, newPostBody, WorkoutModel.newGson(), WorkoutModel.ServerData.class,
                listener, error);
        helper.addRequest(request);
    }

    /**
     * Pushes each workout the model query reports as not uploaded; each call queues its own
     * request, so there is no ordering between them.
     */
    public void uploadWorkoutsByUser(long userId) {
        List<RunningWorkoutModel> infos = RunningWorkoutModel.listNotUploadedByUserId(userId, RunningWorkoutModel.class);
        for (final WorkoutModel workoutInfo : infos) {
            syncToServerWithWorkout(workoutInfo);
        }
    }

    /**
     * Resumes the pull from the locally stored workout with the largest server update time, using
     * its time and session id as the cursor.
     */
    public void syncWorkoutsFromServerByUser(long userId) {
        WorkoutModel workout = RunningWorkoutModel.workoutWithLargestServerUpdatedTimeByUserId(userId, RunningWorkoutModel.class);
        // With no local workouts the cursor is time 0 and no session id, so the first page starts
        // from the beginning.
        long serverUpdatedAt = 0;
        String lastSessionId = null;
        if (workout != null) {
            serverUpdatedAt = workout.getServerUpdatedAt();
            lastSessionId = workout.getSessionId();
        }
        syncWorkoutsFromServerByUser(userId, serverUpdatedAt, lastSessionId);
    }

    /**
     * Fetches one page of workouts changed since lastSeenUpdateTime, applies it, then calls itself
     * with the last item as the new cursor until a page brings nothing new.
     */
    public void syncWorkoutsFromServerByUser(final long userId, final long lastSeenUpdateTime, final String lastSeenSessionId) {
        if (!checkUserId(userId)) {
            Log.w("workout sync manager", "User id in current logged in user and sync workout from server does not match");
            return;
        }

        if (!checkAccessToken()) return;

        // The workout_type query value is fixed at 0 here.
        String URL = String.format("%s/api/v1/workout/%d?workout_type=%d&last_update_time=%d", ServerConfig.getServerURL(), userId, 0, lastSeenUpdateTime);

        Type getResponseType = new TypeToken<ArrayList<WorkoutModel.ServerData>>() {}.getType();

        ApiHelper helper = ApiHelper.getSingleton();
        Response.Listener<List<WorkoutModel.ServerData>> listener = new Response.Listener<List<WorkoutModel.ServerData>>() {
            @Override
            public void onResponse(final List<WorkoutModel.ServerData> dataList) {
                // Checked again in the callback because the user may have logged out while the
                // page was in flight.
                if (!checkUserId(userId)) {
                    Log.w("workout sync manager", "user already logged out, abort sync workout from server");
                    return;
                }

                // The last item of the page becomes the next cursor, so the code relies on the
                // server returning items in ascending update-time order.
                long lastItemUpdateTime = 0;
                String lastItemSessionId = null;
                if (dataList.size() > 0) {
                    WorkoutModel.ServerData lastData = dataList.get(dataList.size() - 1);
                    lastItemUpdateTime = lastData.updatedAt;
                    lastItemSessionId = lastData.sessionId;

                    // A page whose last item has no session id is logged and dropped entirely,
                    // which also ends the paging chain.
                    if (lastItemSessionId == null) {
                        OutputGlobals.data_store_w("lastItemSessionId is null when sync from server, lastData: " + lastData.toString());
                        return;
                    } else if (lastItemSessionId.equals(lastSeenSessionId) && lastSeenUpdateTime == lastItemUpdateTime) {

                        // if all item have the same update time, something must be wrong
                        // in this case just increasing the update time to avoid looping
                        if (dataList.size() > 10) {
                            // A page ending on the same session and time as the cursor means
                            // nothing new arrived; paging normally stops here. Example: cursor
                            // (500, "s9") and a page of 12 items that all have updatedAt 500 and
                            // end at "s9" makes the next request ask from 501 with no session id.
                            WorkoutModel.ServerData firstData = dataList.get(0);
                            long firstItemUpdateTime = firstData.updatedAt;
                            if (firstItemUpdateTime == lastItemUpdateTime && firstItemUpdateTime != 0) {
                                Log.w("workout sync manager", "All user synced data has the same update time!");
                                // The cursor is cleared to null because the item at time 501 is
                                // not yet known.
                                syncWorkoutsFromServerByUser(userId, lastItemUpdateTime + 1, null);
                            }
                        }
                        return;
                    }
                }

                // Stays 0 when the page is empty or every item has updatedAt 0, which is what ends
                // the recursion below.
                long updateTimeStamp = 0;
                String sessionId = lastSeenSessionId;
                for (WorkoutModel.ServerData data : dataList) {
                    updateTimeStamp = data.updatedAt;
                    sessionId = data.sessionId;
                    syncWorkoutFromServerData(data);
                }
                // Each non-empty page triggers the next request from inside the callback, so pages
                // are fetched one after another, never in parallel.
                if (updateTimeStamp > 0) {
                    syncWorkoutsFromServerByUser(userId, updateTimeStamp, sessionId);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.w("workout sync manager", "sync workout from server failed, error = " + volleyError);
            }
        };
        StringBodyRequest<List<WorkoutModel.ServerData>> request = new StringBodyRequest<>(Request.Method.GET,
                URL, "", WorkoutModel.newGson(), getResponseType, listener, error);
        helper.addRequest(request);
    }

    /**
     * Reconciles one server record with the local row that has the same session id: it creates it,
     * deletes it, pushes local changes or takes the server's newer copy.
     */
    protected void syncWorkoutFromServerData(WorkoutModel.ServerData data) {
        String sessionId = data.sessionId;
        boolean isDeleted = data.isDeleted;

        WorkoutModel workout = RunningWorkoutModel.getBySessionId(sessionId, RunningWorkoutModel.class);
        WorkoutModel newWorkout = null;
        // A record that is deleted on the server and absent locally is simply ignored.
        if (workout == null) {
            if (!isDeleted) {
                // new entry
                newWorkout = new RunningWorkoutModel();
                newWorkout.fillFromServerData(data, true);

                // Upload status 3 sets both bits, so a workout that came from the server is never
                // pushed back; status 4 holds until all of its files download.
                newWorkout.setUploadStatus(3);
                newWorkout.setStatus(4);
                newWorkout.save();

                downloadWorkoutFileFromServer(newWorkout);
            }
        } else {
            // A server-side delete removes the local row outright, whatever its local state.
            if (isDeleted) {
                // delete the workout
                workout.realDestroy();
            } else if ((workout.getUploadStatus() & 1) == 0) {
                // this workout is not even uploaded yet, I should upload to server
                // user may delete the workout (which exists on the client only)
                syncToServerWithWorkout(workout);
            } else {
                // Bit 1 is set past this point; the local copy is overwritten only when the server
                // time is strictly newer, so an equal time leaves it alone.
                long lastServerUpdateTime = data.updatedAt;
                if (lastServerUpdateTime > workout.getServerUpdatedAt()){
                    // entry updated
                    workout.fillFromServerData(data, true);
                    workout.setUploadStatus(workout.getUploadStatus() | 1);
                    workout.setStatus(4);
                    workout.save();

                    downloadWorkoutFileFromServer(workout);
                }
            }
        }
    }

    /**
     * Sends DELETE for the workout's session URL and removes the local row only when the server
     * replies successfully; on error the row is kept as is.
     */
    protected void deleteWorkoutFromServer(final WorkoutModel workout) {
        if (!checkUserId(workout.getUserId())) {
            Log.w("workout sync manager", "User id in current logged in user and sync workout from server does not match");
            return;
        }

        if (!checkAccessToken()) return;

        String URL = String.format("%s/api/v1/workout/%d/%s", ServerConfig.getServerURL(), workout.getUserId(), workout.getSessionId());

        Type getResponseType = new TypeToken<ArrayList<WorkoutModel.ServerData>>() {}.getType();

        ApiHelper helper = ApiHelper.getSingleton();
        Response.Listener<List<WorkoutModel.ServerData>> listener = new Response.Listener<List<WorkoutModel.ServerData>>() {
            @Override
            public void onResponse(final List<WorkoutModel.ServerData> dataList) {
                // The response list is ignored; only success and the current user decide whether
                // the local row is destroyed.
                if (!checkUserId(workout.getUserId())) {
                    Log.w("workout sync manager", "user already logged out, abort sync workout from server");
                    return;
                }

                workout.realDestroy();
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.w("workout sync manager", "delete failed, error = " + volleyError);
             }
        };
        StringBodyRequest<List<WorkoutModel.ServerData>> request = new StringBodyRequest<>(Request.Method.DELETE,
                URL, "", WorkoutModel.newGson(), getResponseType, listener, error);
        helper.addRequest(request);
    }

    /**
     * Starts downloads for each workout the model query reports as missing data files; files
     * already on disk are skipped per file.
     */
    public void downloadWorkoutUserDataFromServerByUser(long userId) {
        List<RunningWorkoutModel> workouts = RunningWorkoutModel.listDataFileNotDownloadedByUserId(
                userId, RunningWorkoutModel.class);
        for (WorkoutModel workout : workouts) {
            Log.i("workout sync manager", "download user data, session id = " + workout.getSessionId());
            downloadWorkoutFileFromServer(workout);
        }
    }

    /**
     * Runs the file upload pass for each workout the model query reports as not fully uploaded;
     * files already marked or already on the server are not sent again.
     */
    public void uploadWorkoutUserDataToServerByUser(long userId) {

        List<RunningWorkoutModel> workouts = RunningWorkoutModel.listDataFileNotUploadedByUserId(
                userId, RunningWorkoutModel.class);
        for (final WorkoutModel workout : workouts) {
            uploadWorkoutFileToServer(workout);
        }
    }

    /**
     * Full sync for one user; all four steps only queue asynchronous work, so they start in this
     * order but may finish in any order.
     */
    public void syncWorkoutsWithServerByUser(long userId) {
        final String userIdStr = String.format("%d", userId);
        final String IA4984FixKey = "kIA4984FixKey";

        // A per-user AppConfig key makes the clearServerUpdatedAt call happen once per user,
        // before the pull reads its starting cursor.
        if (!AppConfig.isKeySetForUser(IA4984FixKey, userIdStr)) {
            WorkoutModel.clearServerUpdatedAt(RunningWorkoutModel.class);
            AppConfig.setKeyForUser(IA4984FixKey, userIdStr);
        }

        // Pending local workouts are queued before the pull, so a workout pushed here and also
        // returned by the pull meets the bit 1 check in syncWorkoutFromServerData.
        uploadWorkoutsByUser(userId);
        syncWorkoutsFromServerByUser(userId);
        downloadWorkoutUserDataFromServerByUser(userId);
        uploadWorkoutUserDataToServerByUser(userId);
    }

    /**
     * Per-workout server locations for reading each of the three data files, also used to test
     * whether a file already exists there.
     */
    private static class RunningFilesUrls {
        String runningSessionGraphUrl;
        String runningSessionStatsUrl;
        String runningIntervalTrainingUrl;
    }

    /**
     * Per-workout endpoints that accept uploads; unlike the read URLs, two of them carry no
     * session id in the path.
     */
    private static class RunningFilesUploadUrls {
        String runningSessionGraphUploadUrl;
        String runningSessionStatsUploadUrl;
        String runningIntervalTrainingUploadUrl;
    }

    /**
     * Fetches the workout's three data files into their local paths, skipping any file that
     * already exists, and sets status 1 once all three have succeeded.
     */
    public void downloadWorkoutFileFromServer(final WorkoutModel workout) {
        Log.i("workout sync manager", "download workout file from server, session id = " + workout.getSessionId());
        RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(workout.getUserId(), workout.getStartTime(), workout.getSessionId());
        RunningFilesUrls urls = getUrlsForWorkout(workout);

        // One handler is shared by the three files so it can count their completions.
        DownloadWorkoutFileCompletionHandler handler = new DownloadWorkoutFileCompletionHandler(workout);

        downloadFileIfNotExist(paths.runningSessionGraphPath, urls.runningSessionGraphUrl, handler);
        downloadFileIfNotExist(paths.runningSessionStatsPath, urls.runningSessionStatsUrl, handler);

        // Program 4 has no interval-training file, so one success is reported directly to keep the
        // three-completion count in step.
        if (workout.getProgram() == 4) {
            //fake the completion
            handler.onFinished(true, null);
        } else {
            downloadFileIfNotExist(paths.runningIntervalTrainingPath, urls.runningIntervalTrainingUrl, handler);
        }
    }

    /**
     * Counts down three completions; after the third, status 1 is saved only if none of them
     * failed.
     */
    private static class DownloadWorkoutFileCompletionHandler extends FileDownloader.CompletionHandler {
        /**
         * Fixed at three to match the three files; calls beyond that drive the count below zero
         * and never save again.
         */
        int mFileLeft = 3;
        boolean mHasError = false;

        WorkoutModel mWorkout;

        DownloadWorkoutFileCompletionHandler(WorkoutModel workout) {
            super();
            mWorkout = workout;
        }

        /**
         * Can run synchronously from downloadFileIfNotExist when a file is already present, or
         * later from the downloader.
         */
        @Override
        public void onFinished(boolean success, String error) {
            Log.i("workout sync manager", "download done, success = " + success);
            if (error != null) {
                Log.i("workout sync manager", "error = " + error);
            }
            // Stays true once any file fails, so one failure out of three keeps the status
            // unchanged. Example: success, failure, success gives mFileLeft 0 with an error, so
            // nothing is saved.
            mHasError = mHasError || !success;

            mFileLeft--;
            if (mFileLeft == 0 && !mHasError) {
                mWorkout.setStatus(1);
                mWorkout.save();
            }
        }
    }

    /**
     * A file that already exists counts as a success without any network request; its contents are
     * not checked.
     */
    private void downloadFileIfNotExist(String filePath, String fileUrl, FileDownloader.CompletionHandler handler) {
        File file = new File(filePath);
        if (file.exists()) {
            handler.onFinished(true, null);
        } else {
            FileDownloader.download(fileUrl, filePath, handler);
        }
    }

    /**
     * Sends any of the workout's three local files that the server lacks and sets bit 2 once all
     * three report success.
     */
    public void uploadWorkoutFileToServer(final WorkoutModel workout) {
        Log.i("workout sync manager", "uploading workout session id = " + workout.getSessionId());
        RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(workout.getUserId(), workout.getStartTime(), workout.getSessionId());
        RunningFilesUrls urls = getUrlsForWorkout(workout);
        RunningFilesUploadUrls uploadUrls = getUploadUrlsForWorkout(workout);

        UploadWorkoutFileCompletionHandler handler = new UploadWorkoutFileCompletionHandler(workout);

        uploadFileIfNotFoundOnServer(paths.runningSessionGraphPath, urls.runningSessionGraphUrl, uploadUrls.runningSessionGraphUploadUrl, handler);
        uploadFileIfNotFoundOnServer(paths.runningSessionStatsPath, urls.runningSessionStatsUrl, uploadUrls.runningSessionStatsUploadUrl, handler);

        // Program 4 has no interval file, so a success is reported in its place for the
        // three-completion count.
        if (workout.getProgram() == 4) {
            //fake the completion
            handler.onFinished(true, null);
        } else {
            uploadFileIfNotFoundOnServer(paths.runningIntervalTrainingPath, urls.runningIntervalTrainingUrl, uploadUrls.runningIntervalTrainingUploadUrl, handler);
        }
    }

    /**
     * Counts down three completions and ORs in bit 2 after the third only if all succeeded,
     * leaving bit 1 as it was.
     */
    private static class UploadWorkoutFileCompletionHandler extends FileDownloader.CompletionHandler {
        int mFileLeft = 3;
        boolean mHasError = false;

        WorkoutModel mWorkout;
        
        UploadWorkoutFileCompletionHandler(WorkoutModel workout) {
            super();
            mWorkout = workout;
        }

        /**
         * Each call for one file makes exactly one call here, on every path through
         * uploadFileIfNotFoundOnServer.
         */
        @Override
        public void onFinished(boolean success, String error) {
            Log.i("workout sync manager", "upload done, success = " + success);
            if (error != null) {
                Log.i("workout sync manager", "error = " + error);
            }
            mHasError = mHasError || !success;

            mFileLeft--;
            // Example: upload status 1 becomes 3 after three successes; any failure leaves it at
            // 1, so a later pass retries.
            if (mFileLeft == 0 && !mHasError) {
                mWorkout.setUploadStatus(mWorkout.getUploadStatus() | 2);
                mWorkout.save();
            }
        }
    }

    /**
     * Builds the read URLs from the user id and session id; the interval file puts the session in
     * the path and the user in the query.
     */
    private RunningFilesUrls getUrlsForWorkout(WorkoutModel workout) {
        RunningFilesUrls urls = new RunningFilesUrls();

        urls.runningSessionGraphUrl = String.format("%s/api/v1/running_session/%d/%s/running_session_graph.pb",
                ServerConfig.getServerURL(),
                workout.getUserId(), workout.getSessionId());
        urls.runningSessionStatsUrl = String.format("%s/api/v1/running_session/%d/%s/running_session_stats.pb",
                ServerConfig.getServerURL(),
                workout.getUserId(), workout.getSessionId());
        urls.runningIntervalTrainingUrl = String.format("%s/api/v1/running_intervals/%s?user_id=%d",
                ServerConfig.getServerURL(),
                workout.getSessionId(),
                workout.getUserId());

        return urls;
    }

    /**
     * Only the stats upload URL identifies the session; the graph and interval uploads give just
     * the user id.
     */
    private RunningFilesUploadUrls getUploadUrlsForWorkout(WorkoutModel workout) {
        RunningFilesUploadUrls urls = new RunningFilesUploadUrls();
        urls.runningSessionGraphUploadUrl = String.format("%s/api/v1/running_session?user_id=%d",
                ServerConfig.getServerURL(),
                workout.getUserId());
        urls.runningSessionStatsUploadUrl = String.format("%s/api/v1/running_session/stats?user_id=%d&session_id=%s",
                ServerConfig.getServerURL(),
                workout.getUserId(), workout.getSessionId());
        urls.runningIntervalTrainingUploadUrl = String.format("%s/api/v1/running_intervals?user_id=%d",
                ServerConfig.getServerURL(),
                workout.getUserId());

        return urls;
    }

    /**
     * Uploads one file unless it is already being uploaded, is missing locally, is marked
     * uploaded, or is found on the server; every path reports exactly once to the handler.
     */
    private void uploadFileIfNotFoundOnServer(final String path, String fileUrl, String uploadUrl, final FileDownloader.CompletionHandler handler) {
        // A second pass for a path still in flight reports failure at once, so its handler cannot
        // set bit 2.
        if (isUploadingFile(path)) {
            handler.onFinished(false, null);
            return;
        }

        // A marker file beside the data file records a confirmed server copy, so later passes skip
        // the network check.
        final String uploadedFlagFile = path + ".uploaded";

        File file = new File(path);
        if (!file.exists()) {
            handler.onFinished(false, null);
            return;
        }

        // Tested after the local file check, so a marker without its data file still counts as
        // failure.
        if(new File(uploadedFlagFile).exists()) {
            handler.onFinished(true, null);
            return;
        }

        setIsUploadingFile(path, true);
        // Marked in progress before the asynchronous check, and every branch below clears it
        // before reporting.
        FileDownloader.checkExistence(fileUrl, new FileDownloader.CompletionHandler() {
            @Override
            public void onFinished(boolean hasFile, String error) {
                // A failed existence check counts as failure, not as the file being absent, so no
                // upload is attempted.
                if (error != null) {
                    setIsUploadingFile(path, false);
                    handler.onFinished(false, error);
                    return;
                }

                // The marker is written when the check finds the file; a successful upload below
                // reports success without writing it, so the next pass checks the server again.
                if (hasFile) {
                    try {
                        // If the marker cannot be created the error is printed and the file still
                        // counts as uploaded.
                        new File(uploadedFlagFile).createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setIsUploadingFile(path, false);
                    handler.onFinished(true, null);
                } else {
                    // Success needs both a true flag and no error text from the uploader.
                    FileDownloader.upload(uploadUrl, path, new FileDownloader.CompletionHandler() {
                        @Override
                        public void onFinished(boolean success, String error) {
                            setIsUploadingFile(path, false);

                            if (error == null && success) {
                                handler.onFinished(true, null);
                            } else {
                                handler.onFinished(false, error);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Local file paths whose server check or upload is in progress; created lazily on the first
     * upload.
     */
    HashSet<String> mFileUploadingFlags;

    /**
     * Before the set exists no upload has started, so the answer is false.
     */
    private boolean isUploadingFile(String path) {
        if (mFileUploadingFlags == null) {
            return false;
        }

        return mFileUploadingFlags.contains(path);
    }

    /**
     * Adding and removing are keyed by path, so the same file for two different workouts would
     * share one flag.
     */
    private void setIsUploadingFile(String path, boolean isUploadingFile) {
        if (mFileUploadingFlags == null) {
            mFileUploadingFlags = new HashSet<String>();
        }

        if (isUploadingFile) {
            mFileUploadingFlags.add(path);
        } else {
            mFileUploadingFlags.remove(path);
        }
    }

}
