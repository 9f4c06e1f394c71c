/*
 * Shows live extras during a workout: step count, range of motion and pace, with a "searching for
 * GPS" label that takes the place of pace until a fix is good enough. While the page is resumed it
 * is registered with the WorkoutLiveData singleton. Each change rewrites all three values and then
 * uses the current location's accuracy to choose whether pace or the searching label is visible.
 */
package cc.moov.running.ui.livescreen;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.location.MyLocationManager;
import cc.moov.running.R;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;

public class ExtrasPageFragment extends LiveScreenPage implements WorkoutLiveData.OnChangeHandler {

    @InjectView(R.id.label1) TextView mLabel1;
    @InjectView(R.id.item1) TextView mItem1;
    @InjectView(R.id.label2) TextView mLabel2;
    @InjectView(R.id.item2) TextView mItem2;
    @InjectView(R.id.label3) TextView mLabel3;
    @InjectView(R.id.item3) TextView mItem3;
    @InjectView(R.id.searching_for_gps) TextView mSearchingForGpsView;

    @Override
    public String getTitle() {
        return "EXTRAS";
    }

    public static ExtrasPageFragment newInstance() {
        ExtrasPageFragment fragment = new ExtrasPageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with the activity's inflater and does not attach to the container. The views
        // must be injected before any data callback can reach onLiveDataChanged.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_livescreen_extras_page, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so updates reach the views only
        // while the page is resumed.
        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData data) {
        // The "%,d" format groups digits by locale, so 12345 steps shows as "12,345" in an English
        // locale.
        mItem1.setText(String.format("%,d", data.step_count));
        mItem2.setText(UnitHelper.rangeOfMotion(data.range_of_motion));
        // Pace is written on every update even while it is hidden, so it is already current when
        // the GPS fix becomes good enough.
        mItem3.setText(UnitHelper.paceFromSpeed(data.speed));

        // check gps status
        Location location = MyLocationManager.getInstance().getCurrentLocation();
        // Location accuracy is a radius in metres. An accuracy of 49.9 shows pace, while 50.0 or
        // no location at all shows the searching label. INVISIBLE keeps both views' space, so
        // swapping them does not move the layout.
        if (location != null && location.getAccuracy() < 50f) {
            mItem3.setVisibility(View.VISIBLE);
            mSearchingForGpsView.setVisibility(View.INVISIBLE);
        } else {
            mItem3.setVisibility(View.INVISIBLE);
            mSearchingForGpsView.setVisibility(View.VISIBLE);
        }
    }
}
