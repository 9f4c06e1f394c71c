/*
 * Shows the intervals finished in this workout as a row of level blocks. It counts down the
 * intervals still needed to reach the goal's minimum and, once that minimum is met, shows the
 * achieved level. Results live in a HistoryResultState that RunningWorkoutManager keeps for the
 * workout's lifetime, so they outlast any one fragment. That state listens to WorkoutLiveData and
 * records a result whenever is_working_out changes from true to false. While the fragment is
 * resumed it is attached to the state, which pushes each new result into the UI; onResume rebuilds
 * the row from the stored list.
 */
package cc.moov.running.ui.livescreen;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.OutputGlobals;
import cc.moov.running.R;
import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryPageFragment extends LiveScreenPage {
    @Override
    public String getTitle() {
        return "HISTORY";
    }

    public static HistoryPageFragment newInstance() {
        HistoryPageFragment fragment = new HistoryPageFragment();
        return fragment;
    }

    /**
     * This is the key under which the shared history state is stored with RunningWorkoutManager.
     */
    private static final String kPreservedHistoryResultStateKey = "kPreservedHistoryResultStateKey";

    /**
     * Holds the inflated view so that later onCreateView calls on this instance return it instead
     * of inflating again.
     */
    private View mView;
    /**
     * The field initializer runs before the constructor body, so the constructor sees any state
     * already preserved earlier in this workout.
     */
    private HistoryResultState mState = (HistoryResultState) RunningWorkoutManager.getInstance().getPreservedObject(kPreservedHistoryResultStateKey);

    public HistoryPageFragment() {
        super();

        // Only the first fragment in a workout creates the state, which registers itself with
        // WorkoutLiveData as it is built. Later fragments share the same results.
        if(mState == null) {
            mState = new HistoryResultState();
            RunningWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedHistoryResultStateKey, mState);
        }
    }

    @InjectView(R.id.no_interval_indicator)
    TextView mNoIntervalView;
    @InjectView(R.id.history_levels)
    LinearLayout mHistoryLevels;
    @InjectView(R.id.level_label)
    TextView mLevelLabel;
    @InjectView(R.id.current_level)
    TextView mNumberLabel;
    @InjectView(R.id.coach_text)
    TextView mCoachTextLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its injected fields are reused from the first call, so inflation, injection
        // and the layout transition happen once per instance.
        if(mView != null) {
            return mView;
        }

        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_livescreen_history_page, container, false);
        ButterKnife.inject(this, mView);

        // Animates the row as result blocks are inserted or removed.
        LayoutTransition transition = new LayoutTransition();
        mHistoryLevels.setLayoutTransition(transition);

        return mView;
    }

    public void addHistoryResultInUI(int level, int percentage, boolean aborted) {
        // Width 0 with weight 1 divides the row equally among the blocks, so five blocks each get
        // a fifth.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        HistoryPageLevelBlockView levelBlock = new HistoryPageLevelBlockView(getActivity());
        levelBlock.setGravity(Gravity.CENTER);
        levelBlock.setLevel(level);
        levelBlock.setPercentage(percentage);
        levelBlock.setAborted(aborted);
        // Inserting at index 0 puts the newest result first in the row.
        mHistoryLevels.addView(levelBlock, 0, layoutParam);
        mNoIntervalView.setVisibility(View.INVISIBLE);
    }

    public void updateUIOnInit() {
        if(mState.mHistoryResult != null && mState.mHistoryResult.size() > 0) {
            mNoIntervalView.setVisibility(View.INVISIBLE);
        } else {
            mNoIntervalView.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps repeated onResume calls from duplicating blocks.
        mHistoryLevels.removeAllViews();
        if(mState.mHistoryResult != null) {
            // Only the last five results are shown. With 8 results, start is 3 and indices 3
            // through 7 are added. Because each one is inserted at index 0, the row ends as 7, 6,
            // 5, 4, 3.
            int start = mState.mHistoryResult.size() - 5;
            if(start < 0) {
                start = 0;
            }
            for (int i = start;
                 i < mState.mHistoryResult.size(); ++i) {
                Result r = mState.mHistoryResult.get(i);
                addHistoryResultInUI(r.level, r.percentage, r.aborted);
            }
        }
        updateAchievedUI();
    }

    private void updateAchievedUI() {
        // With a minimum of 0, this branch is taken from the start of the workout.
        if (mState.mAchievedIntervals >= mState.mMinimumIntervalCount) {
            mLevelLabel.setVisibility(View.VISIBLE);
            mCoachTextLabel.setText("Complete! Keep it up!");

            // Collects the levels of intervals that reached 100% without being aborted, sorted in
            // ascending order.
            ArrayList<Integer> levels = new ArrayList<>(mState.mHistoryResult.size());
            for(Result r: mState.mHistoryResult) {
                if(!r.aborted && r.percentage >= 100) {
                    levels.add(r.level);
                }
            }
            Collections.sort(levels);

            int achievedLevel = 0;
            // Picks the highest level that was completed at least the minimum number of times at
            // or above that level. For sorted levels [2,3,3,5] and a minimum of 3, the index is
            // 4-3=1, giving 3.
            if(mState.mMinimumIntervalCount > 0 && levels.size() >= mState.mMinimumIntervalCount) {
                achievedLevel = levels.get(levels.size() - mState.mMinimumIntervalCount);
            }
            mNumberLabel.setText(String.valueOf(achievedLevel));
        } else {
            mLevelLabel.setVisibility(View.INVISIBLE);
            // For example, a minimum of 4 with 1 achieved shows "3" above "intervals remaining".
            mNumberLabel.setText(String.valueOf(mState.mMinimumIntervalCount - mState.mAchievedIntervals));
            mCoachTextLabel.setText("intervals remaining");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching lets the state push new results straight into the views. Results recorded
        // while paused appear only when this rebuild runs at the next resume.
        mState.setFragment(this);
        updateUIOnInit();
    }

    @Override
    public void onPause() {
        super.onPause();
        mState.setFragment(null);
    }

    /**
     * Holds one finished interval: its level, its score as a whole percentage, and whether it was
     * aborted.
     */
    private static class Result {
        int level;
        int percentage;
        boolean aborted;
    }

    /**
     * Holds the results, the achieved count and the minimum for the whole workout. It stays
     * registered with WorkoutLiveData even while no fragment is attached, so results are recorded
     * in the background.
     */
    private static class HistoryResultState implements WorkoutLiveData.OnChangeHandler {
        boolean mWasWorkingOut;
        ArrayList<Result> mHistoryResult;
        HistoryPageFragment mFragment;
        int mCurrentLevel;
        /**
         * Read once from the level-0 goal when the state is built.
         */
        private int mMinimumIntervalCount = 0;
        private int mAchievedIntervals = 0;

        HistoryResultState() {
            mHistoryResult = new ArrayList<>();
            mCurrentLevel = 0;
            mWasWorkingOut = false;
            WorkoutLiveData.getInstance().registerOnChangeHandler(this);
            mMinimumIntervalCount = WorkoutGoal.getGoalForLevel(0).minimum_interval_count;
            // A non-positive minimum is logged and clamped to 0, which makes updateAchievedUI
            // treat the goal as met from the start.
            if(mMinimumIntervalCount <= 0) {
                OutputGlobals.fitness_analysis_w("minimum interval count <= 0! = %d", mMinimumIntervalCount);
                mMinimumIntervalCount = 0;
            }
        }

        @Override
        public void onLiveDataChanged(WorkoutLiveData data) {
            // A result is recorded only on the edge where working out stops. The cast truncates
            // the score, so 0.999 becomes 99, which does not count as complete.
            if(mWasWorkingOut && !data.is_working_out) {
                addHistoryResult(data.current_level, (int) (data.current_interval_score * 100.f), data.last_workout_aborted);
            }
            mWasWorkingOut = data.is_working_out;
            mCurrentLevel = data.current_level;
        }

        public void addHistoryResult(int level, int percentage, boolean aborted) {
            Result r = new Result();
            r.level = level;
            r.percentage = percentage;
            r.aborted = aborted;
            mHistoryResult.add(r);

            // Uses the same completion rule as the filter in updateAchievedUI: at least 100% and
            // not aborted.
            if(r.percentage >= 100 && !r.aborted) {
                mAchievedIntervals += 1;
            }

            // Pushes the change to the UI only when a resumed fragment is attached. Otherwise the
            // result waits for updateUIOnInit.
            if(mFragment != null) {
                mFragment.updateAchievedUI();
                mFragment.addHistoryResultInUI(level, percentage, aborted);
            }
        }

        void setFragment(HistoryPageFragment fragment) {
            mFragment = fragment;
        }
    }
}
