/*
 * A compound view that shows one finished interval: its level, its percentage, and a level block
 * that is active when the interval reached 100%. It inflates its layout into itself and binds the
 * inner views. An aborted result replaces the percentage with "Stop", so setAborted must be called
 * after setPercentage to take effect, as HistoryPageFragment does.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class HistoryPageLevelBlockView extends RelativeLayout {
    @InjectView(R.id.history_inner_level_block) LevelBlockView mLevelBlockView;
    @InjectView(R.id.history_percentage) TextView mPercentage;
    @InjectView(R.id.history_percent_sign) TextView mPercentSign;

    public HistoryPageLevelBlockView(Context context) {
        super(context);
        init(null, 0);
    }

    public HistoryPageLevelBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HistoryPageLevelBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as the root attaches the layout to this view, and the binding right
        // after must follow inflation.
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.view_livescreen_history_level_block, this);
        ButterKnife.inject(this, v);
    }

    public void setLevel(int level) {
        mLevelBlockView.setLevel(level);
    }

    public void setPercentage(int percentage) {
        mPercentage.setText(String.valueOf(percentage));
        // The block is active at 100 or above, so 100 lights it and 99 does not.
        mLevelBlockView.setActive(percentage >= 100);
    }

    public void setAborted(boolean aborted) {
        // Only true changes anything. Passing false does not undo an earlier abort, and a later
        // setPercentage would restore the text and active state but not the hidden percent sign.
        if(aborted) {
            mLevelBlockView.setActive(false);
            mPercentage.setText("Stop");
            mPercentSign.setVisibility(GONE);
        }
    }
}
