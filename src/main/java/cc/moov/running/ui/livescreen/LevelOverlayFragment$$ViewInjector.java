/*
 * Binds the level overlay layout's views into the fields of a LevelOverlayFragment, and clears
 * them again. inject looks up each view by id in the source, casts it to the field's type and
 * assigns it. reset nulls the same ten fields. The fragment must therefore have its layout
 * inflated before inject runs, and reset lets it drop the view references once those views go
 * away.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class LevelOverlayFragment$$ViewInjector<T extends LevelOverlayFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView fetches the view by id, and castView converts it
   * to the field's type. The quoted field name is passed so that a missing or wrongly typed view
   * can be reported against the field it was meant for.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.current_level, "field 'mCurrentLevelBlock'");
    target.mCurrentLevelBlock = (LevelBlockView) finder.castView(view, R.id.current_level, "field 'mCurrentLevelBlock'");
    view = (View) finder.findRequiredView(source, R.id.next_level, "field 'mNextLevelBlock'");
    target.mNextLevelBlock = (LevelBlockView) finder.castView(view, R.id.next_level, "field 'mNextLevelBlock'");
    view = (View) finder.findRequiredView(source, R.id.goal_label1, "field 'mLabel1'");
    target.mLabel1 = (TextView) finder.castView(view, R.id.goal_label1, "field 'mLabel1'");
    view = (View) finder.findRequiredView(source, R.id.goal_item1, "field 'mItem1'");
    target.mItem1 = (TextView) finder.castView(view, R.id.goal_item1, "field 'mItem1'");
    view = (View) finder.findRequiredView(source, R.id.goal_label2, "field 'mLabel2'");
    target.mLabel2 = (TextView) finder.castView(view, R.id.goal_label2, "field 'mLabel2'");
    view = (View) finder.findRequiredView(source, R.id.goal_item2, "field 'mItem2'");
    target.mItem2 = (TextView) finder.castView(view, R.id.goal_item2, "field 'mItem2'");
    view = (View) finder.findRequiredView(source, R.id.goal_label3, "field 'mLabel3'");
    target.mLabel3 = (TextView) finder.castView(view, R.id.goal_label3, "field 'mLabel3'");
    view = (View) finder.findRequiredView(source, R.id.goal_item3, "field 'mItem3'");
    target.mItem3 = (TextView) finder.castView(view, R.id.goal_item3, "field 'mItem3'");
    view = (View) finder.findRequiredView(source, R.id.interval_count, "field 'mIntervalCountLabel'");
    target.mIntervalCountLabel = (TextView) finder.castView(view, R.id.interval_count, "field 'mIntervalCountLabel'");
    // mGoalBlock is declared as a plain View, so no cast step is needed and the found view is
    // assigned directly.
    view = (View) finder.findRequiredView(source, R.id.goal_block, "field 'mGoalBlock'");
    target.mGoalBlock = view;
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the fragment keeps no views from
   * a destroyed layout.
   */
  @Override public void reset(T target) {
    target.mCurrentLevelBlock = null;
    target.mNextLevelBlock = null;
    target.mLabel1 = null;
    target.mItem1 = null;
    target.mLabel2 = null;
    target.mItem2 = null;
    target.mLabel3 = null;
    target.mItem3 = null;
    target.mIntervalCountLabel = null;
    target.mGoalBlock = null;
  }
}
