/*
 * Binds the pre-workout screen: inject stores the required slider view in mSlider and makes the
 * start button call startClicked through a debouncing listener, and reset clears mSlider.
 */
package cc.moov.running;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PreWorkoutActivity$$ViewInjector<T extends PreWorkoutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slider, "field 'mSlider'");
    target.mSlider = finder.castView(view, R.id.slider, "field 'mSlider'");
    view = finder.findRequiredView(source, R.id.start_button, "method 'startClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.mSlider = null;
  }
}
