package cc.moov.running.program;

import android.app.Activity;

import cc.moov.event.EventBusFactory;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

import java.util.HashMap;

/**
 * Owns the lifetime of a single workout: the running flag, the live data object and a key/object
 * store that is cleared when the workout stops.
 */
public class RunningWorkoutManager {
    
    private static RunningWorkoutManager sInstance;
    
    private WorkoutLiveData mWorkoutLiveData;
    
    private boolean mIsInWorkout = false;
    
    private HashMap<String, Object> mWorkoutObjectStore;
    
    public static RunningWorkoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new RunningWorkoutManager();
        }
        return sInstance;
    }
    
    public boolean isInWorkout() {
        return mIsInWorkout;
    }
    
    /**
     * Does nothing while a workout is already running, so a second call cannot restart the engine.
     */
    public void startWorkout(Activity activity, int fitnessProgram, int startLevel) {
        if (!mIsInWorkout) {
            mIsInWorkout = true;
            RunningWorkout.getInstance().setReducedCoaching(
                    RunningSettings.getNeedReducedCoachingForUser(
                            User.getCurrentUser().getUserId(),
                            fitnessProgram
                    )
            );
            // Reduced coaching was applied just above, so the engine already has it when start()
            // runs. Without a profile a blank one's defaults apply: unit 0 here, weight 0 in setup().
            UserProfile profile = User.getCurrentUser().getUserProfile();
            RunningWorkout.getInstance().start(
                    fitnessProgram,
                    profile == null || profile.getUnit() == 0, // unit 0 selects high cadence
                    startLevel
            );
            EventBusFactory.getDefaultBus().post(new RunningWorkout.WorkoutStartedEvent());
            
            // Start LiveData
            mWorkoutLiveData = WorkoutLiveData.getInstance();
            // Live data exists only between start and stop; getWorkoutLiveData() returns null
            // outside that window.
            mWorkoutLiveData.setup(activity);
        }
    }
    
    /**
     * Returns false when no workout is running. The flag is cleared first, so a repeated call also
     * returns false.
     */
    public boolean stopWorkout() {
        boolean goodWorkout = false;
        if (mIsInWorkout) {
            mIsInWorkout = false;
            
            // Get the weight from the current user if the user profile is not null.
            float weight = 0.0f;
            // Weight falls back to 0 when the user has no profile.
            if (User.getCurrentUser().getUserProfile() != null) {
                weight = User.getCurrentUser().getUserProfile().getWeight();
            }
            
            // Tell the native workout to stop.
            goodWorkout = RunningWorkout.getInstance().stop(
                    mWorkoutLiveData.calories,
                    mWorkoutLiveData.step_count,
                    weight
            );

            // Stop LiveData
            if (mWorkoutLiveData != null) {
                mWorkoutLiveData.teardown();
                mWorkoutLiveData = null;
            }

            // The store is emptied, not dropped, so objects from one workout are never visible in
            // the next.
            if (mWorkoutObjectStore != null)
                mWorkoutObjectStore.clear();
        }
        return goodWorkout;
    }
    
    public WorkoutLiveData getWorkoutLiveData() {
        return mWorkoutLiveData;
    }
    
    /**
     * Store an object which should persist in the lifetime of a Workout
     * @param key Key of the object
     * @param object Object to be preserved
     */
    public void preserveObjectInWorkoutLifetime(String key, Object object) {
        // The store is created on first use and may be filled outside a workout; entries last
        // until the next stopWorkout().
        if (mWorkoutObjectStore == null)
            mWorkoutObjectStore = new HashMap<>();

        mWorkoutObjectStore.put(key, object);
    }
    
    /**
     * Get an object which should persist in the lifetime of a Workout
     * @param key Key of the object
     */
    public Object getPreservedObject(String key) {
        // Returns null when nothing was stored, when the key is absent, or when null itself was
        // stored.
        if (mWorkoutObjectStore == null)
            return null;

        return mWorkoutObjectStore.get(key);
    }

}
