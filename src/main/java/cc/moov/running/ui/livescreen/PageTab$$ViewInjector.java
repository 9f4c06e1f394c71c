/*
 * Binds the title TextView by id into PageTab.mTitle during inject, and nulls it in reset. The
 * lookup is required, so the tab layout must contain that id.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class PageTab$$ViewInjector<T extends PageTab> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
  }

  @Override public void reset(T target) {
    target.mTitle = null;
  }
}
