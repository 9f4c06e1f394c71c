/*
 * Binds the inner level block, the percentage text and the percent sign of a
 * HistoryPageLevelBlockView. Each view is required, and the matching reset nulls all three.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class HistoryPageLevelBlockView$$ViewInjector<T extends HistoryPageLevelBlockView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_inner_level_block, "field 'mLevelBlockView'");
    target.mLevelBlockView = finder.castView(view, R.id.history_inner_level_block, "field 'mLevelBlockView'");
    view = finder.findRequiredView(source, R.id.history_percentage, "field 'mPercentage'");
    target.mPercentage = finder.castView(view, R.id.history_percentage, "field 'mPercentage'");
    view = finder.findRequiredView(source, R.id.history_percent_sign, "field 'mPercentSign'");
    target.mPercentSign = finder.castView(view, R.id.history_percent_sign, "field 'mPercentSign'");
  }

  @Override public void reset(T target) {
    target.mLevelBlockView = null;
    target.mPercentage = null;
    target.mPercentSign = null;
  }
}
