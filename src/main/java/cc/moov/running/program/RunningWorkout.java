package cc.moov.running.program;

/**
 * Represents a workout along with its underlying native object.
 */
public class RunningWorkout {
    
    //==============================================================================================
    // Static methods [Singleton]
    //==============================================================================================
    
    
    private static RunningWorkout sInstance = null;
    /**
     * Created lazily on first call. Every caller shares this one instance, so state set in the
     * native engine through it is seen by all callers.
     */
    public static RunningWorkout getInstance() {
        if (sInstance == null) {
            sInstance = new RunningWorkout();
        }
        return sInstance;
    }
    
    //==============================================================================================
    // Montage End Screen Data
    //==============================================================================================
    
    /**
     * True if workout has valid data to provide to the Montage End Screen graph.
     */
    public native boolean hasValidDataForGraph();

    /**
     * Returns if the underlying engine has determined that the collected data is 'good'
     */
    public native boolean isGood();

    /**
     * Marker event with no fields; RunningWorkoutManager posts it on the default bus right after
     * start().
     */
    public static class WorkoutStartedEvent {}

    //==============================================================================================
    // Functional Calls Down to C
    //==============================================================================================

    /**
     * Notifies the underlying engine that the workout has started.
     */
    public native void start(final int fitnessProgramId, final boolean isHighCadence, final int level);

    /**
     * Notifies the underlying engine that the warm-up has ended.
     */
    public native void endWarmup();
    
    /**
     * Notifies the underlying engine that the workout has stopped.
     */
    public native boolean stop(final float devicecalories, final long devicesteps, final float weight);
    
    /**
     * Notifies the underlying engine that the workout has paused.
     */
    public native void pause();
    
    /**
     * Notifies the underlying engine that the workout has resumed.
     */
    public native void resume();

    /**
     * Notifies the underlying engine to set sound effect enabled or disabled
     */
    public native void setSoundEffectEnabled(final boolean enabled);
    
    /**
     * Asks the underlying engine to upload the workout protobuf.
     */
    public native void uploadProtobuf();
    
    /**
     * RunningWorkoutManager.startWorkout calls this before start(), using the stored per-user,
     * per-program setting.
     */
    public native void setReducedCoaching(boolean reducedCoaching);
    
}
