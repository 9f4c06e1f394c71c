/*
 * Shows a fractional level as two stacked level blocks that cross-fade and slide as the level
 * changes, plus a goal panel for the nearest whole level. onCreateView inflates and binds the
 * layout, then adds a listener that re-applies the stored level whenever the view height changes,
 * because the block offsets scale with that height. setMinLevel and setMaxLevel should be called
 * before setCurrentLevel, since both the clamping and the visibility checks read them, and they
 * start at 0.
 */
package cc.moov.running.ui.livescreen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class LevelOverlayFragment extends Fragment {
	public static LevelOverlayFragment newInstance() {
		LevelOverlayFragment fragment = new LevelOverlayFragment();
		return fragment;
	}
	public LevelOverlayFragment() {
	}
	private float mCurrentLevel;
	private int mMinLevel;
	private int mMaxLevel;
	/**
	 * -1 means no goal has been loaded yet, so the first call with a level of -0.5 or more loads
	 * one.
	 */
	private int mShowGoalsForLevel = -1;

	/**
	 * Last seen height of the root view, 0 before the first layout, which leaves both blocks
	 * untranslated until then.
	 */
	private int mViewHeight;

	@InjectView(R.id.current_level) LevelBlockView mCurrentLevelBlock;
	@InjectView(R.id.next_level) LevelBlockView mNextLevelBlock;
	private int mIntervalCount;
	private String mLabel1Text;
	private String mItem1Text;
	private String mLabel2Text;
	private String mItem2Text;
	private String mLabel3Text;
	private String mItem3Text;
	@InjectView(R.id.goal_label1) TextView mLabel1;
	@InjectView(R.id.goal_item1) TextView mItem1;
	@InjectView(R.id.goal_label2) TextView mLabel2;
	@InjectView(R.id.goal_item2) TextView mItem2;
	@InjectView(R.id.goal_label3) TextView mLabel3;
	@InjectView(R.id.goal_item3) TextView mItem3;
	@InjectView(R.id.interval_count) TextView mIntervalCountLabel;
	@InjectView(R.id.goal_block) View mGoalBlock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_livescreen_level_overlay, container, false);
		ButterKnife.inject(this, v);
		setupOnLayoutChangeListener(v);
		return v;
	}
	protected void setupOnLayoutChangeListener(View v) {
		v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only a height change matters, and it re-runs setCurrentLevel so the translations
				// use the new height.
				if (mViewHeight != v.getHeight()) {
					mViewHeight = v.getHeight();
					setCurrentLevel(mCurrentLevel);
				}
			}
		});
	}
	@SuppressWarnings("ConstantConditions")
	public void setCurrentLevel(float currentLevel) {
		// Set the leveling blocks
		mCurrentLevel = currentLevel;
		// Levels outside min..max are pulled halfway back toward the range. With min 1 and max 5,
		// level 0 becomes 0.5 and level 7 becomes 6.
		float modifiedCurrentLevel;
		if (mCurrentLevel < mMinLevel) {
			// Below min level - halve the distance to min
			modifiedCurrentLevel = mMinLevel - (mMinLevel - mCurrentLevel)/2;
		} else if (mCurrentLevel > mMaxLevel) {
			// Above max level - halve the distance to max
			modifiedCurrentLevel = mMaxLevel + (mCurrentLevel - mMaxLevel)/2;
		} else {
			modifiedCurrentLevel = mCurrentLevel;
		}
		// The cast truncates, so 2.3 gives block levels 2 and 3 with alphas 0.7 and 0.3. The
		// current block rises by 0.3 of the height, and the next block sits 0.7 of the height
		// below, so both slide up as the level grows.
		int curIntegerLevel = (int) modifiedCurrentLevel;
		float leftover = modifiedCurrentLevel - curIntegerLevel;
		mCurrentLevelBlock.setLevel(curIntegerLevel);
		mNextLevelBlock.setLevel(curIntegerLevel + 1);
		mCurrentLevelBlock.setAlpha(1 - leftover);
		mNextLevelBlock.setAlpha(leftover);
		// A block whose level falls outside min..max is hidden. For example, at 0.5 with min 1,
		// level 0 gets alpha 0 and level 1 keeps alpha 0.5.
		if (curIntegerLevel < mMinLevel || curIntegerLevel > mMaxLevel) {
			mCurrentLevelBlock.setAlpha(0);
		}
		if (curIntegerLevel + 1 < mMinLevel || curIntegerLevel + 1 > mMaxLevel) {
			mNextLevelBlock.setAlpha(0);
		}
		mCurrentLevelBlock.setTranslationY(-mViewHeight * leftover);
		mNextLevelBlock.setTranslationY(mViewHeight * (1 - leftover));

		// Set the goal text. Makes alpha animation and layout changes easier.
		// Do this only as often as almost-integer levels change
		int showGoalsForLevel = (int) (mCurrentLevel + 0.5);
		// Goal data reloads only when the rounded level changes: 2.49 stays on goal 2, and 2.5
		// switches to goal 3.
		if (showGoalsForLevel != mShowGoalsForLevel) {
			mShowGoalsForLevel = showGoalsForLevel;
			WorkoutGoal goal = WorkoutGoal.getGoalForLevel(mShowGoalsForLevel);
			goal.fillGoalDetails();
			mIntervalCount = goal.minimum_interval_count;
			mLabel1Text = goal.goalType1;
			mItem1Text = goal.goal1;
			mLabel2Text = goal.goalType2;
			mItem2Text = goal.goal2;
			mLabel3Text = goal.goalType3;
			mItem3Text = goal.goal3;
			setGoalTexts();
		}
		if (mShowGoalsForLevel >= mMinLevel && mShowGoalsForLevel <= mMaxLevel) {
			// Uses the unclamped level, so the panel is opaque at a whole level and fades out
			// toward the half. For example, 2.25 gives an alpha of 0.5.
			mGoalBlock.setAlpha(1 - Math.abs((mCurrentLevel - mShowGoalsForLevel) * 2));
		} else {
			mGoalBlock.setAlpha(0);
		}
	}
	/**
	 * The six goal texts are written only once goal data has been loaded. The interval label is
	 * always written and reads "0 intervals" before then.
	 */
	public void setGoalTexts() {
		if (mLabel1Text != null) {
			mLabel1.setText(mLabel1Text);
			mItem1.setText(mItem1Text);
			mLabel2.setText(mLabel2Text);
			mItem2.setText(mItem2Text);
			mLabel3.setText(mLabel3Text);
			mItem3.setText(mItem3Text);
		}
		mIntervalCountLabel.setText(String.format("%d intervals", mIntervalCount));
	}
	public void setMaxLevel(int maxLevel) {
		mMaxLevel = maxLevel;
	}
	public void setMinLevel(int minLevel) {
		mMinLevel = minLevel;
	}
	/**
	 * Reports 0 when no view exists yet, and setAlpha below does nothing in that case.
	 */
	public float getAlpha() {
		return getView() != null ? getView().getAlpha() : 0;
	}
	public void setAlpha(float alpha) {
		if (getView() != null) { getView().setAlpha(alpha); }
	}
}
