/*
 * Binds StoryCell's title, subtitle, level block and content views by resource id. inject finds
 * each view in source, casts it to the field's type and stores it on target, passing the field's
 * description for error messages. reset nulls the same fields.
 */
package cc.moov.running.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class StoryCell$$ViewInjector<T extends StoryCell> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitleTextView'");
    target.mSubtitleTextView = (TextView) finder.castView(view, R.id.subtitle, "field 'mSubtitleTextView'");
    view = finder.findRequiredView(source, R.id.level_block, "field 'mLevelBlockView'");
    target.mLevelBlockView = (LevelBlockView) finder.castView(view, R.id.level_block, "field 'mLevelBlockView'");
    view = finder.findRequiredView(source, R.id.content_text_view, "field 'mContentTextView'");
    target.mContentTextView = (TextView) finder.castView(view, R.id.content_text_view, "field 'mContentTextView'");
  }

  /**
   * Nulls the four fields again so target drops its references to the views.
   */
  @Override public void reset(T target) {
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mLevelBlockView = null;
    target.mContentTextView = null;
  }
}
