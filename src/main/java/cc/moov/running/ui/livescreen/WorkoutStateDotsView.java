/*
 * Draws a centered row of dots, one per interval of a set, each styled by its DotState, with a
 * plus sign at the left once the workout has moved past its first set. The dot data lives in a
 * State object kept by RunningWorkoutManager for the workout's lifetime, so a recreated view picks
 * up the same dots. After setupStateListener runs, State listens to workout live data and marks
 * dots on workout state changes. The view's public setters change the same State and redraw.
 * setNumberOfDots sizes the dot array, and until then the count is zero and no dots are drawn.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.running.R;
import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;

public class WorkoutStateDotsView extends View {
    private Paint mPaint;
    private float mDistanceBetweenDots;
    private float mStrokeWidth;
    /**
     * Shared with any later instance through the preserved-object store rather than owned by this
     * view.
     */
    State mState;

    public enum DotState {
        NEW,
        IN_PROGRESS,
        DONE,
        FAILED
    }

    public WorkoutStateDotsView(Context context) {
        super(context);
        init(null, 0);
    }

    public WorkoutStateDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WorkoutStateDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private static final String kPreservedWorkoutStateDotsKey = "kPreservedWorkoutStateDotsKey";

    /**
     * Dot model that outlives individual views. It redraws only the view most recently attached
     * through setView.
     */
    private static class State implements WorkoutLiveData.OnChangeHandler {
        int mNumberOfDots;
        DotState[] mDotStates;
        boolean mPlusNeeded;

        /**
         * Workout state from the last change handled. It stays at the int default of 0 until the
         * first update with a different state.
         */
        int mLastWorkoutState;

        WorkoutStateDotsView mView;

        void setView(WorkoutStateDotsView view) {
            mView = view;
        }

        @Override
        public void onLiveDataChanged(WorkoutLiveData data) {
            // Only transitions are acted on, so repeated updates in the same state change nothing.
            if (data.workout_state != mLastWorkoutState) {
                // Workout states are the native values reported in the live data
                switch (data.workout_state) {
                    case WorkoutLiveData._live_workout_state_rest: {
                        // Rounds count from 1 and wrap across sets. With 4 dots, round 3 marks dot
                        // 2 and round 5 marks dot 0 of the next set.
                        int dotToChange = (data.current_interval_round - 1) % mNumberOfDots;
                        // An interval counts as done only with a score of at least 1 and no abort,
                        // and anything else is marked failed.
                        if (data.current_interval_score < 1f || data.last_workout_aborted) {
                            setDotState(dotToChange, DotState.FAILED);
                        } else {
                            setDotState(dotToChange, DotState.DONE);
                        }
                        break;
                    }
                    case WorkoutLiveData._live_workout_state_working_out: {
                        int dotToChange = (data.current_interval_round - 1) % mNumberOfDots;
                        // Wrapping back to the first dot starts a fresh set. The plus appears
                        // unless the workout comes from warm-up or not started, and only
                        // setPlusNeeded clears it.
                        if (dotToChange == 0) {
                            resetDotStates();
                            if (mLastWorkoutState != WorkoutLiveData._live_workout_state_warm_up && mLastWorkoutState != WorkoutLiveData._live_workout_state_not_started) {
                                setPlusNeeded(true);
                            }
                        }
                        setDotState(dotToChange, DotState.IN_PROGRESS);
                        break;
                    }
                }
                // This is recorded after the switch so the warm-up and not-started check above
                // sees the previous state.
                mLastWorkoutState = data.workout_state;
                // No view may be attached when an update arrives.
                if (mView != null) {
                    mView.invalidate();
                }
            }
        }

        public void resetDotStates() {
            for (int i = 0; i < mNumberOfDots; i++) {
                mDotStates[i] = DotState.NEW;
            }
        }

        /**
         * Only records the flag. The view's setPlusNeeded wrapper does the redraw.
         */
        public void setPlusNeeded(boolean plusNeeded) {
            if (mPlusNeeded != plusNeeded) {
                mPlusNeeded = plusNeeded;
            }
        }

        public void setDotState(int i, DotState state) {
            // Indexes at or beyond the count are ignored.
            if (i < mNumberOfDots && mDotStates[i] != state) {
                mDotStates[i] = state;
            }
        }
    }

    /**
     * A State already preserved for this workout is reused, so the dots survive the view being
     * recreated.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // See if it's there already
        mState = (State) RunningWorkoutManager.getInstance()
                .getPreservedObject(kPreservedWorkoutStateDotsKey);
        if (mState == null) {
            mState = new State();
            RunningWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(
                    kPreservedWorkoutStateDotsKey, mState);
        }
        // Reattaches the shared State to this view so live-data changes redraw it rather than an
        // older one.
        mState.setView(this);

        mDistanceBetweenDots = getResources().getDimension(R.dimen.span1);
        mStrokeWidth = getResources().getDimension(R.dimen.dp_1);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.MoovBlack));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * This is separate from construction, so dots follow live data only after a caller invokes it.
     */
    public void setupStateListener() {
        RunningWorkoutManager.getInstance().getWorkoutLiveData().registerOnChangeHandler(mState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The full view height is used as the dot diameter. drawDot draws each circle with half of
        // this value as the radius.
        float dotRadius = this.getHeight();
        float canvasCenterX = this.getWidth() / 2f;
        // Dot centres are height + gap apart and centered as a group. For example, width 200,
        // height 10, gap 8 and 4 dots put the centres at 73, 91, 109 and 127.
        float firstDotX = canvasCenterX - (mDistanceBetweenDots + dotRadius)
                * (mState.mNumberOfDots - 1) / 2;
        for (int i = 0; i < mState.mNumberOfDots; i++) {
            drawDot(
                    canvas,
                    dotRadius,
                    firstDotX + i * (mDistanceBetweenDots + dotRadius),
                    mState.mDotStates[i]);
        }
        if (mState.mPlusNeeded) {
            // The plus is two-thirds of the height long and vertically centered, one gap plus its
            // own size left of the first dot. In the example that is x = 73 - 6.67 - 8 = 58.3.
            drawPlus(
                    canvas,
                    dotRadius * 2 / 3,
                    firstDotX - dotRadius * 2 / 3 - mDistanceBetweenDots,
                    dotRadius / 2);
        }
    }

    /**
     * New and in-progress dots are outlined, and done and failed dots are filled. Done and new use
     * black, and the other two use the gray colour. Outlines shrink by half the stroke width so
     * the ring stays inside the dot's bounds.
     */
    protected void drawDot(Canvas canvas, float dotRadius, float centerX, DotState state) {
        switch (state) {
            case IN_PROGRESS:
                mPaint.setColor(getResources().getColor(R.color.MoovBlack_27));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(
                        centerX,
                        dotRadius / 2,
                        dotRadius / 2 - mStrokeWidth / 2,
                        mPaint);
                break;
            case DONE:
                mPaint.setColor(getResources().getColor(R.color.MoovBlack));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, dotRadius / 2, dotRadius / 2, mPaint);
                break;
            case NEW:
                mPaint.setColor(getResources().getColor(R.color.MoovBlack));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(
                        centerX,
                        dotRadius / 2,
                        dotRadius / 2 - mStrokeWidth / 2,
                        mPaint);
                break;
            case FAILED:
                mPaint.setColor(getResources().getColor(R.color.MoovBlack_27));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        centerX,
                        dotRadius / 2,
                        dotRadius / 2,
                        mPaint);
                break;
        }
    }

    protected void drawPlus(Canvas canvas, float plusLength, float centerX, float centerY) {
        mPaint.setColor(getResources().getColor(R.color.MoovBlack));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(
                centerX - plusLength / 2, centerY,
                centerX + plusLength / 2, centerY, mPaint);
        canvas.drawLine(
                centerX, centerY - plusLength / 2,
                centerX, centerY + plusLength / 2, mPaint);
    }

    /**
     * Resizing keeps the states of the indexes that remain. Growing from 3 to 5 keeps dots 0 to 2
     * and adds two NEW dots, and shrinking drops the tail.
     */
    public void setNumberOfDots(int numberOfDots) {
        DotState[] newDotStates = new DotState[numberOfDots];
        for (int i = 0; i < numberOfDots; i++) {
            if (i < mState.mNumberOfDots) {
                newDotStates[i] = mState.mDotStates[i];
            } else {
                newDotStates[i] = DotState.NEW;
            }
        }
        mState.mNumberOfDots = numberOfDots;
        mState.mDotStates = newDotStates;
        this.invalidate();
    }

    public int getNumberOfDots() {
        return mState.mNumberOfDots;
    }

    /**
     * The view redraws only when the state actually changes and the index is in range.
     */
    public void setDotState(int i, DotState state) {
        if (i < mState.mNumberOfDots && mState.mDotStates[i] != state) {
            mState.setDotState(i, state);
            this.invalidate();
        }
    }

    public void setPlusNeeded(boolean plusNeeded) {
        if (mState.mPlusNeeded != plusNeeded) {
            mState.setPlusNeeded(plusNeeded);
            this.invalidate();
        }
    }

    /**
     * This always redraws, even if every dot was already NEW.
     */
    public void resetDotStates() {
        mState.resetDotStates();
        this.invalidate();
    }
}
