/*
 * Binds the slider circle view by id into SlideToEndView.mCircle during inject, and nulls it in
 * reset so the view drops the reference.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class SlideToEndView$$ViewInjector<T extends SlideToEndView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.slide_to_end_circle, "field 'mCircle'");
    target.mCircle = view;
  }

  @Override public void reset(T target) {
    target.mCircle = null;
  }
}
