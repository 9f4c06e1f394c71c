/*
 * Live-screen page that shows the current cadence as a number and animates a step indicator. While
 * resumed, it registers with the WorkoutLiveData singleton for change and step callbacks and runs
 * a Choreographer frame loop. onStep moves a spring target half a unit per step. Each frame,
 * doFrame integrates a damped spring toward that target and turns its position into a phase in [0,
 * 1) for StepAnimationView. onLiveDataChanged limits how often the cadence text is redrawn.
 */
package cc.moov.running.ui.livescreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.events.FitnessEventHalfStepEvent;
import cc.moov.running.R;
import cc.moov.running.program.WorkoutLiveData;

public class CadencePageFragment extends LiveScreenPage
        implements
        WorkoutLiveData.OnChangeHandler,
        WorkoutLiveData.OnStepHandler,
        Choreographer.FrameCallback {
    /**
     * With a spring constant of 8 and damping of 4, the damping ratio is 4 / (2·√8) ≈ 0.71, so the
     * indicator overshoots slightly before settling.
     */
    private static final double DAMP_K = 4.0;
    private static final double SPRING_K = 8.0;
    /**
     * The text is redrawn only when cadence moves by more than 5, or when more than 1 second has
     * passed since the last redraw.
     */
    public static int CADENCE_UPDATE_THRESHOLD = 5;
    public static int CADENCE_UPDATE_INTERVAL = 1;

    public static CadencePageFragment newInstance() {
        CadencePageFragment fragment = new CadencePageFragment();
        return fragment;
    }

    @InjectView(R.id.cadence) TextView mCadence;
    @InjectView(R.id.step_animation) StepAnimationView mStepAnimationView;

    private FitnessEventHalfStepEvent.Handler mEventHandler;

    private long mLastStepTime;
    private double mSpringLocation;
    private double mEstSpringNextLoc;
    private long mEstSpringNextLocTime;

    /**
     * Integration state from the previous frame; mLastUpdateTime is in nanoseconds.
     */
    private double mLastPos;
    private double mLastSpeed;
    private double mLastAccel;
    private long mLastUpdateTime;

    /**
     * Checked at the end of doFrame, so a frame that is already running stops re-posting once this
     * is false.
     */
    private boolean mAnimationEnabled = false;

    private double mLastDisplayedCadence;
    private double mDisplayedCadenceLastUpdateTime;

    @Override
    public String getTitle() {
        return "CADENCE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inf = activity.getLayoutInflater();
        View v = inf.inflate(R.layout.fragment_livescreen_cadence_page, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disableAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering calls onLiveDataChanged at once, so the text fills on resume; both
        // registrations do nothing while WorkoutLiveData has no handler lists, that is, before
        // setup() or after teardown().
        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
        WorkoutLiveData.getInstance().registerOnStepHandler(this);
        enableAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
        WorkoutLiveData.getInstance().unregisterOnStepHandler(this);
        disableAnimation();
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData workoutLiveData) {
        float cadence = 0.0f;
        // An estimate older than 5 seconds shows 0. Example: last update at 10.0 and now 16.0
        // gives 0; otherwise the estimate is clamped to 0..3000.
        double curTime = AndroidBridge.getMediaTimeTick() / 1000.0;
        if (curTime - workoutLiveData.estimated_cadence_last_update_time < 5.0)
            cadence = pin(workoutLiveData.estimated_cadence, 0.0F, 3000.0F);
        // Example: shown 170 and new value 173 within one second keeps 170; a new value of 176
        // redraws at once; the text truncates to an int.
        if (Math.abs(cadence - mLastDisplayedCadence) > CADENCE_UPDATE_THRESHOLD ||
                curTime - mDisplayedCadenceLastUpdateTime > CADENCE_UPDATE_INTERVAL) {
            mLastDisplayedCadence = cadence;
            mDisplayedCadenceLastUpdateTime = curTime;
            mCadence.setText(String.valueOf((int)cadence));
        }
    }

    @Override
    public void onStep(WorkoutLiveData workoutLiveData) {
        long curTime = System.currentTimeMillis();
        // Two steps make one spring unit. Example: step_count 7 puts the target at 3.5.
        mSpringLocation = workoutLiveData.step_count / 2.0;
        mEstSpringNextLocTime = curTime + (curTime - mLastStepTime)/2;
        mEstSpringNextLoc = mSpringLocation + 0.25;
        mLastStepTime = curTime;
    }

    private void enableAnimation() {
        long curTime = System.nanoTime();
        // Resets the spring onto the current step count with zero speed, so the indicator does not
        // sweep through steps taken while paused.
        mSpringLocation = WorkoutLiveData.getInstance().step_count / 2.0;
        mEstSpringNextLoc = mSpringLocation + 1.0;
        mEstSpringNextLocTime = curTime + 1000000000;
        mLastStepTime = curTime;

        mLastUpdateTime = curTime;
        mLastPos = mSpringLocation;
        mLastSpeed = 0;
        mLastAccel = 0;
        mAnimationEnabled = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void disableAnimation() {
        // The flag and the removal together stop the loop, whether or not a frame is already
        // queued.
        mAnimationEnabled = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    // Damped spring pulling the animation position towards the step location.
    @Override
    public void doFrame(long curTime) {
        // Choreographer frame times share System.nanoTime's time base, so the first frame measures
        // from enableAnimation.
        double dt = (curTime - mLastUpdateTime) / 1.0e9;
        double accel = SPRING_K*(mSpringLocation - mLastPos) - DAMP_K*mLastSpeed;
        // Trapezoidal step. Example: target 1, position 0 at rest, dt 0.016 gives accel 8, speed
        // 0.064 and position 0.000512.
        double speed = mLastSpeed + dt*(accel + mLastAccel)/2;
        double pos = mLastPos + dt*(mLastSpeed + speed)/2;
        // Holds the last position if the arithmetic produced NaN.
        if (Double.isNaN(pos))
            pos = mLastPos;
        // The fractional part after shifting by 0.75 gives the phase. Example: position 3.5 gives
        // 0.75, 3.0 gives 0.25, and 0.5 gives 0.75 because floor handles negatives.
        double phase = pos - 0.75;
        phase -= Math.floor(phase);

        if (mStepAnimationView != null)
            mStepAnimationView.setPhase((float)phase);

        mLastPos = pos;
        mLastSpeed = speed;
        mLastAccel = accel;
        mLastUpdateTime = curTime;
        // Frame callbacks are one-shot, so the loop continues only by re-posting here.
        if (mAnimationEnabled)
            Choreographer.getInstance().postFrameCallback(this);
    }

    private boolean isfinite(float val) {
        return !Float.isInfinite(val) && !Float.isNaN(val);
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private float pin(float val, float min, float max) {
        return val < min ? min : val > max ? max : val;
    }
}
