/*
 * Binds the history page's level row, no-interval indicator, level label, number label and coach
 * text to a HistoryPageFragment. The current_level id binds to mNumberLabel.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class HistoryPageFragment$$ViewInjector<T extends HistoryPageFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. A missing or wrongly typed view throws an exception naming the
   * field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_levels, "field 'mHistoryLevels'");
    target.mHistoryLevels = finder.castView(view, R.id.history_levels, "field 'mHistoryLevels'");
    view = finder.findRequiredView(source, R.id.no_interval_indicator, "field 'mNoIntervalView'");
    target.mNoIntervalView = finder.castView(view, R.id.no_interval_indicator, "field 'mNoIntervalView'");
    view = finder.findRequiredView(source, R.id.level_label, "field 'mLevelLabel'");
    target.mLevelLabel = finder.castView(view, R.id.level_label, "field 'mLevelLabel'");
    view = finder.findRequiredView(source, R.id.current_level, "field 'mNumberLabel'");
    target.mNumberLabel = finder.castView(view, R.id.current_level, "field 'mNumberLabel'");
    view = finder.findRequiredView(source, R.id.coach_text, "field 'mCoachTextLabel'");
    target.mCoachTextLabel = finder.castView(view, R.id.coach_text, "field 'mCoachTextLabel'");
  }

  /**
   * Nulls each field that inject assigns, and only those.
   */
  @Override public void reset(T target) {
    target.mHistoryLevels = null;
    target.mNoIntervalView = null;
    target.mLevelLabel = null;
    target.mNumberLabel = null;
    target.mCoachTextLabel = null;
  }
}
