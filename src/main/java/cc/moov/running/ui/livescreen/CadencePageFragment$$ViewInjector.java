/*
 * Binds the cadence TextView and StepAnimationView from a view hierarchy into
 * CadencePageFragment's fields, and reset() nulls them again. findRequiredView throws when an id
 * is absent, so the layout must contain both views.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;

import butterknife.ButterKnife;

import cc.moov.running.R;

public class CadencePageFragment$$ViewInjector<T extends CadencePageFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cadence, "field 'mCadence'");
        target.mCadence = finder.castView(view, R.id.cadence, "field 'mCadence'");
        view = finder.findRequiredView(source, R.id.step_animation, "field 'mStepAnimationView'");
        target.mStepAnimationView = finder.castView(view, R.id.step_animation, "field 'mStepAnimationView'");
    }

    /**
     * After reset the fragment's view fields are null, which doFrame checks for.
     */
    @Override public void reset(T target) {
        target.mCadence = null;
        target.mStepAnimationView = null;
    }
}
