/*
 * Live-screen page that shows what is left of the current workout interval, as either distance or
 * time, in text and on a TimerTrack progress loop. onCreateView inflates the layout and binds the
 * views. onResume registers the page with the shared WorkoutLiveData and onPause unregisters it,
 * so updates arrive only while the page is resumed. Each update goes through onLiveDataChanged,
 * which chooses distance or time mode and pushes the remaining-value text and the track progress.
 */
package cc.moov.running.ui.livescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;

public class TimerPageFragment extends LiveScreenPage
        implements WorkoutLiveData.OnChangeHandler {

    /**
     * Cached interval values. -1 means unknown for one update after the workout starts or stops,
     * and it blocks the remaining-value text from changing on that update.
     */
    private float mIntervalCurrentDistance;
    private double mIntervalCurrentElapsedTime;

    public static TimerPageFragment newInstance() {
        TimerPageFragment fragment = new TimerPageFragment();
        return fragment;
    }

    @Override
    public String getTitle() {
        return "TIMER";
    }

    @InjectView(R.id.track) TimerTrack mTimerTrack;
    @InjectView(R.id.time_remaining_text) TextView mTimeRemainingText;
    @InjectView(R.id.time_remaining) TextView mTimeRemaining;
    @InjectView(R.id.unit_text) TextView mUnitText;
    private boolean mWasInWorkout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_livescreen_timer_page, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }

    public void setProgress(float progress) {
        mTimerTrack.setProgress(progress);
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData data) {
        // When is_working_out flips, the data's interval values are not used yet. The cache is
        // reset to -1 and the current flag is recorded, and the next update reads real values.
        if (data.is_working_out != mWasInWorkout) {
            mIntervalCurrentDistance = -1;
            mIntervalCurrentElapsedTime = -1;
            mWasInWorkout = data.is_working_out;
        } else {
            mIntervalCurrentElapsedTime = data.interval_current_elapsed_time;
            mIntervalCurrentDistance = data.interval_current_distance;
        }

        // A distance interval is shown by distance. Every other type, and any update outside a
        // workout, is shown by time.
        if (data.interval_type == WorkoutLiveData._interval_type_distance && data.is_working_out) {
            // For example, 400 of 1000 gives progress 0.4 and 600 remaining. While the cache is -1
            // the progress goes negative, and TimerTrack clamps it to 0.
            float progress = mIntervalCurrentDistance / data.interval_total_distance;
            mUnitText.setText(UnitHelper.distanceUnit());
            if (mIntervalCurrentDistance >= 0) {
                float distance_remaining =
                        data.interval_total_distance - mIntervalCurrentDistance;
                mTimeRemaining.setText(
                        UnitHelper.distanceNumberMatchVoice(distance_remaining, 2));
                mUnitText.setText(UnitHelper.distanceUnitMatchVoice(distance_remaining));
            }
            mTimeRemainingText.setText("Distance to run");
            setProgress(progress);
        } else {
            // While the reminder is pending or the workout is paused, elapsed is pushed past the
            // total, so the progress exceeds 1 and the track draws full.
            double elapsed_time = data.reminded_and_interval_not_started || data.is_paused ?
                    data.interval_total_time + 1 : mIntervalCurrentElapsedTime;
            // For example, 20 s of a 60 s interval gives progress 0.333. The text formats 60 + 0.5
            // - 20 = 40.5 seconds.
            float progress = (float) (elapsed_time / data.interval_total_time);
            if (mIntervalCurrentElapsedTime >= 0) {
                mTimeRemaining.setText(UnitHelper.timeFromSeconds(
                        data.interval_total_time + 0.5 - elapsed_time));
            }
            mUnitText.setText("");
            mTimeRemainingText.setText("Time remaining");
            setProgress(progress);
        }
    }
}
