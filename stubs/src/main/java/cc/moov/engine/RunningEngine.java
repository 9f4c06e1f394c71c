// Stand-in for the company's native running engine. stubs/native/moov_standin.c hands every native
// method of RunningWorkout, WorkoutLiveData, WorkoutGoal and RunningWorkoutDataFileHelper to a
// static method here (the receiver first). A plain state machine driven by those calls and by a
// one-second tick on the main looper: warm-up until the user ends it, then intervals (of time; of
// distance for program 3) with rests between. Each second it reads the sensor stand-in's motion
// (and GPS fixes when there are some), fills WorkoutLiveData and fires its callbacks as native code
// would, by reflection. stop() scores the intervals; RunWriter writes the run.
package cc.moov.engine;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.running.program.RunningReport.GraphPoint;
import cc.moov.androidbridge.running.program.RunningReport.IntervalResult;
import cc.moov.ble.ConnectionManager;
import cc.moov.location.MyLocationManager;
import cc.moov.running.model.RunningWorkoutDataFileHelper;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.running.ui.livescreen.WorkoutGoal;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RunningEngine {

    private static final int WARM_UP = WorkoutLiveData._live_workout_state_warm_up;
    private static final int REST = WorkoutLiveData._live_workout_state_rest;
    private static final int WORKING_OUT = WorkoutLiveData._live_workout_state_working_out;

    /** Per program: 0 brisk walking, 1 running efficiency, 2 sprint intervals, 3 speed endurance. */
    private static final int[] MAX_LEVEL = {10, 12, 24, 30};
    private static final int[] MINIMUM_INTERVALS = {3, 3, 5, 3};
    static final int REST_SECONDS = 60;
    /** Graph points are taken every this many seconds of workout time. */
    private static final int POINT_SECONDS = 5;

    private static File sDataFolder;
    private static ConnectionManager sSensor;
    private static boolean sReducedCoaching;
    private static boolean sSoundEffectEnabled = true;
    private static long sNextLiveDataHandle = 1;
    /** The workout started last; it stays after stop() for the report, the upload and the session id. */
    private static RunningEngine sWorkout;

    /** The goal of a program at a level. */
    static final class Goal {
        int timeMs;
        int distance;
        float cadence;
        float speed;
        float minimumRangeOfMotion;
        float maximumRangeOfMotion;
        final int intervals;

        Goal(int program, int level) {
            intervals = MINIMUM_INTERVALS[program];
            switch (program) {
                case WorkoutGoal._running_program_brisk_walking: timeMs = 180000; cadence = 100 + 5 * level; break;
                case WorkoutGoal._running_program_running_economy: timeMs = 120000; cadence = 150 + 3 * level; break;
                case WorkoutGoal._running_program_hiit:
                    timeMs = 30000;
                    cadence = 150 + level;
                    minimumRangeOfMotion = 40 + level;
                    maximumRangeOfMotion = 120;
                    break;
                default: distance = 200 + 20 * level; speed = 1.6f + 0.02f * level; break;
            }
        }
    }

    final int mProgram;
    final String mSessionId = UUID.randomUUID().toString();
    final long mStartTime = System.currentTimeMillis() / 1000;
    long mEndTime;
    final boolean mGpsEnabled;
    private int mLevel;
    private int mNextLevel;
    private WorkoutLiveData mLive;
    float mWeight;
    private int mState = WARM_UP;
    private boolean mPaused;
    private boolean mStopped;

    int mMovingSeconds;
    private int mWallSeconds;
    /** Steps in sixtieths: each second adds the cadence. */
    private long mStepSixtieths;
    int mSteps;
    double mDistance;
    private int mCadence;
    private float mSpeed, mRangeOfMotion, mImpact;
    private Location mLastFix;
    int mLocatedPoints;
    double mElevationGain;

    private Goal mGoal;
    private int mRound;
    private int mIntervalStart, mIntervalSeconds, mRestSeconds;
    private double mIntervalDistance;
    /** Sums of cadence, speed, range of motion and impact: this interval's, and all intervals'. */
    private final double[] mSums = new double[4];
    final double[] mAllSums = new double[4];
    int mAllIntervalSeconds;
    private float mLastScore;
    private boolean mLastAborted;

    final SessionFiles.Graph mGraph = new SessionFiles.Graph();
    final List<IntervalResult> mResults = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
            mHandler.postDelayed(this, 1000);
        }
    };

    private RunningEngine(int program, int level) {
        mProgram = program;
        mLevel = mNextLevel = clampLevel(level);
        mGoal = new Goal(program, mLevel);
        mGpsEnabled = RunWriter.isGpsEnabled();
        mHandler.postDelayed(mTick, 1000);
    }

    //==============================================================================================
    // Set-up calls (AndroidBridge)
    //==============================================================================================

    public static void init(File filesDir) {
        sDataFolder = new File(filesDir, "running_sessions");
    }

    public static void setSensor(ConnectionManager sensor) {
        sSensor = sensor;
    }

    public static String getSessionId() {
        return sWorkout == null ? null : sWorkout.mSessionId;
    }

    //==============================================================================================
    // RunningWorkout natives
    //==============================================================================================

    public static void start(RunningWorkout workout, int program, boolean highCadence, int level) {
        if (sWorkout != null) {
            sWorkout.mHandler.removeCallbacks(sWorkout.mTick);
        }
        sWorkout = new RunningEngine(program, level);
    }

    public static void endWarmup(RunningWorkout workout) {
        if (sWorkout.mState == WARM_UP) {
            sWorkout.startInterval();
            sWorkout.publish();
        }
    }

    public static void pause(RunningWorkout workout) {
        sWorkout.setPaused(true);
    }

    public static void resume(RunningWorkout workout) {
        sWorkout.setPaused(false);
    }

    public static void setReducedCoaching(RunningWorkout workout, boolean reducedCoaching) {
        sReducedCoaching = reducedCoaching;
    }

    public static void setSoundEffectEnabled(RunningWorkout workout, boolean enabled) {
        sSoundEffectEnabled = enabled;
    }

    /** True once an interval was finished (not cut short by the end of the workout). */
    public static boolean hasValidDataForGraph(RunningWorkout workout) {
        return sWorkout != null && sWorkout.finishedIntervals() > 0;
    }

    /** True when some interval scored 1 (its goal) or more. */
    public static boolean isGood(RunningWorkout workout) {
        return sWorkout != null && sWorkout.scoredIntervals().size() > 0;
    }

    /** Ends the workout; a good one is saved (run, session files, lifetime stats). */
    public static boolean stop(RunningWorkout workout, float calories, long steps, float weight) {
        RunningEngine e = sWorkout;
        if (e == null || e.mStopped) {
            return false;
        }
        e.mStopped = true;
        e.mHandler.removeCallbacks(e.mTick);
        if (e.mState == WORKING_OUT) {
            e.finishInterval(true);
        }
        // The end follows the workout clock (paused time included) from the start.
        e.mEndTime = e.mStartTime + e.mWallSeconds;
        boolean good = isGood(workout);
        if (e.finishedIntervals() > 0) {
            RunWriter.writeSessionFiles(e);
        }
        if (good) {
            RunWriter.saveRun(e, calories, steps);
        }
        return good;
    }

    /** Sends the session files of the last workout to the cloud, even when no run was saved. */
    public static void uploadProtobuf(RunningWorkout workout) {
        if (sWorkout != null) {
            RunWriter.uploadSessionFiles(sWorkout);
        }
    }

    //==============================================================================================
    // WorkoutLiveData natives
    //==============================================================================================

    public static long createLiveData(WorkoutLiveData live, float weight) {
        sWorkout.mLive = live;
        sWorkout.mWeight = weight;
        sWorkout.publish();
        return sNextLiveDataHandle++;
    }

    public static void destroyLiveData(WorkoutLiveData live, long handle) {
        if (sWorkout.mLive == live) {
            sWorkout.mLive = null;
        }
    }

    public static int getCurrentLevel(WorkoutLiveData live) {
        return sWorkout.mLevel;
    }

    public static int getMaxLevel(WorkoutLiveData live) {
        return MAX_LEVEL[sWorkout.mProgram];
    }

    /** The new level applies from the next interval on. */
    public static void setUserLevel(WorkoutLiveData live, int level) {
        sWorkout.mNextLevel = sWorkout.clampLevel(level);
    }

    /** Takes the level the Java side holds, for the next interval. */
    public static void syncUserLevel(WorkoutLiveData live) {
        if (live.user_level > 0) {
            sWorkout.mNextLevel = sWorkout.clampLevel(live.user_level);
        }
        sWorkout.publish();
    }

    public static int getMinimumIntervalCount(WorkoutLiveData live) {
        return MINIMUM_INTERVALS[sWorkout.mProgram];
    }

    public static void userEndWarmup(WorkoutLiveData live) {
        endWarmup(null);
    }

    public static void pauseWorkout(WorkoutLiveData live, boolean pause) {
        sWorkout.setPaused(pause);
    }

    //==============================================================================================
    // WorkoutGoal and RunningWorkoutDataFileHelper natives
    //==============================================================================================

    /** The goal of the current program at a level; level 0 means the current level. */
    public static WorkoutGoal getGoalForLevel(int level) {
        int program = sWorkout == null ? 0 : sWorkout.mProgram;
        Goal g = new Goal(program, level != 0 || sWorkout == null ? level : sWorkout.mLevel);
        WorkoutGoal goal = new WorkoutGoal();
        setField(goal, "type", program);
        setField(goal, "workout_time", g.timeMs);
        setField(goal, "distance", g.distance);
        setField(goal, "minimum_cadence", g.cadence);
        setField(goal, "minimum_speed", g.speed);
        setField(goal, "minimum_range_of_motion", g.minimumRangeOfMotion);
        setField(goal, "maximum_range_of_motion", g.maximumRangeOfMotion);
        goal.minimum_interval_count = g.intervals;
        return goal;
    }

    /** One folder a run under the app's files folder: running_sessions/{user}/{session}/. */
    public static RunningWorkoutDataFileHelper.Paths getWorkoutFilePath(long userId, long startTime, String sessionId) {
        File folder = new File(sDataFolder, userId + File.separator + sessionId);
        folder.mkdirs();
        RunningWorkoutDataFileHelper.Paths paths = new RunningWorkoutDataFileHelper.Paths();
        paths.runningSessionGraphPath = new File(folder, SessionFiles.GRAPH).getPath();
        paths.runningSessionStatsPath = new File(folder, SessionFiles.STATS).getPath();
        paths.runningIntervalTrainingPath = new File(folder, SessionFiles.INTERVALS).getPath();
        return paths;
    }

    //==============================================================================================
    // The state machine
    //==============================================================================================

    private int clampLevel(int level) {
        return Math.max(1, Math.min(level, MAX_LEVEL[mProgram]));
    }

    private void setPaused(boolean paused) {
        mPaused = paused;
        publish();
    }

    private void tick() {
        mWallSeconds++;
        if (!mPaused) {
            move();
            if (mState == WORKING_OUT) {
                mIntervalSeconds++;
                double[] values = {mCadence, mSpeed, mRangeOfMotion, mImpact};
                for (int i = 0; i < values.length; i++) {
                    mSums[i] += values[i];
                }
                boolean done = mGoal.distance > 0 ? mIntervalDistance >= mGoal.distance
                        : mIntervalSeconds * 1000L >= mGoal.timeMs;
                if (done) {
                    finishInterval(false);
                }
            } else if (mState == REST && ++mRestSeconds >= REST_SECONDS) {
                startInterval();
            }
        }
        publish();
    }

    /** One second of motion: steps and cadence from the sensor, distance from GPS or from steps. */
    private void move() {
        mMovingSeconds++;
        mCadence = sSensor.getCadence();
        mStepSixtieths += mCadence;
        mSteps = (int) (mStepSixtieths / 60);
        mRangeOfMotion = mCadence > 0 ? 20 + mCadence / 4f : 0;
        mImpact = mCadence > 0 ? 1 + mCadence / 80f : 0;
        // A step is longer the quicker the steps: 0.77 m at 170 steps a minute.
        double metres = mCadence / 60.0 * 0.0045 * mCadence;
        mSpeed = (float) metres;

        Location fix = MyLocationManager.getInstance().getCurrentLocation();
        if (fix != null && fix != mLastFix) {
            if (mLastFix != null) {
                metres = mLastFix.distanceTo(fix);
                mElevationGain += Math.max(0, fix.getAltitude() - mLastFix.getAltitude());
            }
            mLastFix = fix;
            mLocatedPoints++;
            mSpeed = fix.hasSpeed() ? fix.getSpeed() : (float) metres;
            mGraph.elevation.add(point((float) fix.getAltitude()));
        } else if (mLocatedPoints > 0) {
            metres = 0;
        }
        mDistance += metres;
        mIntervalDistance += metres;

        if (mMovingSeconds % POINT_SECONDS == 0) {
            mGraph.cadence.add(point(mCadence));
            mGraph.impact.add(point(mImpact));
            mGraph.rangeOfMotion.add(point(mRangeOfMotion));
            mGraph.speed.add(point(mSpeed));
        }
    }

    private GraphPoint point(float value) {
        GraphPoint p = new GraphPoint();
        p.x = mMovingSeconds;
        p.y = value;
        return p;
    }

    private void startInterval() {
        mLevel = mNextLevel;
        mGoal = new Goal(mProgram, mLevel);
        mRound++;
        mState = WORKING_OUT;
        mIntervalStart = mMovingSeconds;
        mIntervalSeconds = 0;
        mIntervalDistance = 0;
        Arrays.fill(mSums, 0);
    }

    private void finishInterval(boolean aborted) {
        IntervalResult r = new IntervalResult();
        int seconds = Math.max(mIntervalSeconds, 1);
        r.startTick = mIntervalStart * 1000L;
        r.endTick = mMovingSeconds * 1000L;
        r.aborted = aborted;
        r.targetLevel = mLevel;
        r.averageCadence = (float) (mSums[0] / seconds);
        r.averageSpeed = (float) (mSums[1] / seconds);
        r.targetCadence = mGoal.cadence;
        r.targetSpeed = mGoal.speed;
        r.score = mProgram == WorkoutGoal._running_program_speed_endurance ? r.averageSpeed / mGoal.speed : r.averageCadence / mGoal.cadence;
        mResults.add(r);
        for (int i = 0; i < mSums.length; i++) {
            mAllSums[i] += mSums[i];
        }
        mAllIntervalSeconds += mIntervalSeconds;
        mLastScore = r.score;
        mLastAborted = aborted;
        mState = REST;
        mRestSeconds = 0;
    }

    int finishedIntervals() {
        int count = 0;
        for (IntervalResult r : mResults) {
            count += r.aborted ? 0 : 1;
        }
        return count;
    }

    /** Levels of the intervals that met their goal. */
    List<Integer> scoredIntervals() {
        List<Integer> levels = new ArrayList<>();
        for (IntervalResult r : mResults) {
            if (!r.aborted && r.score >= 1) {
                levels.add(r.targetLevel);
            }
        }
        return levels;
    }

    int minimumIntervals() {
        return MINIMUM_INTERVALS[mProgram];
    }

    float calories() {
        // About one kilocalorie per kilogram and kilometre.
        return (mWeight > 0 ? mWeight : 70) * (float) mDistance / 1000;
    }

    /** Fills the live data the pages read and fires its callbacks. */
    private void publish() {
        WorkoutLiveData d = mLive;
        if (d == null) {
            return;
        }
        double now = AndroidBridge.getMediaTimeTick() / 1000.0;
        d.cadence = d.estimated_cadence = mCadence;
        d.cadence_last_update_time = d.estimated_cadence_last_update_time = now;
        d.impact = mImpact;
        d.impact_last_update_time = now;
        d.impact_is_heavy = mImpact > 3;
        d.range_of_motion = mRangeOfMotion;
        d.range_of_motion_last_update_time = now;
        d.speed = mSpeed;
        d.calories_by_step_count = d.calories = calories();
        d.calories_by_gps = mLocatedPoints > 0 ? d.calories : 0;
        boolean stepped = d.step_count != mSteps;
        if (stepped) {
            d.step_count = mSteps;
            d.last_step_time = now;
        }
        d.workout_state = mState;
        d.is_working_out = mState == WORKING_OUT;
        d.is_paused = mPaused;
        d.reminded_and_interval_not_started = mState == WARM_UP;
        d.current_level = mLevel;
        d.current_interval_round = mRound;
        d.last_workout_aborted = mLastAborted;
        if (mState == REST) {
            d.interval_type = WorkoutLiveData._interval_type_time;
            d.interval_total_time = REST_SECONDS;
            d.interval_current_elapsed_time = mRestSeconds;
            d.current_interval_score = mLastScore;
        } else {
            d.interval_type = mGoal.distance > 0 ? WorkoutLiveData._interval_type_distance
                    : WorkoutLiveData._interval_type_time;
            d.interval_total_time = mGoal.timeMs / 1000.0;
            d.interval_total_distance = mGoal.distance;
            d.interval_current_elapsed_time = mIntervalSeconds;
            d.interval_current_distance = (float) mIntervalDistance;
            d.current_interval_score = 0;
        }
        d.total_distance = d.total_distance_including_paused_time = (float) mDistance;
        d.total_time = mMovingSeconds;
        d.total_time_including_paused_time = mWallSeconds;
        if (stepped) {
            call(d, WorkoutLiveData.class, "trigger_on_step_callback");
        }
        call(d, WorkoutLiveData.class, "trigger_on_change_callback");
    }

    //==============================================================================================
    // Reaching private members, as native code does
    //==============================================================================================

    static void call(Object target, Class<?> type, String method) {
        try {
            Method m = type.getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(target);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
