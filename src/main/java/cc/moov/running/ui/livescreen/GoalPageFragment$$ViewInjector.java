/*
 * Binds the goal page's level block, three label/value text pairs and the interval count label to
 * a GoalPageFragment's fields. The ids carry a goal_ prefix that the field names do not, and
 * interval_count maps to mIntervalCountLabel.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class GoalPageFragment$$ViewInjector<T extends GoalPageFragment> implements ButterKnife.Injector<T> {
  /**
   * Every view is required. A missing id or a view of the wrong type throws an exception that
   * names the field being bound.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_block, "field 'mLevelBlock'");
    target.mLevelBlock = finder.castView(view, R.id.level_block, "field 'mLevelBlock'");
    view = finder.findRequiredView(source, R.id.goal_label1, "field 'mLabel1'");
    target.mLabel1 = finder.castView(view, R.id.goal_label1, "field 'mLabel1'");
    view = finder.findRequiredView(source, R.id.goal_item1, "field 'mItem1'");
    target.mItem1 = finder.castView(view, R.id.goal_item1, "field 'mItem1'");
    view = finder.findRequiredView(source, R.id.goal_label2, "field 'mLabel2'");
    target.mLabel2 = finder.castView(view, R.id.goal_label2, "field 'mLabel2'");
    view = finder.findRequiredView(source, R.id.goal_item2, "field 'mItem2'");
    target.mItem2 = finder.castView(view, R.id.goal_item2, "field 'mItem2'");
    view = finder.findRequiredView(source, R.id.goal_label3, "field 'mLabel3'");
    target.mLabel3 = finder.castView(view, R.id.goal_label3, "field 'mLabel3'");
    view = finder.findRequiredView(source, R.id.goal_item3, "field 'mItem3'");
    target.mItem3 = finder.castView(view, R.id.goal_item3, "field 'mItem3'");
    view = finder.findRequiredView(source, R.id.interval_count, "field 'mIntervalCountLabel'");
    target.mIntervalCountLabel = finder.castView(view, R.id.interval_count, "field 'mIntervalCountLabel'");
  }

  /**
   * Nulls the same eight fields inject assigns, so the fragment keeps no references to released
   * views.
   */
  @Override public void reset(T target) {
    target.mLevelBlock = null;
    target.mLabel1 = null;
    target.mItem1 = null;
    target.mLabel2 = null;
    target.mItem2 = null;
    target.mLabel3 = null;
    target.mItem3 = null;
    target.mIntervalCountLabel = null;
  }
}
