package cc.moov.running.program;

import android.app.Activity;

import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Passes dynamic workout data from the native side up to the UI.
 * This helps abstract the underlying RunningWorkout object from the UI logic.
 */
public class WorkoutLiveData {
    // -----------------------------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------------------------
    public static final int k_milliseconds_per_second = 1000;

    /**
     * Values for interval_type.
     */
    public static final int _interval_type_time = 0;
    public static final int _interval_type_distance = 1;
    
    /**
     * Values for workout_state.
     */
    public static final int _live_workout_state_not_started = 0;
    public static final int _live_workout_state_warm_up = 1;
    public static final int _live_workout_state_rest = 2;
    public static final int _live_workout_state_working_out = 3;

    // -----------------------------------------------------------------------------------------
    // Static members
    // -----------------------------------------------------------------------------------------
    private static WorkoutLiveData mWorkoutLiveData = null;

    // -----------------------------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------------------------
    private long mCppInstancePointer = 0;

    /**
     * Handlers are held weakly, so registering does not keep a UI object alive. Cleared references
     * are pruned during dispatch and unregister.
     */
    private ArrayList<WeakReference<OnStepHandler>> mOnStepHandlers;

    private ArrayList<WeakReference<OnChangeHandler>> mOnChangeHandlers;
    
    // Activity whose UI thread runs the callbacks
    private Activity mActivity;

    /************************** Values that get updated by timer. **************************/
    public float cadence = 0, impact = 0;
    public double cadence_last_update_time = 0, impact_last_update_time = 0;
    public float estimated_cadence = 0;
    /**
     * CadencePageFragment compares this time with AndroidBridge.getMediaTimeTick() / 1000.0, so it
     * is on the same clock.
     */
    public double estimated_cadence_last_update_time = 0;
    
    /************************** Values that get updated by step. **************************/
    public int step_count = 0;
    public double last_step_time = 0;
    public boolean impact_is_heavy = false;
    
    /************************** Values that get updated by sensors and/or timer. **************************/
    public float range_of_motion = 0;
    public double range_of_motion_last_update_time = 0;
    public int heart_rate = 0;
    
    /**
     * These three have no initializer, so they start at 0 and false.
     */
    public float altitude;
    public boolean has_barometer;
    public float barometer_altitude;
    
    /************************** Values that get updated with GPS and/or timer. **************************/
    public float speed = 0;
    public float calories_by_gps = 0, calories_by_step_count = 0, calories = 0;
    
    /************************** Values that get updated when a new round starts. **************************/
    public int interval_type = _interval_type_time;
    public int current_level = 0;
    public float current_interval_score = 0;
    public int current_interval_round = 0;
    public float interval_total_distance = 0;
    public double interval_total_time = 0;
    
    /************************** Values that get updated with GPS and/or timer and reset with new round. **************************/
    public float interval_current_distance = 0;
    public double interval_current_elapsed_time = 0;
    
    /************************** Values that get initialized at creation time and updated by workout. **************************/
    public boolean is_working_out = false;
    public int workout_state = _live_workout_state_not_started; // Default to not started.
    public boolean last_workout_aborted = false;
    
    /************************** Values that get updated by pause/unpause. **************************/
    public float total_distance=0;
    public double total_time=0;
    
    /************************** Values that get updated by pause only. **************************/
    public float total_distance_including_paused_time=0;
    public double total_time_including_paused_time=0;
    
    /**
     * Starts true, unlike the other flags.
     */
    public boolean reminded_and_interval_not_started = true;

    /**
     * Written only through set_user_level(); stays 0 until that is called.
     */
    public int user_level;
    public boolean is_paused = false;
    
    // -----------------------------------------------------------------------------------------
    // Static methods.
    // -----------------------------------------------------------------------------------------

    /** We only need one instance of LiveData, so we're making it Singleton. */
    static public WorkoutLiveData getInstance() {
        // teardown() clears this field, so the next call builds a fresh object with every public
        // field back at its default.
        if (WorkoutLiveData.mWorkoutLiveData == null)
            WorkoutLiveData.mWorkoutLiveData = new WorkoutLiveData();
        return WorkoutLiveData.mWorkoutLiveData;
    }

    // -----------------------------------------------------------------------------------------
    // Members.
    // -----------------------------------------------------------------------------------------

    /** Observable classes to register with us to be notified when data is updated. */
    // Notified on every step.
    public interface OnStepHandler {
        void onStep(WorkoutLiveData workoutLiveData);
    }

    // Notified whenever the live data changes, for refreshing a UI field for example.
    public interface OnChangeHandler {
        void onLiveDataChanged(WorkoutLiveData workoutLiveData);
    }

    /**
     * Silently ignored before setup() and after teardown(), while the list is null. Registering
     * the same handler twice adds it twice, so it is called twice.
     */
    public void registerOnStepHandler(OnStepHandler handler) {
        if (this.mOnStepHandlers != null)
            this.mOnStepHandlers.add(new WeakReference<>(handler));
    }

    /**
     * Calls the handler immediately, on the caller's thread, so the UI can show current values
     * without waiting for a change. It is not called when the list is null.
     */
    public void registerOnChangeHandler(OnChangeHandler handler) {
        if (this.mOnChangeHandlers != null) {
            this.mOnChangeHandlers.add(new WeakReference<>(handler));
            handler.onLiveDataChanged(this);
        }
    }

    /**
     * Removes every entry for this handler, along with any references that were already cleared.
     */
    public void unregisterOnStepHandler(OnStepHandler handler) {
        if (this.mOnStepHandlers != null) {
            // Let's make sure we also clean up any weak references we're holding, so if it's registered but their reference
            // was already destroyed, we get rid of that one also since we're modifying.
            for (Iterator<WeakReference<OnStepHandler>> iter = this.mOnStepHandlers.iterator(); iter.hasNext();) {
                WeakReference<OnStepHandler> href = iter.next();
                if ((href.get() == handler) || (href.get() == null))
                    iter.remove();
            }
        }
    }

    /**
     * Same pruning rule as unregisterOnStepHandler.
     */
    public void unregisterOnChangeHandler(OnChangeHandler handler) {
        if (this.mOnChangeHandlers != null) {
            // Let's make sure we also clean up any weak references we're holding, so if it's registered but their reference
            // was already destroyed, we get rid of that one also since we're modifying.
            for (Iterator<WeakReference<OnChangeHandler>> iter = this.mOnChangeHandlers.iterator(); iter.hasNext();) {
                WeakReference<OnChangeHandler> href = iter.next();
                if ((href.get() == handler) || (href.get() == null))
                    iter.remove();
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // Lifecycle and callbacks.
    // -----------------------------------------------------------------------------------------

    public void teardown() {
        // Dealocate arrays/containers, they're now invalid.
        this.mOnStepHandlers = null;
        // With the lists null, later register calls and callback triggers do nothing.
        this.mOnChangeHandlers = null;
        
        // Remove the singleton instance.
        WorkoutLiveData.mWorkoutLiveData = null;
        // Clean up any dynamically allocated memory.
        native_destroy_cpp_instance(this.mCppInstancePointer);
        // The pointer is zeroed after the native object is freed, so it is never passed to the
        // native side again.
        this.mCppInstancePointer = 0;
    }

    /**
     * A current user without a profile gives weight 0, as in stopWorkout(). current_level is read
     * from the native side before the native instance is created.
     */
    public void setup(Activity setActivity) {
        mActivity = setActivity;
        
        this.current_level = get_current_level();
        
        // Initialize arrays/containers.
        this.mOnStepHandlers = new ArrayList<>();
        this.mOnChangeHandlers = new ArrayList<>();
        
        // Create instance of C++ object for workout data.
        UserProfile profile = User.getCurrentUser().getUserProfile();
        this.mCppInstancePointer = native_create_new_cpp_instance( profile != null ? profile.getWeight() : 0.0f );
    }
    
    /**
     * Posts to the activity's UI thread. Does nothing before setup() or after teardown(). Cleared
     * handlers are removed while iterating.
     */
    private void trigger_on_step_callback() {
        if ((this.mActivity != null) && (this.mOnStepHandlers != null)) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A teardown between the post and this run leaves nothing to call.
                    if (WorkoutLiveData.this.mOnStepHandlers == null)
                        return;
                    for (Iterator<WeakReference<OnStepHandler>> iter = WorkoutLiveData.this.mOnStepHandlers.iterator(); iter.hasNext(); ) {
                        WeakReference<OnStepHandler> href = iter.next();
                        if (href.get() == null)
                            iter.remove();
                        else
                            href.get().onStep(WorkoutLiveData.this);
                    }
                }
            });
        }
    }

    /**
     * Same dispatch rules as trigger_on_step_callback, for change handlers.
     */
    private void trigger_on_change_callback() {
        if ((this.mActivity != null) && (this.mOnChangeHandlers != null)) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A teardown between the post and this run leaves nothing to call.
                    if (WorkoutLiveData.this.mOnChangeHandlers == null)
                        return;
                    for (Iterator<WeakReference<OnChangeHandler>> iter = WorkoutLiveData.this.mOnChangeHandlers.iterator(); iter.hasNext(); ) {
                        WeakReference<OnChangeHandler> href = iter.next();
                        if (href.get() == null)
                            iter.remove();
                        else
                            href.get().onLiveDataChanged(WorkoutLiveData.this);
                    }
                }
            });
        }
    }

    public int get_current_level() {
        return native_get_current_level();
    }
    
    public int get_max_level() {
        return native_get_max_level();
    }
    
    /**
     * The minimum is fixed at 1, while the maximum comes from the native side.
     */
    public int get_min_level() {
        return 1;
    }

    /** Sets user level, both here and on the native side. */
    public void set_user_level(int new_user_level) {
        // The Java copy is updated before the native side.
        this.user_level = new_user_level;
        native_set_user_level(new_user_level);
    }

    /** Syncs the native side with our java stored user level */
    public void sync_user_level() {
        native_sync_user_level();
    }

    public int get_minimum_interval_count() {
        return native_get_minimum_interval_count();
    }

    public void user_initiate_end_warmup() {
        native_user_initiate_end_warmup();
    }

    public void pause_workout(boolean pause) {
        // is_paused is set before the native side is told.
        this.is_paused = pause;
        native_pause_workout(pause);
    }
    
    // -----------------------------------------------------------------------------------------
    // Native functions.
    // -----------------------------------------------------------------------------------------
    
    private native long native_create_new_cpp_instance(float user_weight);
    private native void native_destroy_cpp_instance(long cpp_instance_pointer);
    private native int native_get_current_level();
    private native int native_get_max_level();
    private native void native_set_user_level(int new_user_level);
    private native void native_sync_user_level();
    private native int native_get_minimum_interval_count();
    private native void native_user_initiate_end_warmup();
    private native void native_pause_workout(boolean pause_workout);
    
}
