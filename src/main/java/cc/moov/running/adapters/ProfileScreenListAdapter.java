/*
 * List adapter for the profile screen's workout history. It loads the current user's running
 * workouts from storage, or an empty list when no user is signed in, and turns each workout into a
 * row with a title and a line of date, program, distance or steps, and duration. With no workouts
 * it shows one placeholder row from a separate layout. Calling notifyDataSetChanged reloads the
 * list before the views refresh, so that call is how new workouts get picked up.
 */
package cc.moov.running.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileScreenListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<RunningWorkoutModel> mWorkoutList;
    private final SimpleDateFormat mDateFormatter;

    public ProfileScreenListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        User user = User.getCurrentUser();
        if (user != null) {
            mWorkoutList = RunningWorkoutModel.listByUserId(user.getUserId(), RunningWorkoutModel.class);
        } else {
            mWorkoutList = new ArrayList<>(0);
        }
        mDateFormatter = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so that the placeholder is shown; getActualCount
        // gives the real number of workouts.
        return mWorkoutList.size()>0?mWorkoutList.size():1;
    }

    public int getActualCount() {
        return mWorkoutList.size();
    }

    @Override
    public RunningWorkoutModel getItem(int i) {
        // Returns null at the placeholder position, since no workout stands behind it.
        return i<mWorkoutList.size()?mWorkoutList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        // Only position 0 of an empty list is the placeholder, and it is inflated fresh each time
        // instead of being recycled.
        if(mWorkoutList.size()==0 && i==0) {
            v = inflater.inflate(R.layout.view_profile_no_item, null);
        } else {
            // A recycled view may be the placeholder, which has no title view, so it is replaced
            // by a fresh row layout before binding.
            if (v == null || v.findViewById(R.id.title) == null) {
                v = inflater.inflate(R.layout.view_profile_item, null);
            }

            TextView title = ButterKnife.findById(v, R.id.title);
            TextView dateAndProgram = ButterKnife.findById(v, R.id.date);
            RunningWorkoutModel w = mWorkoutList.get(i);
            title.setText(w.getTitle());
            String formatedStr = "";
            // Treadmill runs show a step count from the program data. Other workouts show the
            // magnitude converted from meters by UnitHelper, followed by its unit label.
            if(w.getProgramSpecificData() != null && w.getProgramSpecificData().isRunningOnTreadmill()) {
                formatedStr = String.format("%d steps", w.getProgramSpecificData().getStepCount());
            } else {
                formatedStr = String.format("%s %s", UnitHelper.distanceFromMeter(w.getMagnitude()), UnitHelper.distanceUnit());
            }
            // The start time is in seconds and is multiplied by 1000L because Date expects
            // milliseconds, and the long literal makes the product a long. The line reads date |
            // program | distance or steps in duration.
            String descStr = String.format("%s | %s | %s in %s",
                    mDateFormatter.format(new Date(w.getStartTime() * 1000L)),
                    programNameForType(w.getProgram()),
                    formatedStr,
                    UnitHelper.timeFromSeconds(w.getDuration()));
            dateAndProgram.setText(descStr);
        }

        return v;
    }

    /**
     * An unlisted type gives an empty name, which leaves the program slot of the row blank.
     */
    private String programNameForType(int type) {
        String name = "";
        switch (type) {
            case WorkoutGoal._running_program_brisk_walking:
                name = "Brisk Walking";
                break;
            case WorkoutGoal._running_program_running_economy:
                name = "Running Efficiency";
                break;
            case WorkoutGoal._running_program_hiit:
                name = "Sprint Intervals";
                break;
            case WorkoutGoal._running_program_speed_endurance:
                name = "Speed Endurance";
                break;
            case 4:
                name = "Open Training";
                break;
        }
        return name;
    }

    @Override
    public void notifyDataSetChanged() {
        User user = User.getCurrentUser();
        if (user != null) {
            mWorkoutList = RunningWorkoutModel.listByUserId(user.getUserId(), RunningWorkoutModel.class);
        } else {
            mWorkoutList = new ArrayList<>(0);
        }
        super.notifyDataSetChanged();
    }
}
