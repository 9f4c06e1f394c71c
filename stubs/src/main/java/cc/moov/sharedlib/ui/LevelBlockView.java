// Stand-in for the company's shared library: a square block showing a level number, coloured when
// active and grey when not.
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class LevelBlockView extends TextView {

    public LevelBlockView(Context context) {
        this(context, null);
    }

    public LevelBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLevel(0);
        setActive(true);
    }

    public void setLevel(int level) {
        setText(String.valueOf(level));
    }

    public void setActive(boolean active) {
        setBackgroundColor(active ? Color.rgb(0, 172, 193) : Color.rgb(224, 224, 224));
        setTextColor(active ? Color.WHITE : Color.GRAY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The number takes half the block's height.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 2f);
    }
}
