/*
 * Draws a vertical column of yellow stripes down the middle of the view, tilted 80 degrees about
 * the X axis by a Camera so the column recedes like a lane marking. setPhase shifts the stripes
 * along the column by a fraction of one stripe period and redraws the view. All stripe sizes scale
 * with the view height, so the pattern keeps its shape at any size.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.running.R;

public class StepAnimationView extends View {
    private int mGrayColor;
    private int mYellowColor;
    private Paint mPaint;
    private float mPhase;
    private Camera mCamera;
    private Matrix mMatrix;

    public StepAnimationView(Context context) {
        super(context);
        init(null, 0);
    }

    public StepAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StepAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setPhase(float phase) {
        // Changes of 0.005 or less are ignored, so tiny phase updates do not trigger a redraw.
        if (Math.abs(phase - mPhase) > 0.005) {
            mPhase = phase;
            invalidate();
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        mGrayColor = getResources().getColor(R.color.MoovBlack_27);
        mYellowColor = getResources().getColor(R.color.MoovYellow);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mYellowColor);
        mCamera = new Camera();
        mMatrix = new Matrix();

        // Initial offset used until the first setPhase call that differs from it by more than
        // 0.005.
        mPhase = 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All geometry is in units of height/29.5: stripes are 4 units wide and 5 tall and repeat
        // every 8. For example, a height of 590 gives a step of 20, stripes 80 by 100, and a
        // period of 160.
        float step = getHeight() / 29.5f;
        float stripeX = 4 * step;
        float stripeY = 5 * step;
        float stepY = 8 * step;

        // The save/restore pair around the rotation keeps the camera from accumulating 80 more
        // degrees on every draw.
        mCamera.save();
        mCamera.rotate(80, 0, 0);
        mCamera.getMatrix(mMatrix);

        // Need to preTranslate and postTranslate to change the reference point
        mMatrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);

        // Apply the Matrix to the Canvas
        canvas.concat(mMatrix);

        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        // With phase 0.3, startY is -8 * 2.2 = -17.6 steps, so drawing starts above the top edge.
        // Raising the phase moves every stripe down by that fraction of a period. Rows continue to
        // twice the height so the tilted column still reaches the edges.
        float startY = -stepY * (2.5f - mPhase);
        for (float y = startY; y < height * 2; y += stepY) {
            canvas.drawRect(width / 2 - stripeX / 2, y,
                    width / 2 + stripeX / 2, y + stripeY, mPaint);
        }
        // Reset the camera
        mCamera.restore();
    }
}
