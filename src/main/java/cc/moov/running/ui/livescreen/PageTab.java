/*
 * Draws a tab with a title and two horizontal lines, along the top and bottom edges, each split at
 * a point set by setPercentage. init inflates the tab layout into the view itself, binds the
 * title, builds the two stroke paints and turns on drawing. setPercentage and setSelected redraw
 * only when their value actually changes, and onDraw paints one side of the split with the normal
 * paint and the other with the selected paint.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;

public class PageTab extends RelativeLayout {
	@InjectView(R.id.title) TextView mTitle;
	private Paint mNormalPaint;
	private Paint mSelectedPaint;
	private float mPercentage;
	private int mIndex;
	private float m1dp;
	private boolean mSelected;

	public PageTab(Context context) {
		super(context);
		init(null, 0);
	}

	public PageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public PageTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_livescreen_page_tab, this);
		ButterKnife.inject(this, v);

		setSelected(false);

		mNormalPaint = new Paint();
		mNormalPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
		mNormalPaint.setStyle(Paint.Style.STROKE);
		mNormalPaint.setColor(getResources().getColor(R.color.MoovYellow));
		mSelectedPaint = new Paint();
		mSelectedPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
		mSelectedPaint.setStyle(Paint.Style.STROKE);
		mSelectedPaint.setColor(getResources().getColor(R.color.MoovBlack));

		m1dp = getResources().getDimension(R.dimen.dp_1);

		// A ViewGroup skips onDraw by default, so without this call the lines would never appear.
		setWillNotDraw(false);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float width = getWidth();
		float height = getHeight();

		// The stroke is centred on y, so insetting the lines by 1dp keeps the whole 2dp stroke
		// inside the view.
		float y1 = m1dp;
		float y2 = height - m1dp;
		// A positive value fills the normal paint from the left, and a negative value fills it
		// from the right. On a 200px tab, 0.25 gives normal 0..50 and selected 50..200, while
		// -0.25 gives selected 0..150 and normal 150..200.
		if (mPercentage >= 0) {
			float x = width * mPercentage;
			canvas.drawLine(0, y1, x, y1, mNormalPaint);
			canvas.drawLine(0, y2, x, y2, mNormalPaint);
			canvas.drawLine(x, y1, width, y1, mSelectedPaint);
			canvas.drawLine(x, y2, width, y2, mSelectedPaint);
		} else {
			float x = width * (1 + mPercentage);
			canvas.drawLine(0, y1, x, y1, mSelectedPaint);
			canvas.drawLine(0, y2, x, y2, mSelectedPaint);
			canvas.drawLine(x, y1, width, y1, mNormalPaint);
			canvas.drawLine(x, y2, width, y2, mNormalPaint);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected != mSelected) {
			mSelected = selected;
			invalidate();
		}
	}
	public void setPercentage(float percentage) {
		if (percentage != mPercentage) {
			mPercentage = percentage;
			invalidate();
		}
	}
	public void setText(CharSequence text) {
		mTitle.setText(text);
	}
	public void setIndex(int index) { mIndex = index; }
	public int getIndex() { return mIndex; }
}
