/*
 * Binds the views of the extras page layout to the matching fields of an ExtrasPageFragment, and
 * clears those fields again. inject finds each id in the source, requires it to be present and
 * casts it to the field's type; reset nulls the same seven fields.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class ExtrasPageFragment$$ViewInjector<T extends ExtrasPageFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids, or with a view of the wrong
   * type, fails here with an exception whose message names the field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label1, "field 'mLabel1'");
    target.mLabel1 = finder.castView(view, R.id.label1, "field 'mLabel1'");
    view = finder.findRequiredView(source, R.id.item1, "field 'mItem1'");
    target.mItem1 = finder.castView(view, R.id.item1, "field 'mItem1'");
    view = finder.findRequiredView(source, R.id.label2, "field 'mLabel2'");
    target.mLabel2 = finder.castView(view, R.id.label2, "field 'mLabel2'");
    view = finder.findRequiredView(source, R.id.item2, "field 'mItem2'");
    target.mItem2 = finder.castView(view, R.id.item2, "field 'mItem2'");
    view = finder.findRequiredView(source, R.id.label3, "field 'mLabel3'");
    target.mLabel3 = finder.castView(view, R.id.label3, "field 'mLabel3'");
    view = finder.findRequiredView(source, R.id.item3, "field 'mItem3'");
    target.mItem3 = finder.castView(view, R.id.item3, "field 'mItem3'");
    view = finder.findRequiredView(source, R.id.searching_for_gps, "field 'mSearchingForGpsView'");
    target.mSearchingForGpsView = finder.castView(view, R.id.searching_for_gps, "field 'mSearchingForGpsView'");
  }

  /**
   * Clears exactly the fields inject sets, so a field added to one method must also be added to
   * the other.
   */
  @Override public void reset(T target) {
    target.mLabel1 = null;
    target.mItem1 = null;
    target.mLabel2 = null;
    target.mItem2 = null;
    target.mLabel3 = null;
    target.mItem3 = null;
    target.mSearchingForGpsView = null;
  }
}
