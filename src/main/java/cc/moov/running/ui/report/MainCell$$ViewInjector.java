/*
 * Binds the eleven views of a MainCell from its inflated layout by id, and clears them again.
 * inject looks up each id in source, casts the view to the field's type and assigns it; reset sets
 * the same fields back to null. Each quoted field name describes which field a lookup is for.
 */
package cc.moov.running.ui.report;

import android.view.View;

import butterknife.ButterKnife;

public class MainCell$$ViewInjector<T extends MainCell> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so an id missing from the layout makes findRequiredView fail instead
   * of leaving a field null. The find and the cast are separate steps for each field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cc.moov.running.R.id.title, "field 'mTitleTextView'");
    // mTitleTextView and mTitleEditText both hold the title, and MainCell shows only one of them
    // at a time.
    target.mTitleTextView = finder.castView(view, cc.moov.running.R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.edit_title, "field 'mTitleEditText'");
    target.mTitleEditText = finder.castView(view, cc.moov.running.R.id.edit_title, "field 'mTitleEditText'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.date, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, cc.moov.running.R.id.date, "field 'mDateTextView'");
    // The four item labels are bound first, then the four value fields, both in the same 1 to 4
    // order.
    view = finder.findRequiredView(source, cc.moov.running.R.id.item1, "field 'mItemOneTextView'");
    target.mItemOneTextView = finder.castView(view, cc.moov.running.R.id.item1, "field 'mItemOneTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.item2, "field 'mItemTwoTextView'");
    target.mItemTwoTextView = finder.castView(view, cc.moov.running.R.id.item2, "field 'mItemTwoTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.item3, "field 'mItemThreeTextView'");
    target.mItemThreeTextView = finder.castView(view, cc.moov.running.R.id.item3, "field 'mItemThreeTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.item4, "field 'mItemFourTextView'");
    target.mItemFourTextView = finder.castView(view, cc.moov.running.R.id.item4, "field 'mItemFourTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.value1, "field 'mValueOneTextView'");
    target.mValueOneTextView = finder.castView(view, cc.moov.running.R.id.value1, "field 'mValueOneTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.value2, "field 'mValueTwoTextView'");
    target.mValueTwoTextView = finder.castView(view, cc.moov.running.R.id.value2, "field 'mValueTwoTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.value3, "field 'mValueThreeTextView'");
    target.mValueThreeTextView = finder.castView(view, cc.moov.running.R.id.value3, "field 'mValueThreeTextView'");
    view = finder.findRequiredView(source, cc.moov.running.R.id.value4, "field 'mValueFourTextView'");
    target.mValueFourTextView = finder.castView(view, cc.moov.running.R.id.value4, "field 'mValueFourTextView'");
  }

  /**
   * Clears every field inject set, so the target holds no references to the views after reset.
   */
  @Override public void reset(T target) {
    target.mTitleTextView = null;
    target.mTitleEditText = null;
    target.mDateTextView = null;
    target.mItemOneTextView = null;
    target.mItemTwoTextView = null;
    target.mItemThreeTextView = null;
    target.mItemFourTextView = null;
    target.mValueOneTextView = null;
    target.mValueTwoTextView = null;
    target.mValueThreeTextView = null;
    target.mValueFourTextView = null;
  }
}
