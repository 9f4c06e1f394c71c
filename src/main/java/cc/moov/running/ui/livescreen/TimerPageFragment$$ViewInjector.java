/*
 * Binds the timer page layout's four views into the matching fields of a TimerPageFragment by
 * resource id, and clears those fields again in reset. ButterKnife.inject in the fragment drives
 * it.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class TimerPageFragment$$ViewInjector<T extends TimerPageFragment> implements ButterKnife.Injector<T> {
    /**
     * Each field is looked up with findRequiredView, which fails when the id is absent from the
     * inflated layout. castView then converts the view to the field's declared type, such as
     * TimerTrack or TextView.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.track, "field 'mTimerTrack'");
        target.mTimerTrack = finder.castView(view, R.id.track, "field 'mTimerTrack'");
        view = finder.findRequiredView(source, R.id.time_remaining_text, "field 'mTimeRemainingText'");
        target.mTimeRemainingText = finder.castView(view, R.id.time_remaining_text, "field 'mTimeRemainingText'");
        view = finder.findRequiredView(source, R.id.time_remaining, "field 'mTimeRemaining'");
        target.mTimeRemaining = finder.castView(view, R.id.time_remaining, "field 'mTimeRemaining'");
        view = finder.findRequiredView(source, R.id.unit_text, "field 'mUnitText'");
        target.mUnitText = finder.castView(view, R.id.unit_text, "field 'mUnitText'");
    }

    /**
     * Nulls every bound field so the fragment stops holding its views once they are released.
     */
    @Override public void reset(T target) {
        target.mTimerTrack = null;
        target.mTimeRemainingText = null;
        target.mTimeRemaining = null;
        target.mUnitText = null;
    }
}
