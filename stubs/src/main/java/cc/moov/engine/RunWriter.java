// Stand-in for the company's native engine, its storage part: at the end of a workout it writes
// the run's three session files (SessionFiles), and for a good run the RunningWorkoutModel (saved
// through saveForNativeCodeToCall, which syncs it) and the lifetime stats (store()); it also sends
// the session files to the cloud for uploadProtobuf.
package cc.moov.engine;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.model.RunningProgramHelper;
import cc.moov.running.model.RunningWorkoutDataFileHelper;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.running.model.RunningWorkoutSpecificData;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.sharedlib.cloud.ServerConfig;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.FileDownloader;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

class RunWriter {

    private static final String TAG = "RunningEngine";

    static boolean isGpsEnabled() {
        Context context = ApplicationContextReference.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static long userId() {
        return Long.valueOf(User.getCurrentUser().getUserId());
    }

    private static RunningWorkoutDataFileHelper.Paths paths(RunningEngine e) {
        return RunningEngine.getWorkoutFilePath(userId(), e.mStartTime, e.mSessionId);
    }

    /** The level reached: the lowest of the best minimum-count intervals that met their goal. */
    static int achievedLevel(RunningEngine e) {
        List<Integer> levels = e.scoredIntervals();
        Collections.sort(levels);
        return levels.size() >= e.minimumIntervals() ? levels.get(levels.size() - e.minimumIntervals()) : 0;
    }

    static void writeSessionFiles(RunningEngine e) {
        RunningWorkoutDataFileHelper.Paths paths = paths(e);
        SessionFiles.Stats stats = new SessionFiles.Stats();
        stats.sessionId = e.mSessionId;
        stats.locatedPoints = e.mLocatedPoints;
        stats.distance = (float) e.mDistance;
        stats.steps = e.mSteps;
        stats.achievedLevel = achievedLevel(e);
        stats.movingTime = e.mMovingSeconds;
        int seconds = Math.max(e.mAllIntervalSeconds, 1);
        stats.cadenceAverageInIntervals = (float) (e.mAllSums[0] / seconds);
        stats.speedAverageInIntervals = (float) (e.mAllSums[1] / seconds);
        stats.rangeOfMotionAverageInIntervals = (float) (e.mAllSums[2] / seconds);
        stats.impactAverageInIntervals = (float) (e.mAllSums[3] / seconds);
        stats.elevationGain = (float) e.mElevationGain;
        SessionFiles.Intervals intervals = new SessionFiles.Intervals();
        intervals.sessionId = e.mSessionId;
        intervals.intervals = e.mResults;
        e.mGraph.sessionId = e.mSessionId;
        try {
            SessionFiles.write(paths.runningSessionGraphPath, e.mGraph);
            SessionFiles.write(paths.runningSessionStatsPath, stats);
            SessionFiles.write(paths.runningIntervalTrainingPath, intervals);
        } catch (IOException ex) {
            Log.w(TAG, "cannot write the session files: " + ex);
        }
    }

    static void saveRun(RunningEngine e, float calories, long deviceSteps) {
        int achieved = achievedLevel(e);
        RunningWorkoutModel run = new RunningWorkoutModel();
        run.setUserId(userId());
        run.setSessionId(e.mSessionId);
        run.setProgram(e.mProgram);
        run.setStartTime(e.mStartTime);
        run.setEndTime(e.mEndTime);
        run.setDuration(e.mMovingSeconds);
        run.setCalories(calories);
        run.setMagnitude((float) e.mDistance);
        run.setTitle(RunningProgramHelper.programNameFromType(e.mProgram));
        run.setHighlightText(String.format("<b>%d of %d</b> intervals on goal.", e.scoredIntervals().size(),
                e.finishedIntervals()) + (achieved > 0 ? String.format("<br/>Level <b>%d</b> reached.", achieved) : ""));
        RunningWorkoutSpecificData data = new RunningWorkoutSpecificData();
        data.setStepCount(e.mSteps);
        data.setSystemStepCount(deviceSteps);
        run.setProgramSpecificData(data);
        WorkoutModel.WorkoutEnvInfo env = new WorkoutModel.WorkoutEnvInfo();
        env.setGpsEnabled(e.mGpsEnabled);
        run.setWorkoutEnvInfo(env);
        run.setStatus(1); // its files are on the phone
        RunningEngine.call(run, RunningWorkoutModel.class, "saveForNativeCodeToCall");

        RunningLifeTimeStatsModel stats = RunningLifeTimeStatsModel.load();
        stats.totalDistance += (int) e.mDistance;
        stats.totalWorkoutTime += e.mMovingSeconds;
        stats.totalSteps += e.mSteps;
        stats.totalElevationGain += (int) e.mElevationGain;
        if (stats.runningStartDate == 0) {
            stats.runningStartDate = e.mStartTime;
        }
        stats.bestDistance = Math.max(stats.bestDistance, (int) e.mDistance);
        stats.bestDuration = Math.max(stats.bestDuration, e.mMovingSeconds);
        if (e.mMovingSeconds > 0) {
            // Kept as metres an hour, so that a better pace is a higher value, as the stats' diff
            // (only values that went up) takes it.
            stats.bestPace = Math.max(stats.bestPace, (int) (e.mDistance * 3600 / e.mMovingSeconds));
        }
        switch (e.mProgram) {
            case WorkoutGoal._running_program_brisk_walking: stats.levelBriskWalking = Math.max(stats.levelBriskWalking, achieved); break;
            case WorkoutGoal._running_program_running_economy: stats.levelEfficiency = Math.max(stats.levelEfficiency, achieved); break;
            case WorkoutGoal._running_program_hiit: stats.levelHiit = Math.max(stats.levelHiit, achieved); break;
            default: stats.levelSpeedEndurance = Math.max(stats.levelSpeedEndurance, achieved); break;
        }
        stats.store();
    }

    /** To the upload URLs the sync uses; the graph and interval files carry their session id. */
    static void uploadSessionFiles(RunningEngine e) {
        RunningWorkoutDataFileHelper.Paths paths = paths(e);
        String base = ServerConfig.getServerURL();
        long user = userId();
        upload(paths.runningSessionGraphPath, String.format("%s/api/v1/running_session?user_id=%d", base, user));
        upload(paths.runningSessionStatsPath, String.format("%s/api/v1/running_session/stats?user_id=%d&session_id=%s",
                base, user, e.mSessionId));
        upload(paths.runningIntervalTrainingPath, String.format("%s/api/v1/running_intervals?user_id=%d", base, user));
    }

    private static void upload(final String path, String url) {
        if (new File(path).exists()) {
            FileDownloader.upload(url, path, new FileDownloader.CompletionHandler() {
                @Override
                public void onFinished(boolean success, String error) {
                    Log.i(TAG, "upload " + path + ": " + (success ? "done" : "failed, " + error));
                }
            });
        }
    }
}
