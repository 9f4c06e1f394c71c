/*
 * Shows the goal for the level the user is working at: a level block, three labelled goal values
 * and the minimum interval count. The goal is looked up only when the level changes. Its text is
 * copied into cached fields, and setTexts paints those fields into the views, so a recreated view
 * can be refilled without waiting for new data. The page receives WorkoutLiveData changes only
 * between onResume and onPause.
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
import cc.moov.sharedlib.ui.LevelBlockView;

public class GoalPageFragment extends LiveScreenPage implements WorkoutLiveData.OnChangeHandler {

    @InjectView(R.id.goal_label1) TextView mLabel1;
    @InjectView(R.id.goal_item1) TextView mItem1;
    @InjectView(R.id.goal_label2) TextView mLabel2;
    @InjectView(R.id.goal_item2) TextView mItem2;
    @InjectView(R.id.goal_label3) TextView mLabel3;
    @InjectView(R.id.goal_item3) TextView mItem3;
    @InjectView(R.id.level_block) LevelBlockView mLevelBlock;

    @InjectView(R.id.interval_count) TextView mIntervalCountLabel;
    /**
     * These hold copies of the goal's labels and values. They stay null until the first level
     * change loads a goal.
     */
    private String mLabel1Text, mItem1Text, mLabel2Text, mItem2Text, mLabel3Text, mItem3Text;
    /**
     * -1 acts as a sentinel, so the first update with any other level loads a goal.
     */
    private int mLevel = -1;
    private int mIntervalCount = 0;

    @Override
    public String getTitle() {
        return "GOAL";
    }

    public static GoalPageFragment newInstance() {
        GoalPageFragment fragment = new GoalPageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_livescreen_goal_page, container, false);
        ButterKnife.inject(this, v);
        // Repaints the cached goal into the newly injected views. Before any data arrives, the
        // labels keep their layout text, the level block gets -1 and the count reads "0
        // intervals".
        setTexts();
        return v;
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

    @Override
    public void onLiveDataChanged(WorkoutLiveData data) {
        // The user's level is used only when it is positive; otherwise the current level is used.
        // For example, user_level 0 with current_level 3 gives 3.
        int user_level = data.user_level > 0 ? data.user_level : data.current_level;
        mLevelBlock.setLevel(user_level);
        // Goal lookup and text copying happen only when the level differs from the cached one.
        // Repeated updates at the same level only set the level block.
        if(mLevel != user_level) {
            mLevel = user_level;
            WorkoutGoal goal = WorkoutGoal.getGoalForLevel(mLevel);
            // Runs before any of the goal's fields are copied out below.
            goal.fillGoalDetails();
            mIntervalCount = goal.minimum_interval_count;
            mLabel1Text = goal.goalType1;
            mItem1Text = goal.goal1;
            mLabel2Text = goal.goalType2;
            mItem2Text = goal.goal2;
            mLabel3Text = goal.goalType3;
            mItem3Text = goal.goal3;
            setTexts();
        }
    }

    public void setTexts() {
        // A non-null mLabel1Text is taken as the sign that a goal has been copied, since all six
        // texts are assigned together.
        if(mLabel1Text != null) {
            mLabel1.setText(mLabel1Text);
            mItem1.setText(mItem1Text);
            mLabel2.setText(mLabel2Text);
            mItem2.setText(mItem2Text);
            mLabel3.setText(mLabel3Text);
            mItem3.setText(mItem3Text);
        }
        mLevelBlock.setLevel(mLevel);
        // An interval count of 4, for example, displays as "4 intervals".
        mIntervalCountLabel.setText(String.format("%d intervals", mIntervalCount));
    }
}
