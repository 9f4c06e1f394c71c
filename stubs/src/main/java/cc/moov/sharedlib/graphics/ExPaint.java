// Stand-in for the company's shared library: a Paint that takes its colour and text style from
// the app's resources.
package cc.moov.sharedlib.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class ExPaint extends Paint {

    public void setColorStyle(int colorRes) {
        setColor(ApplicationContextReference.getContext().getResources().getColor(colorRes, null));
    }

    /** Text size and bold/italic of a text appearance style; what the style leaves out is kept. */
    public void setFontStyle(int styleRes) {
        Context context = ApplicationContextReference.getContext();
        // attribute ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.textSize, android.R.attr.textStyle});
        try {
            if (a.hasValue(0)) {
                setTextSize(a.getDimension(0, getTextSize()));
            }
            setTypeface(Typeface.create(Typeface.DEFAULT, a.getInt(1, Typeface.NORMAL)));
        } finally {
            a.recycle();
        }
    }
}
