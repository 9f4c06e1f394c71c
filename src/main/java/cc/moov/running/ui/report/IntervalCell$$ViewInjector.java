/*
 * Binds IntervalCell's title, subtitle, tips text and interval graph fields to views looked up by
 * id inside a source object. Each lookup is required, so an absent id fails with a message naming
 * the field, and each view is cast to the field's type. reset sets all four fields back to null so
 * the cell drops its view references.
 */
package cc.moov.running.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class IntervalCell$$ViewInjector<T extends IntervalCell> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mTextViewSubtitle'");
    target.mTextViewSubtitle = finder.castView(view, R.id.subtitle, "field 'mTextViewSubtitle'");
    view = finder.findRequiredView(source, R.id.text_tips, "field 'mTextTipsView'");
    target.mTextTipsView = finder.castView(view, R.id.text_tips, "field 'mTextTipsView'");
    view = finder.findRequiredView(source, R.id.interval_graph, "field 'mIntervalGraph'");
    target.mIntervalGraph = finder.castView(view, R.id.interval_graph, "field 'mIntervalGraph'");
  }

  @Override public void reset(T target) {
    target.mTextViewTitle = null;
    target.mTextViewSubtitle = null;
    target.mTextTipsView = null;
    target.mIntervalGraph = null;
  }
}
