// Stand-in for the company's shared library: a ScrollView that tells a listener whether the user
// scrolls up or down.
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollUp();
        void onScrollDown();
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener == null || t == oldt) {
            return;
        }
        if (t < oldt) {
            mOnScrollChangedListener.onScrollUp();
        } else {
            mOnScrollChangedListener.onScrollDown();
        }
    }
}
