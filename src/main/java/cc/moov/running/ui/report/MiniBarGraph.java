/*
 * Draws a horizontally scrolling bar graph of a workout's samples, split into coloured interval
 * blocks with level badges and time labels along the bottom. A caller first passes in interval
 * results, graph points, a value range, a time scale and optionally three labels through the
 * setters, then calls drawGraph. The outer view only stores these references, and the inner Graph
 * reads them straight from it when measuring and drawing. drawGraph sets the three axis labels and
 * calls Graph.draw, which arms a flag, re-measures the width from the last interval's end and
 * repaints. Layout constants are in dp and are multiplied by the display density when used.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.R;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.graphics.ExPaint;

import java.util.List;

public class MiniBarGraph extends RelativeLayout {
    @InjectView(R.id.graph_container)
    HorizontalScrollView mScrollView;

    @InjectView(R.id.text1)
    TextView mTextView1;

    @InjectView(R.id.text2)
    TextView mTextView2;

    @InjectView(R.id.text3)
    TextView mTextView3;

    protected ReportDataHelper.TimeScale mTimeScale;

    protected ReportDataHelper.Range mValueRange;

    protected String[] mLabels;

    protected List<RunningReport.IntervalResult> mIntervalResults;

    protected List<RunningReport.GraphPoint> mPoints;

    protected Graph mGraph;

    /**
     * Width in dp of each bar; together with GAP, bars are placed BAR_WIDTH + GAP = 5 dp apart.
     */
    private final static float BAR_WIDTH = 3.f;

    private final static float GAP = 2.f;

    /**
     * Plot height in dp: a bar at the range maximum fills all of it, from GRAPH_MARGIN_TOP down to
     * the base at 176 dp, with the time labels' baseline GRAPH_MARGIN_BOTTOM lower.
     */
    private static final float GRAPH_HEIGHT = 168.f;

    private static final float GRAPH_PADDING_LEFT = 16.f;

    private static final float GRAPH_PADDING_RIGHT = 16.f;

    private static final float GRAPH_MARGIN_TOP = 8.f;

    private static final float GRAPH_MARGIN_BOTTOM = 16.f;

    private static final float BADGE_RADIUS = 10.f;

    private static final float BADGE_MARGIN_BOTTOM = 8.f;

    public MiniBarGraph(Context context) {
        super(context);
        init(null, 0);
    }

    public MiniBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MiniBarGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflation and binding must come before the Graph is created, because the Graph is added to
     * mScrollView, which is null until binding.
     */
    public void init(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_report_mini_bar_graph, this);
        ButterKnife.inject(this, v);

        mGraph = new Graph(getContext());
        mScrollView.addView(mGraph);
    }

    /**
     * The four asserts only check when Java assertions are enabled; mLabels is the one optional
     * input.
     */
    public void drawGraph () {
        assert(mIntervalResults != null);
        assert(mPoints != null);
        assert(mTimeScale != null);
        assert(mValueRange != null);

        mGraph.draw();

        // Without labels, the three text views show the range value at the top, at two thirds and
        // at one third of the span; for a range of 0 to 150 they read "150", "100" and "50".
        if (mLabels == null) {
            mTextView1.setText(String.format("%.0f", mValueRange.max));
            mTextView2.setText(String.format("%.0f", mValueRange.min + (mValueRange.max - mValueRange.min) * 2.f / 3.f));
            mTextView3.setText(String.format("%.0f", mValueRange.min + (mValueRange.max - mValueRange.min) / 3.f));
        }
        else {
            // Given labels must hold at least three entries, in top-to-bottom order.
            mTextView1.setText(mLabels[0]);
            mTextView2.setText(mLabels[1]);
            mTextView3.setText(mLabels[2]);
        }
    }

    public void setIntervalResults(List<RunningReport.IntervalResult> intervalResults) {
        mIntervalResults = intervalResults;
    }

    public void setPoints(List<RunningReport.GraphPoint> points) {
        mPoints = points;
    }

    public void setValueRange(ReportDataHelper.Range valueRange) {
        mValueRange = valueRange;
    }

    public void setTimeScale(ReportDataHelper.TimeScale timeScale) {
        mTimeScale = timeScale;
    }

    public void setLabels(String[] labels) {
        mLabels = labels;
    }

    /**
     * Plots the data held by the outer view; lengths are worked out in dp and converted to pixels
     * only at drawing time.
     */
    private class Graph extends View {
        /**
         * An anonymous ExPaint subclass whose initializer block turns on antialiasing and bitmap
         * filtering; this one paint is re-coloured and reused for every shape.
         */
        private ExPaint mPaint = new ExPaint() {{
            setAntiAlias(true);
            setFilterBitmap(true);
        }};

        /**
         * Stays false until draw() is called, so measuring and drawing before the outer view has
         * its data fall back to plain View behaviour and touch no data field.
         */
        private boolean mIsReadyToDraw = false;

        private Graph(Context context) {
            super(context);
            init();
        }

        private Graph(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private Graph(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final float scale = getResources().getDisplayMetrics().density;

            // Width is the left padding, plus the last interval's end in seconds times the time
            // scale, plus the right padding, converted to pixels; height comes from the parent's
            // spec. With an end of 600000 ticks, a scale of 2 and density 2 that is (16 + 600 × 2
            // + 16) × 2 = 2464 pixels.
            if (mIsReadyToDraw && mIntervalResults.size() > 0) {
                setMeasuredDimension((int) ((GRAPH_PADDING_LEFT + mIntervalResults.get(mIntervalResults.size() - 1).endTick / 1000 * mTimeScale.scale + GRAPH_PADDING_RIGHT) * scale), MeasureSpec.getSize(heightMeasureSpec));
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }


        private void init () {
        }

        /**
         * This no-argument draw overloads, rather than overrides, View.draw(Canvas); it only marks
         * the graph ready and schedules layout and a repaint.
         */
        public void draw () {
            mIsReadyToDraw = true;
            // The width depends on the flag, so a graph already laid out is measured again.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (!mIsReadyToDraw) {
                return;
            }

            // mTimeScale.scale is dp per second, so each bar covers BAR_WIDTH / step seconds and
            // each gap GAP / step seconds; with a scale of 0.5 a bar stands for 6 s and the gap
            // after it for 4 s.
            float step = mTimeScale.scale;
            // These hold colour resource ids, which ExPaint.setColorStyle takes.
            int COLOR_BLANK = R.color.MoovBlack_11;
            int COLOR_NORMAL = R.color.MoovMain;
            int COLOR_ABORT = R.color.MoovBlack_27;

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);

            int intervalCount = mIntervalResults.size();
            // pointsCursor only moves forward across all intervals, so mPoints must be sorted by x
            // for each point to land in the bar that covers its time.
            int pointsCursor = 0;
            int pointsCount = mPoints.size();
            // lastSecond is the data time, in seconds, already covered by drawn bars and gaps; x
            // is where the next bar starts.
            float lastSecond = 0;

            float x = GRAPH_PADDING_LEFT; // in dp
            // Until a bar has any point, its value is the range minimum, which draws a bar of zero
            // height.
            float lastValidValue = mValueRange.min;
            for (int i = 0; i < intervalCount; i++) {
                float start = mIntervalResults.get(i).startTick / 1000;
                float end = mIntervalResults.get(i).endTick / 1000;

                // add blank space
                mPaint.setColorStyle(COLOR_BLANK);
                // Fills the time before the interval's start with blank bars; if the previous
                // interval's last bar already passed start, none is drawn.
                while (lastSecond < start) {
                    float sum = 0;
                    int count = 0;
                    lastSecond += BAR_WIDTH / step;
                    // Takes each remaining point earlier than the bar's end time; points that fell
                    // inside the previous gap are picked up here, because the cursor stopped at
                    // them.
                    while (pointsCursor < pointsCount) { // add all points being covered
                        RunningReport.GraphPoint point = mPoints.get(pointsCursor);
                        if (point.x < lastSecond) {
                            sum += point.y;
                            ++pointsCursor;
                            count++;
                        }
                        else break;
                    }
                    // A bar with no points repeats the previous bar's value, so sparse data draws
                    // as a flat run rather than dropping to the minimum.
                    lastValidValue = count > 0 ? sum / count : lastValidValue; // update last valid value if there is any point
                    drawSingleBar(canvas, x, lastValidValue);
                    // Advancing past the gap time keeps data time and x in step: 5 dp of x for
                    // every (BAR_WIDTH + GAP) / step seconds.
                    lastSecond += GAP / step;
                    x += BAR_WIDTH + GAP;
                }

                // draw interval
                if (mIntervalResults.get(i).aborted) {
                    // Aborted intervals are drawn grey and get no badge.
                    mPaint.setColorStyle(COLOR_ABORT);
                }
                else {
                    mPaint.setColorStyle(COLOR_NORMAL);
                }
                float rectStartX = x;
                // Same merging as the blank loop, in the interval's colour; the last bar may run
                // past end, and that overshoot shortens the next interval's blank run.
                while (lastSecond < end) {
                    // merge points
                    float sum = 0;
                    int count = 0;
                    lastSecond += BAR_WIDTH / step;
                    while (pointsCursor < pointsCount) { // add all points being covered
                        RunningReport.GraphPoint point = mPoints.get(pointsCursor);
                        if (point.x < lastSecond) {
                            sum += point.y;
                            ++pointsCursor;
                            count++;
                        }
                        else break;
                    }
                    lastValidValue = count > 0 ? sum / count : lastValidValue; // update last valid value if there is any point
                    drawSingleBar(canvas, x, lastValidValue);
                    lastSecond += GAP / step;
                    x += BAR_WIDTH + GAP;
                }
                // Drops the trailing gap so the badge is centred over the bars themselves.
                float rectEndX = x - GAP;

                // draw badge
                if (!mIntervalResults.get(i).aborted) {
                    drawLevelBadge(canvas, rectStartX, rectEndX, mIntervalResults.get(i).targetLevel);
                }
            }

            // draw time label
            mPaint.setColorStyle(R.color.MoovBlack_27);
            float scale = getResources().getDisplayMetrics().density;
            mPaint.setTextSize(12.f * scale);
            mPaint.setFontStyle(R.style.Text_Caption);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // One label per step seconds from 0 through displaySeconds inclusive, each centred
            // under its time's x; with displaySeconds 1800 and step 600 there are four labels, at
            // 0, 600, 1200 and 1800 s. The font style is reset here because drawLevelBadge leaves
            // another one on the paint.
            for (int i = 0; i <= mTimeScale.displaySeconds / mTimeScale.step; i++) {
                canvas.drawText(UnitHelper.timeFromSeconds(mTimeScale.step * i, false), (GRAPH_PADDING_LEFT + mTimeScale.step * i * mTimeScale.scale) * scale, (GRAPH_HEIGHT + GRAPH_MARGIN_TOP + GRAPH_MARGIN_BOTTOM) * scale, mPaint);
            }
        }

        /**
         * Maps value to its share of the value range and draws the bar up from the base at
         * GRAPH_HEIGHT + GRAPH_MARGIN_TOP, in the paint's current colour. For a range of 0 to 150
         * and a value of 100 the ratio is 2/3, so the top is at 168 × 1/3 + 8 = 64 dp.
         */
        protected void drawSingleBar (Canvas canvas, float x, float value) {
            float scale = getResources().getDisplayMetrics().density;

            float ratio = (value - mValueRange.min) / (mValueRange.max - mValueRange.min);

            canvas.drawRect(x * scale, (GRAPH_HEIGHT * (1 - ratio) + GRAPH_MARGIN_TOP) * scale, (x + BAR_WIDTH) * scale, (GRAPH_HEIGHT + GRAPH_MARGIN_TOP) * scale, mPaint);
        }

        /**
         * Draws a dark circle of BADGE_RADIUS centred between startX and endX with its centre at
         * 158 dp, so its bottom sits BADGE_MARGIN_BOTTOM above the base. The level text's baseline
         * is 4 dp below that centre. It leaves the MoovMain colour and Text_Label1 style on the
         * paint, which onDraw replaces before they are used again.
         */
        protected void drawLevelBadge (Canvas canvas, float startX, float endX, int level) {
            float scale = getResources().getDisplayMetrics().density;

            mPaint.setColorStyle(R.color.MoovBlack);
            canvas.drawCircle(scale * (startX + endX) / 2, scale * (GRAPH_HEIGHT - BADGE_RADIUS - BADGE_MARGIN_BOTTOM + GRAPH_MARGIN_TOP), scale * BADGE_RADIUS, mPaint);

            mPaint.setFontStyle(R.style.Text_Label1);
            mPaint.setColorStyle(R.color.MoovMain);
            canvas.drawText(String.format("%d", level), scale * (startX + endX) / 2, scale * (GRAPH_HEIGHT - BADGE_RADIUS - BADGE_MARGIN_BOTTOM + GRAPH_MARGIN_TOP + 4), mPaint);
        }
    }
}
