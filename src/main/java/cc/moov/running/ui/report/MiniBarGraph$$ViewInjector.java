/*
 * Binds the four child views that MiniBarGraph reads, by their resource ids. inject finds each
 * view in source, casts it to the field's type and stores it on target, passing a description of
 * the field for error messages. reset nulls the same fields.
 */
package cc.moov.running.ui.report;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class MiniBarGraph$$ViewInjector<T extends MiniBarGraph> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.graph_container, "field 'mScrollView'");
    target.mScrollView = (HorizontalScrollView) finder.castView(view, R.id.graph_container, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.text1, "field 'mTextView1'");
    target.mTextView1 = (TextView) finder.castView(view, R.id.text1, "field 'mTextView1'");
    view = finder.findRequiredView(source, R.id.text2, "field 'mTextView2'");
    target.mTextView2 = (TextView) finder.castView(view, R.id.text2, "field 'mTextView2'");
    view = finder.findRequiredView(source, R.id.text3, "field 'mTextView3'");
    target.mTextView3 = (TextView) finder.castView(view, R.id.text3, "field 'mTextView3'");
  }

  /**
   * Clears every field that inject set, so target no longer holds those views.
   */
  @Override public void reset(T target) {
    target.mScrollView = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
  }
}
