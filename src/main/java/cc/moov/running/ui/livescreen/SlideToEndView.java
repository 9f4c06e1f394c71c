/*
 * A slide-to-confirm control: the user drags a circle rightward from its resting place at the
 * left. Releasing far or fast enough animates the circle to the end and calls OnEndHandler.onEnd;
 * otherwise it springs back. show and hide fade the control over 350 ms, dim or restore an
 * optional second view between alpha 1 and 0.4, and keep mIsAnimating in step. hide also returns
 * the circle once its fade ends. scheduleHide queues a hide two seconds later, and any touch down
 * cancels it.
 */
package cc.moov.running.ui.livescreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.running.R;

public class SlideToEndView extends RelativeLayout {

	@InjectView(R.id.slide_to_end_circle) View mCircle;
	/**
	 * Obtained on a handled down, and recycled and nulled on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	private boolean mIsHandlingTouch;
	private OnEndHandler mOnEndHandler;
	private Runnable mHideRunnable;
	private Handler mHideHandler;
	private View mViewToFade;
	private boolean mIsAnimating = false;

	public SlideToEndView(Context context) {
		super(context);
		init(null, 0);
	}

	public SlideToEndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SlideToEndView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_livescreen_slide_to_end, this);
		ButterKnife.inject(this, v);
	}
	public void setOnEndHandler(OnEndHandler handler) { mOnEndHandler = handler; }

	public void show() {
		setVisibility(VISIBLE);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
		alphaAnimator.setDuration(350);
		alphaAnimator.setInterpolator(new LinearInterpolator());
		alphaAnimator.start();
		// The listener is added after start(), so the flag is set here directly rather than
		// relying on onAnimationStart.
		mIsAnimating = true;
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) { mIsAnimating = true; }
			@Override public void onAnimationEnd(Animator animation) { mIsAnimating = false; }
			@Override public void onAnimationCancel(Animator animation) { mIsAnimating = false; }
			@Override public void onAnimationRepeat(Animator animation) {}
		});

		if (mViewToFade != null) {
			ObjectAnimator fadeViewAnimator = ObjectAnimator.ofFloat(mViewToFade, "alpha", 1f, 0.4f);
			fadeViewAnimator.setDuration(350);
			fadeViewAnimator.setInterpolator(new LinearInterpolator());
			fadeViewAnimator.start();
		}
	}

	public void hide() {
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
		alphaAnimator.setDuration(350);
		alphaAnimator.setInterpolator(new LinearInterpolator());
		alphaAnimator.start();
		mIsAnimating = true;
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) { mIsAnimating = true; }
			// INVISIBLE keeps the layout space, and sending the circle back means the next show
			// starts with it at rest.
			@Override public void onAnimationEnd(Animator animation) { setVisibility(INVISIBLE); circleMoveBack(); mIsAnimating = false;}
			@Override public void onAnimationCancel(Animator animation) { setVisibility(INVISIBLE); circleMoveBack(); mIsAnimating = false;}
			@Override public void onAnimationRepeat(Animator animation) {}
		});
		if (mViewToFade != null) {
			ObjectAnimator fadeViewAnimator = ObjectAnimator.ofFloat(mViewToFade, "alpha", 0.4f, 1f);
			fadeViewAnimator.setDuration(350);
			fadeViewAnimator.setInterpolator(new LinearInterpolator());
			fadeViewAnimator.start();
		}
	}
	/**
	 * The handler and runnable are built once and reused. Removing the runnable first means
	 * repeated calls restart the 2000 ms wait instead of queuing several hides.
	 */
	protected void scheduleHide() {
		if (mHideHandler == null) { mHideHandler = new Handler(); }
		if (mHideRunnable == null) {
			mHideRunnable = new Runnable() {
				@Override public void run() { hide(); }
			};
		}
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, 2000);
	}
	protected void cancelHide() {
		if (mHideHandler != null && mHideRunnable != null) {
			mHideHandler.removeCallbacks(mHideRunnable);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Centre x of the circle at rest, and its mirror from the right edge. For example, a
		// circle at left 20 with width 60 gives 50, and on a 400px view rightmostCenter is 350.
		// Half the width uses integer division.
		float leftmostCenter = mCircle.getLeft() + mCircle.getWidth() / 2;
		float rightmostCenter = getWidth() - leftmostCenter;
		float curX = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press left of twice the rest centre starts a drag, which is x below 100
				// in the example. Other presses are still consumed, because the method returns
				// true.
				if (curX < 2 * leftmostCenter) {
					if (mVelocityTracker == null) { mVelocityTracker = VelocityTracker.obtain(); }
					mVelocityTracker.clear();
					mVelocityTracker.addMovement(ev);
					mIsHandlingTouch = true;
				} else {
					// Note: if you allow touching anywhere to slide the circle, then
					// it works better if you ignore all of the movements when the user hasn't
					// moved her finger more than X percent of the way towards the center.
					// Otherwise, if the user is tapping near the right edge
					// the circle slides to the right before you know what happened
					mIsHandlingTouch = false;
				}
				cancelHide();
				break;

			case MotionEvent.ACTION_MOVE:
				if (mIsHandlingTouch) {
					mVelocityTracker.addMovement(ev);
					// Clamping keeps the translation within 0..300 in the example.
					if (curX < leftmostCenter) { curX = leftmostCenter; }
					else if (curX > rightmostCenter) { curX = rightmostCenter; }
					mCircle.setTranslationX(curX - leftmostCenter);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (mIsHandlingTouch) {
					// Completed this slide left-to-right? Let things know that it was performed
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					// Projects the finger 20 ms ahead using velocity in px/s. Releasing at x 280
					// while moving at 1500 px/s gives 310, which is at least 300, so the circle
					// runs to the end.
					if (curX + 0.02*mVelocityTracker.getXVelocity() >= rightmostCenter - leftmostCenter) {
						circleMoveToEnd();
						// onEnd fires as the animation starts, not after it completes.
						if (mOnEndHandler != null) { mOnEndHandler.onEnd(); }
					} else {
						circleMoveBack();
					}
				} else {
					circleMoveBack();
				}
				mIsHandlingTouch = false;
				// Recycling returns the tracker to its pool, and nulling it makes the next handled
				// down obtain a fresh one.
				if (mVelocityTracker != null) { mVelocityTracker.recycle(); mVelocityTracker = null; }
				break;

			case MotionEvent.ACTION_CANCEL:
				mIsHandlingTouch = false;
				circleMoveBack();
				if (mVelocityTracker != null) { mVelocityTracker.recycle(); mVelocityTracker = null; }
				break;

			default:
				break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}
	protected void circleMoveBack() {
		ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(mCircle, "translationX", mCircle.getTranslationX(), 0);
		circleAnimator.setDuration(300);
		circleAnimator.setInterpolator(new DecelerateInterpolator());
		circleAnimator.start();
	}
	protected void circleMoveToEnd() {
		// Equals rightmostCenter minus leftmostCenter, the same limit a drag is clamped to: 400 -
		// 2*50 = 300.
		float endTranslation = getWidth() - (mCircle.getLeft() + mCircle.getWidth()/2) * 2;
		ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(mCircle, "translationX", mCircle.getTranslationX(), endTranslation);
		circleAnimator.setDuration(150);
		circleAnimator.setInterpolator(new LinearInterpolator());
		circleAnimator.start();
	}
	public void restoreCirclePosition() { circleMoveBack(); }

	public boolean getIsHandlingTouch() {
		return mIsHandlingTouch;
	}
	public void setViewToFade(View viewToFade) {
		mViewToFade = viewToFade;
	}

	public boolean isAnimating() {
		return mIsAnimating;
	}

	/**
	 * Callers subclass this and implement onEnd, which runs when a slide completes.
	 */
	public abstract static class OnEndHandler { public abstract void onEnd(); }
}
