/*
 * Binds the live screen's layout views to the matching LiveScreenActivity fields and wires two
 * click handlers. inject finds each id in the source through the finder, casts the view to the
 * field's type and stores it on the target. The end and coach-settings buttons get listeners that
 * call back into the target. reset nulls the same nine fields so the activity no longer holds its
 * views.
 */
package cc.moov.running;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.moov.running.ui.livescreen.SlideToEndView;
import cc.moov.running.ui.livescreen.WorkoutStateDotsView;

public class LiveScreenActivity$$ViewInjector<T extends LiveScreenActivity> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the field or method that needs the id, and the finder reports it
   * when the view is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.slide_to_end, "field 'mSlideToEndView'");
    target.mSlideToEndView = finder.castView(view, R.id.slide_to_end, "field 'mSlideToEndView'");
    view = finder.findRequiredView(source, R.id.current_level, "field 'mCurrentLevelLabel'");
    target.mCurrentLevelLabel = finder.castView(view, R.id.current_level, "field 'mCurrentLevelLabel'");
    view = finder.findRequiredView(source, R.id.current_interval, "field 'mCurrentIntervalLabel'");
    target.mCurrentIntervalLabel = finder.castView(view, R.id.current_interval, "field 'mCurrentIntervalLabel'");
    view = finder.findRequiredView(source, R.id.total_distance, "field 'mTotalDistanceLabel'");
    target.mTotalDistanceLabel = finder.castView(view, R.id.total_distance, "field 'mTotalDistanceLabel'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'mTotalTimeLabel'");
    target.mTotalTimeLabel = finder.castView(view, R.id.total_time, "field 'mTotalTimeLabel'");
    view = finder.findRequiredView(source, R.id.workout_state_dots_view, "field 'mWorkoutStateDotsView'");
    target.mWorkoutStateDotsView = finder.castView(view, R.id.workout_state_dots_view, "field 'mWorkoutStateDotsView'");
    view = finder.findRequiredView(source, R.id.main_block, "field 'mMainBlock'");
    // mMainBlock is declared as a plain View, so the found view is stored without a cast.
    target.mMainBlock = view;
    // One lookup serves both the field and the click method, so the description names both.
    view = finder.findRequiredView(source, R.id.end_button, "field 'mEndButton' and method 'endButtonClicked'");
    target.mEndButton = finder.castView(view, R.id.end_button, "field 'mEndButton'");
    // DebouncingOnClickListener drops clicks that come in quick succession after one it has passed
    // on, so a fast double tap does not toggle pause twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.endButtonClicked();
        }
      });
    // This button has no field, so only its listener is attached and reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.button_coach_settings, "method 'coachSettingsButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.coachSettingsButtonClicked();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mSlideToEndView = null;
    target.mCurrentLevelLabel = null;
    target.mCurrentIntervalLabel = null;
    target.mTotalDistanceLabel = null;
    target.mTotalTimeLabel = null;
    target.mWorkoutStateDotsView = null;
    target.mMainBlock = null;
    target.mEndButton = null;
  }
}
