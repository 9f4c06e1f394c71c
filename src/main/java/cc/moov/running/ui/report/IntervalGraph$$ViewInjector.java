/*
 * Binds the pager, the page indicator and the three label views of an IntervalGraph from its
 * inflated layout by id, and clears them again in reset.
 */
package cc.moov.running.ui.report;

import android.view.View;

import butterknife.ButterKnife;

public class IntervalGraph$$ViewInjector<T extends IntervalGraph> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required, so an id missing from the layout fails here rather than
   * leaving a field null. The lookup and the cast to the field's type are separate calls.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cc.moov.running.R.id.interval_graph_container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, cc.moov.running.R.id.interval_graph_container, "field 'mViewPager'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.pager_indicator, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, cc.moov.running.R.id.pager_indicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.label1, "field 'mLabel1TextView'");
    target.mLabel1TextView = finder.castView(view, cc.moov.running.R.id.label1, "field 'mLabel1TextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.label2, "field 'mLabel2TextView'");
    target.mLabel2TextView = finder.castView(view, cc.moov.running.R.id.label2, "field 'mLabel2TextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.label3, "field 'mLabel3TextView'");
    target.mLabel3TextView = finder.castView(view, cc.moov.running.R.id.label3, "field 'mLabel3TextView'");
  }

  /**
   * Nulls the same five fields that inject set.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mLabel1TextView = null;
    target.mLabel2TextView = null;
    target.mLabel3TextView = null;
  }
}
