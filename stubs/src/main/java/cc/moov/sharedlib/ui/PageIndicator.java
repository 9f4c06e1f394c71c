// Stand-in for the company's shared library: a row of dots, one a page, the current one filled.
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {

    private int mPageNumber = 0;
    private int mCurrentPage = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
        mCurrentPage = Math.min(mCurrentPage, Math.max(0, pageNumber - 1));
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 12 * density;
        float x = (getWidth() - gap * (mPageNumber - 1)) / 2;
        for (int i = 0; i < mPageNumber; i++) {
            mPaint.setColor(i == mCurrentPage ? 0xff000000 : 0x45000000);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
