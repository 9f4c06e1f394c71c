/*
 * Binds ReportActivity's report layout to its view fields and wires its feedback button, through
 * ButterKnife's injector interface. inject looks up each id in the source through the finder,
 * which raises an error if the view is absent, then casts it to the field's type. The string
 * passed with each lookup names the field or method for that error message. reset nulls the same
 * view fields so the activity drops its view references.
 */
package cc.moov.running;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.moov.running.ui.report.CadenceCell;
import cc.moov.running.ui.report.ElevationCell;
import cc.moov.running.ui.report.ImpactCell;
import cc.moov.running.ui.report.IntervalCell;
import cc.moov.running.ui.report.MainCell;
import cc.moov.running.ui.report.PaceCell;
import cc.moov.running.ui.report.RangeOfMotionCell;
import cc.moov.running.ui.report.StoryCell;
import cc.moov.sharedlib.ui.MyScrollView;

/**
 * The generic bound lets one injector fill a ReportActivity or any subclass of it. target is final
 * so the anonymous click listener below can capture it.
 */
public class ReportActivity$$ViewInjector<T extends ReportActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails at once on a missing id, so the layout given to the activity
        // must contain every id listed here.
        view = (View) finder.findRequiredView(source, R.id.cell_main,
                "field 'mMainCell'");
        target.mMainCell = (MainCell) finder.castView(view, R.id.cell_main, "field 'mMainCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_story,
                "field 'mStoryCell'");
        target.mStoryCell = (StoryCell) finder.castView(view, R.id.cell_story, "field 'mStoryCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_impact,
                "field 'mImpactCell'");
        target.mImpactCell = (ImpactCell) finder.castView(view, R.id.cell_impact, "field 'mImpactCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_interval,
                "field 'mIntervalCell'");
        target.mIntervalCell = (IntervalCell) finder.castView(view, R.id.cell_interval, "field 'mIntervalCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_cadence,
                "field 'mCadenceCell'");
        target.mCadenceCell = (CadenceCell) finder.castView(view, R.id.cell_cadence, "field 'mCadenceCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_elevation,
                "field 'mElevationCell'");
        target.mElevationCell = (ElevationCell) finder.castView(view, R.id.cell_elevation, "field 'mElevationCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_pace,
                "field 'mPaceCell'");
        target.mPaceCell = (PaceCell) finder.castView(view, R.id.cell_pace, "field 'mPaceCell'");

        view = (View) finder.findRequiredView(source, R.id.cell_range_of_motion,
                "field 'mRangeOfMotionCell'");
        target.mRangeOfMotionCell = (RangeOfMotionCell) finder.castView(view, R.id.cell_range_of_motion,
                "field 'mRangeOfMotionCell'");

        view = (View) finder.findRequiredView(source, R.id.scroll_view,
                "field 'mScrollView'");
        target.mScrollView = (MyScrollView) finder.castView(view, R.id.scroll_view, "field 'mScrollView'");

        view = (View) finder.findRequiredView(source, R.id.no_gps_area,
                "field 'mNoGpsLayout'");
        target.mNoGpsLayout = (LinearLayout) finder.castView(view, R.id.no_gps_area, "field 'mNoGpsLayout'");

        view = (View) finder.findRequiredView(source, R.id.no_gps_text,
                "field 'mNoGpsTextView'");
        target.mNoGpsTextView = (TextView) finder.castView(view, R.id.no_gps_text, "field 'mNoGpsTextView'");

        // The feedback button is looked up only to attach a listener, so it gets no field and
        // reset has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.btn_feedback,
                "method 'onFeedbackClicked'");
        // ButterKnife's debouncing listener ignores further clicks until the main thread handles
        // the re-enable it posts, so rapid repeated taps reach onFeedbackClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onFeedbackClicked(v);
            }
        });
    }

    @Override
    public void reset(final T target) {
        // Clears every field that inject assigned; after reset, the cells must not be used until
        // inject runs again.
        target.mMainCell = null;
        target.mStoryCell = null;
        target.mImpactCell = null;
        target.mIntervalCell = null;
        target.mCadenceCell = null;
        target.mElevationCell = null;
        target.mPaceCell = null;
        target.mRangeOfMotionCell = null;
        target.mScrollView = null;
        target.mNoGpsLayout = null;
        target.mNoGpsTextView = null;
    }
}
