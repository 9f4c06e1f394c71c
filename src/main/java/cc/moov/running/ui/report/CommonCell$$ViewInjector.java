/*
 * Binds the six view fields of a CommonCell to views found by id inside a source object, and
 * clears them again. inject looks up each id as a required view, so an absent id fails with a
 * message naming the field, and then casts the view to the field's type. reset sets every field
 * back to null so the cell no longer holds its views.
 */
package cc.moov.running.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class CommonCell$$ViewInjector<T extends CommonCell> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error raised when the id cannot be found in the
    // source.
    view = finder.findRequiredView(source, R.id.graph, "field 'mGraph'");
    target.mGraph = finder.castView(view, R.id.graph, "field 'mGraph'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.unit_text, "field 'mUnitTextView'");
    target.mUnitTextView = finder.castView(view, R.id.unit_text, "field 'mUnitTextView'");
    view = finder.findRequiredView(source, R.id.highlight_value, "field 'mHighlightTextView'");
    target.mHighlightTextView = finder.castView(view, R.id.highlight_value, "field 'mHighlightTextView'");
    view = finder.findRequiredView(source, R.id.secondary_highlight_value, "field 'mSecondaryHighlightValue'");
    target.mSecondaryHighlightValue = finder.castView(view, R.id.secondary_highlight_value, "field 'mSecondaryHighlightValue'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.description, "field 'mDescriptionTextView'");
  }

  /**
   * After reset, setReportDataSource in any subclass would dereference null views, so it must not
   * run until inject binds them again.
   */
  @Override public void reset(T target) {
    target.mGraph = null;
    target.mTitleTextView = null;
    target.mUnitTextView = null;
    target.mHighlightTextView = null;
    target.mSecondaryHighlightValue = null;
    target.mDescriptionTextView = null;
  }
}
