/*
 * Draws a stadium-shaped track, a rectangle with semicircular ends, as a stroked outline. The full
 * loop is drawn in yellow, then black is drawn over it for the fraction held in mProgress. That
 * fraction runs clockwise from the middle of the top edge. setProgress clamps the value to 0..1
 * and requests a redraw, and onSizeChanged sizes the two end-arc squares that drawProgress
 * measures everything from.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.running.R;

public class TimerTrack extends View {
    /**
     * Approximation of pi used for the semicircle lengths.
     */
    protected final float PI = 3.14159f;

    private Paint mPaint;
    private int mColorYellow;
    private int mColorBlack;
    private RectF mRectLeftArc;
    private RectF mRectRightArc;
    /**
     * Half the stroke width. Insetting the shapes by this amount keeps the thick stroke inside the
     * view bounds.
     */
    private float mHalfStrokeWidth;
    private float mProgress;

    public TimerTrack(Context context) {
        super(context);
        init(null, 0);
    }

    public TimerTrack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TimerTrack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mHalfStrokeWidth = getResources().getDimension(R.dimen.span1);
        mColorYellow = getResources().getColor(R.color.MoovYellow);
        mColorBlack = getResources().getColor(R.color.MoovBlack);

        mPaint = new Paint();
        mPaint.setColor(mColorYellow);
        mPaint.setStrokeWidth(mHalfStrokeWidth * 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        // The view has no size yet when init runs, so these rectangles are rebuilt in
        // onSizeChanged once the real width and height are known.
        mRectLeftArc = new RectF(mHalfStrokeWidth, mHalfStrokeWidth,
                this.getHeight() - mHalfStrokeWidth, this.getHeight() - mHalfStrokeWidth);
        mRectRightArc = new RectF(
                this.getWidth() - mHalfStrokeWidth,
                mHalfStrokeWidth,
                this.getWidth() - (this.getHeight() - mHalfStrokeWidth),
                this.getHeight() - mHalfStrokeWidth);
    }

    /**
     * Out-of-range input is clamped, so -0.2 draws nothing and 1.7 draws the whole loop.
     */
    public void setProgress(float Progress) {
        if (Progress < 0f) {
            Progress = 0f;
        }

        mProgress = Progress > 1f ? 1f : Progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The yellow pass always covers the whole loop, and the black pass covers only the
        // progress part on top of it.
        mPaint.setColor(mColorYellow);
        drawProgress(canvas, mPaint, 1f);
        mPaint.setColor(mColorBlack);
        drawProgress(canvas, mPaint, mProgress);
    }

    protected void drawProgress(Canvas canvas, Paint paint, float progress) {
        // The total width spans the outer edges of both arc squares, and the arc height is the
        // track thickness. For example, with w=300, h=60 and a half stroke of 5, the values are
        // 290 wide, 50 high and a radius of 25.
        float totalWidth = mRectRightArc.right - mRectLeftArc.left;
        float halfWidth = totalWidth / 2;
        float totalHeight = mRectLeftArc.height();
        float halfHeight = totalHeight / 2;
        // Draw around the disk clockwise
        float left = mRectLeftArc.left;
        float top = mRectLeftArc.top;
        // Perimeter: two straight runs of 290-50=240 plus a circle of diameter 50, about
        // 480+157=637 in the example.
        float circleLength = (totalWidth - totalHeight) * 2 + PI * halfHeight * 2;
        // Before layout the arc rectangles give a non-positive perimeter, and drawing stops there.
        if (circleLength <= 0) {
            return;
        }

        float topLength = (totalWidth - totalHeight) / 2;
        float semicircleLength = halfHeight * PI;
        float lineLength = totalWidth - totalHeight;

        // The length is consumed segment by segment: half top, right arc, bottom, left arc, other
        // half top. In the example, progress 0.5 gives 318.5. The top takes 120 and the arc takes
        // 78.5, leaving 120 of the 240 bottom run, which ends at the bottom middle.
        float lengthToDraw = circleLength * progress;
        if (lengthToDraw < topLength) {
            canvas.drawLine(left + halfWidth, top, left + halfWidth + lengthToDraw, top, paint);
            return;
        } else {
            canvas.drawLine(left + halfWidth, top, left + totalWidth - halfHeight, top, paint);
            lengthToDraw -= topLength;
        }

        if (lengthToDraw < semicircleLength) {
            // Angles start at 3 o'clock and go clockwise, so 269 is the top of the right arc. The
            // 182-degree sweep runs one degree past each end, so the arc overlaps the straight
            // lines it joins.
            canvas.drawArc(mRectRightArc, 269, 182 * lengthToDraw / semicircleLength, false, mPaint);
            return;
        } else {
            canvas.drawArc(mRectRightArc, 269, 182, false, mPaint);
            lengthToDraw -= semicircleLength;
        }

        if (lengthToDraw < lineLength) {
            canvas.drawLine(left + totalWidth - halfHeight, top + totalHeight,
                    left + totalWidth - halfHeight - lengthToDraw, top + totalHeight, paint);
            return;
        } else {
            canvas.drawLine(left + totalWidth - halfHeight, top + totalHeight,
                    left + halfHeight, top + totalHeight, paint);
            lengthToDraw -= lineLength;
        }

        if (lengthToDraw < semicircleLength) {
            // On the left arc, 89 is just before the bottom point, and the sweep goes up to the
            // top.
            canvas.drawArc(mRectLeftArc, 89, 182 * lengthToDraw / semicircleLength, false, mPaint);
            return;
        } else {
            canvas.drawArc(mRectLeftArc, 89, 182, false, mPaint);
            lengthToDraw -= semicircleLength;
        }

        // The last segment returns along the top from the left arc to the starting midpoint, which
        // closes the loop.
        if (lengthToDraw < topLength) {
            canvas.drawLine(left + halfHeight, top, left + halfHeight + lengthToDraw, top, paint);
            return;
        } else {
            canvas.drawLine(left + halfHeight, top, left + halfWidth, top, paint);
            return;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The left arc square is the track height minus the stroke, set at the left edge. The
        // right arc square has the same size and is flush with the right edge.
        mRectLeftArc.set(
                mHalfStrokeWidth,
                mHalfStrokeWidth,
                h - mHalfStrokeWidth,
                h - mHalfStrokeWidth);
        mRectRightArc.set(
                w - (h - mHalfStrokeWidth),
                mHalfStrokeWidth,
                w - mHalfStrokeWidth,
                h - mHalfStrokeWidth);
    }
}
