// Stand-in for the company's native bridge: the half-step event of the sensor pipeline. The app
// only declares a field of its Handler type; the engine stand-in reports steps through
// WorkoutLiveData's step callback instead.
package cc.moov.androidbridge.events;

public class FitnessEventHalfStepEvent {

    /** Receiver of half-step events. */
    public interface Handler {
    }
}
