/*
 * Binds the reduced-coaching switch and the title label into CoachSettingsDialog's fields, and
 * wires the save button to saveButtonPressed. The button itself is not stored; it only receives
 * the click listener.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.moov.running.R;

public class CoachSettingsDialog$$ViewInjector<T extends CoachSettingsDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.reduced_coaching_switch, "field 'mReducedCoachingSwitch'");
        target.mReducedCoachingSwitch = finder.castView(view, R.id.reduced_coaching_switch, "field 'mReducedCoachingSwitch'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleLabel'");
        target.mTitleLabel = finder.castView(view, R.id.title, "field 'mTitleLabel'");
        // DebouncingOnClickListener ignores further clicks until its pending reset runs on the
        // main thread, so a double tap calls saveButtonPressed once.
        view = finder.findRequiredView(source, R.id.button_save, "method 'saveButtonPressed'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.saveButtonPressed();
                    }
                });
    }

    /**
     * Only the two fields are cleared; the save button keeps its listener.
     */
    @Override public void reset(T target) {
        target.mReducedCoachingSwitch = null;
        target.mTitleLabel = null;
    }
}
