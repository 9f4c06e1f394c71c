/*
 * Shows the interval results of a run as pages of vertical bars, five per page, with a dashed
 * target line, a page indicator and three value labels down the side. setGraphData stores the data
 * source, builds one Graph page per group of results, hands the pages to the pager through
 * Adapter, and fills the labels from the data's range. Each Graph is an inner view that reads the
 * outer mGraphData in onDraw, so the data must be set before the pages are created and drawn. Bar
 * heights and the target line map values onto the same range, with larger values drawn higher.
 */
package cc.moov.running.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.moov.androidbridge.running.program.RunningReport;
import cc.moov.running.R;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.graphics.ExPaint;
import cc.moov.sharedlib.ui.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntervalGraph extends RelativeLayout {
    private static final String TAG = IntervalGraph.class.getSimpleName();

    /**
     * Filled by ButterKnife.inject in init from the inflated layout, and null until then.
     */
    @InjectView(R.id.interval_graph_container) ViewPager mViewPager;
    @InjectView(R.id.pager_indicator) PageIndicator mPageIndicator;

    @InjectView(R.id.label1) TextView mLabel1TextView;
    @InjectView(R.id.label2) TextView mLabel2TextView;
    @InjectView(R.id.label3) TextView mLabel3TextView;

    /**
     * Set by setGraphData and read by every Graph page while drawing; it is null until
     * setGraphData runs.
     */
    private IntervalGraphData mGraphData;

    public IntervalGraph(Context context) {
        super(context);
        init(null, 0);
    }

    public IntervalGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, 0);
    }

    public IntervalGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, 0);
    }

    /**
     * Inflates the layout into this view itself and binds the annotated fields; attrs and defStyle
     * are not read. The indicator starts at five pages until setGraphData sets the real count.
     */
    public void init(AttributeSet attrs, int defStyle) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.view_report_bar_graph, this);
        ButterKnife.inject(this, v);

        mPageIndicator.setPageNumber(5);
    }

    /**
     * Replaces the pager content with fresh pages on each call; graphData must be non-null.
     */
    public void setGraphData(IntervalGraphData graphData) {
        mGraphData = graphData;

        Adapter adapter = new Adapter();
        // The page count is ceil(results / 5). For example, 12 results give 3 pages holding 5, 5
        // and 2 bars, and no results give no pages.
        int pageNum = (int) Math.ceil(graphData.getIntervalResults().size() / (double) (Graph.RenderParameter.MAX_NUMBER_OF_BAR));
        for (int i = 0; i < pageNum; ++i) {
            Graph graph = new Graph(getContext());
            graph.setPageNo(i);
            adapter.addView(graph);
        }

        // With one page or none the indicator is hidden; otherwise its count is set to the page
        // count.
        if (pageNum < 2) {
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setPageNumber(pageNum);
        }

        // Every page is added before the adapter is set, so the pager sees the full count at once.
        // The listener then mirrors the selected page onto the indicator.
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                mPageIndicator.setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // label
        ReportDataHelper.Range range = mGraphData.getRange();
        // The three labels read from top to bottom at max, then one third and two thirds of the
        // way down to min. For example, a cadence range of 150 to 180 gives 180, 170 and 160. Pace
        // values are shown as times instead of whole numbers.
        if (mGraphData.getGraphType() == IntervalGraphData.GRAPH_TYPE_PACE) {
            mLabel1TextView.setText(UnitHelper.timeFromSeconds(range.max));
            mLabel2TextView.setText(UnitHelper.timeFromSeconds(range.max + (range.min - range.max) * 1 / 3));
            mLabel3TextView.setText(UnitHelper.timeFromSeconds(range.max + (range.min - range.max) * 2 / 3));
        } else {
            mLabel1TextView.setText(String.format("%.0f", range.max));
            mLabel2TextView.setText(String.format("%.0f", range.max - (range.max - range.min) * 1 / 3));
            mLabel3TextView.setText(String.format("%.0f", range.max - (range.max - range.min) * 2 / 3));
        }
    }

    /**
     * Supplies the results, the value range used for both the side labels and the bar heights, and
     * which measure to plot. GRAPH_TYPE_PACE selects pace, and any other value is drawn as
     * cadence.
     */
    public interface IntervalGraphData {
        int GRAPH_TYPE_PACE = 0;
        int GRAPH_TYPE_CADENCE = 1;

        public List<RunningReport.IntervalResult> getIntervalResults();
        public ReportDataHelper.Range getRange();
        public int getGraphType();
    }

    /**
     * One pager page that draws up to five bars for its slice of the results. It is created for a
     * page number and draws from the outer mGraphData.
     */
    public class Graph extends View {
        /**
         * Lengths are in dp and are scaled by display density at draw time. MAX_NUMBER_OF_BAR also
         * sets how many results each page holds.
         */
        private class RenderParameter {
            public static final int MAX_NUMBER_OF_BAR = 5;

            public static final float GRAPH_PADDING_LEFT = 56.0f;
            public static final float GRAPH_PADDING_RIGHT = 56.0f;

            public static final float BAR_GAP = 6.0f;
            public static final float GRAPH_MARGIN_TOP = 8.0f;
            public static final float GRAPH_MARGIN_BOTTOM = 40.0f;
        }

        /**
         * One paint is reused for fills, text and the dashed stroke, so each drawing step first
         * sets the style, colour and font it needs.
         */
        private ExPaint mPaint = new ExPaint() {{
            setAntiAlias(true);
            setFilterBitmap(true);
        }};

        private Path mPath = new Path();

        private int mPageNo = 0;

        public Graph(Context context) {
            super(context);
            init();
        }

        public Graph(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public Graph(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * Puts a dash pattern of 4 dp drawn and 2 dp skipped on the shared paint, where it stays
         * for the life of the view.
         */
        public void init() {
            float density = getResources().getDisplayMetrics().density;
            PathEffect effect = new DashPathEffect(new float[]{4 * density, 2 * density}, 0);
            mPaint.setPathEffect(effect);
        }

        /**
         * Page index counted from 0. It picks the slice of results and the numbers printed under
         * the bars.
         */
        public void setPageNo(int pageNo) {
            mPageNo = pageNo;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            final float density = getResources().getDisplayMetrics().density;

            float viewWidth = getWidth();
            // The plot height leaves 8 dp above and 40 dp below; the lower strip holds the
            // interval numbers.
            float viewHeight = getHeight() - (RenderParameter.GRAPH_MARGIN_BOTTOM + RenderParameter.GRAPH_MARGIN_TOP) * density;

            float barGap = RenderParameter.BAR_GAP * density;
            // Five equal bars and four gaps fill the width between the side paddings. For example,
            // a view 1080 px wide at density 3 gives (1080 - 336 - 72) / 5 = 134.4 px per bar.
            float barWidth = (viewWidth - (RenderParameter.GRAPH_PADDING_LEFT + RenderParameter.GRAPH_PADDING_RIGHT) * density
                    - barGap * (RenderParameter.MAX_NUMBER_OF_BAR - 1)) / RenderParameter.MAX_NUMBER_OF_BAR;

            mPaint.setTextAlign(Paint.Align.CENTER);

            ReportDataHelper.Range range = mGraphData.getRange();
            float max = range.max;
            float min = range.min;

            // Reset to FILL on every draw, because the path stroke at the end leaves the paint in
            // STROKE style.
            mPaint.setStyle(Paint.Style.FILL);

            // a first page with fewer bars than fit is centred
            float startXPos = (mPageNo == 0 && mGraphData.getIntervalResults().size() < RenderParameter.MAX_NUMBER_OF_BAR)
                    ? (viewWidth - barWidth * mGraphData.getIntervalResults().size() - (mGraphData.getIntervalResults().size() - 1) * barGap) / 2
                    : RenderParameter.GRAPH_PADDING_LEFT * density;

            // With 3 results on that 1080 px view, startXPos is (1080 - 3 * 134.4 - 2 * 18) / 2 =
            // 320.4. Later pages always start at the left padding, even when only partly filled.
            float currentXPos = startXPos;
            // Page 2 of 12 results covers indices 10 up to 12, so endAt caps the last page at the
            // list size.
            int startAt = mPageNo * RenderParameter.MAX_NUMBER_OF_BAR;
            int endAt = Math.min((mPageNo + 1) * RenderParameter.MAX_NUMBER_OF_BAR, mGraphData.getIntervalResults().size());
            int graphType = mGraphData.getGraphType();

            // The 1-based position on this page, added to the page offset to give the printed
            // interval number.
            int i = 1;
            for (RunningReport.IntervalResult intervalResult : mGraphData.getIntervalResults().subList(startAt, endAt)) {
                boolean isPaceGraphType = graphType == IntervalGraphData.GRAPH_TYPE_PACE;

                boolean isAborted = intervalResult.aborted;

                float dValue, yPos;
                String valueText;
                String dValueText;

                if (isPaceGraphType) {
                    dValue = UnitHelper.paceNumberFromSpeed(intervalResult.averageSpeed) * 60;
                    valueText = UnitHelper.paceFromSpeed(intervalResult.averageSpeed);
                } else {
                    dValue = intervalResult.averageCadence;
                    valueText = String.format("%.0f", intervalResult.averageCadence);
                }

                // Aborted intervals and those scoring under 1.0 are drawn in the muted colours.
                int barColor = (isAborted || intervalResult.score < 1.0f) ? R.color.MoovBlack_11 : R.color.MoovMain;
                int fontColor = (isAborted || intervalResult.score < 1.0f) ? R.color.MoovBlack_39 : R.color.MoovBlack;

                // An aborted bar ignores its value and gets a fixed height of GRAPH_MARGIN_TOP dp
                // up from the plot bottom.
                if (isAborted) {
                    yPos = viewHeight
                            + RenderParameter.GRAPH_MARGIN_TOP * density
                            - RenderParameter.GRAPH_MARGIN_TOP * density;
                } else {
                    // min maps to the plot bottom and max to its top. For example, with a 600 px
                    // plot at density 3, min 100 and max 400, a value of 250 lands at 0.5 * 600 +
                    // 24 = 324.
                    yPos = (1 - (dValue - min) / (max - min)) * viewHeight
                            + RenderParameter.GRAPH_MARGIN_TOP * density;
                }

                float left = currentXPos;
                float top = yPos;
                float right = currentXPos + barWidth;
                float bottom = viewHeight + RenderParameter.GRAPH_MARGIN_TOP * density;

                mPaint.setColorStyle(barColor);
                canvas.drawRect(left, top, right, bottom, mPaint);

                mPaint.setColorStyle(R.color.MoovBlack);
                // The level badge sits on a fixed line near the plot bottom. When the bar top is
                // within 36 dp of viewHeight, the badge rides on the bar top instead.
                float levelYPos = (viewHeight - top) < 36 * density ? top : (viewHeight + 6 * density);
                canvas.drawCircle(currentXPos + barWidth / 2, levelYPos - 16 * density, 10 * density, mPaint);

                mPaint.setFontStyle(R.style.Text_Label1);
                mPaint.setColorStyle(R.color.MoovMain);
                // The level number is centred in the badge, with its baseline 4 dp below the
                // circle centre.
                canvas.drawText(String.format("%d", intervalResult.targetLevel), currentXPos + barWidth / 2, levelYPos - 16 * density + 4 * density, mPaint);

                // The value text goes above whichever is higher on screen, the bar top or 26 dp
                // above the badge line, so it stays clear of the badge.
                float dValuePosition = Math.min(yPos, levelYPos - 26 * density);
                dValueText = isAborted ? "stop" : valueText;

                mPaint.setFontStyle(R.style.Text_Label2);
                mPaint.setColorStyle(fontColor);
                canvas.drawText(dValueText, currentXPos + barWidth / 2, dValuePosition - 6 * density, mPaint);

                mPaint.setFontStyle(R.style.Text_Caption);
                mPaint.setColorStyle(R.color.MoovBlack_39);
                // The printed number counts across pages, so the first bar of page 2 shows 11.
                canvas.drawText(String.format("%d", mPageNo * RenderParameter.MAX_NUMBER_OF_BAR + i), currentXPos + barWidth / 2, viewHeight + 24 * density, mPaint);

                // Each step moves one bar plus one gap, matching the x centres computed again for
                // the target line.
                currentXPos += barWidth + barGap;
                i++;
            }

            // Targets are gathered in one pass and turned into y coordinates in the next. They use
            // the same mapping as the bars, so the line and the bar tops share one scale.
            float[] targetYValues = new float[endAt - startAt];
            int j = 0;
            for (RunningReport.IntervalResult intervalResult : mGraphData.getIntervalResults().subList(startAt, endAt)) {
                boolean isPaceGraphType = graphType == IntervalGraphData.GRAPH_TYPE_PACE;
                float targetYValue;

                if (isPaceGraphType) {
                    targetYValue = UnitHelper.paceNumberFromSpeed(intervalResult.targetSpeed) * 60;
                } else {
                    targetYValue = intervalResult.targetCadence;
                }

                targetYValues[j++] = targetYValue;
            }

            j = 0;
            for (float targetYValue : targetYValues) {
                targetYValues[j] = (1 - (targetYValue - min) / (max - min)) * viewHeight + RenderParameter.GRAPH_MARGIN_TOP * density;
                j++;
            }

            // The x centre of each bar. Index 0 always exists because a page is never empty.
            float[] targetXPoints = new float[targetYValues.length];

            // The x centres are rebuilt from startXPos with the same stride as the bar loop.
            currentXPos = startXPos;
            targetXPoints[0] = currentXPos + barWidth / 2;
            for (int point = 1; point < targetYValues.length; point++) {
                currentXPos += barWidth + barGap;
                targetXPoints[point] = currentXPos + barWidth / 2;
            }

            // mPath is reused across draws, so it is cleared first.
            mPath.reset();

            // dashed target line through the bar centres, curved between bars
            mPath.moveTo(startXPos - barWidth / 3, targetYValues[0]);
            // The line starts a third of a bar to the left of the first bar's left edge and runs
            // flat to that bar's centre.
            mPath.lineTo(targetXPoints[0], targetYValues[0]);
            // Between neighbours the line first runs flat a sixth of a bar past the previous
            // centre. It then curves to the next bar's left edge, at the height halfway between
            // the two targets, and curves into the next centre. Equal targets keep every point at
            // one height, which gives a straight line.
            for (int point = 1; point < targetYValues.length; point++) {
                float c1X = targetXPoints[point - 1] + barWidth / 6;
                float c1Y = targetYValues[point - 1];

                float c2X = targetXPoints[point - 1] + barWidth / 2;
                float c2Y = targetYValues[point - 1] + (targetYValues[point] - targetYValues[point - 1]) / 6;

                float c3X = targetXPoints[point] - barWidth / 2;
                float c3Y = (targetYValues[point] + targetYValues[point - 1]) / 2;

                float c4X = targetXPoints[point] - barWidth / 4;
                float c4Y = targetYValues[point] - (targetYValues[point] - targetYValues[point - 1]) / 6;

                mPath.lineTo(c1X, c1Y);
                mPath.quadTo(c2X, c2Y, c3X, c3Y);
                mPath.quadTo(c4X, c4Y, targetXPoints[point], targetYValues[point]);
            }

            // The line ends five sixths of a bar past the last centre, at the last target's
            // height.
            mPath.lineTo(targetXPoints[targetXPoints.length - 1] + barWidth * 5 / 6, targetYValues[targetYValues.length - 1]);

            mPaint.setColorStyle(R.color.MoovBlack);
            mPaint.setStrokeWidth(1 * density);
            // It is drawn as a 1 dp stroke, so the dash pattern set in init shows.
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Holds the pages as a plain list of views, each view serving as its own key object.
     */
    public class Adapter extends PagerAdapter {
        private ArrayList<View> views;

        public Adapter(){
            super();
            views = new ArrayList<>();
        }

        /**
         * Views still in the list keep their index. Any other view gets POSITION_NONE, so the
         * pager drops it on the next data change.
         */
        @Override
        public int getItemPosition(Object object) {
            final int index = views.indexOf(object);
            if (index == -1) {
                return POSITION_NONE;
            } else {
                return index;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in the list, so it can be instantiated again later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public int addView(View view) {
            return addView(view, views.size());
        }

        /**
         * Inserts at position and shifts later views up by one; the returned index is the position
         * passed in.
         */
        public int addView(View view, int position) {
            views.add(position, view);
            return position;
        }

        public int removeView(ViewPager pager, View view) {
            return removeView(pager, views.indexOf(view));
        }

        /**
         * Clearing and resetting the adapter around the removal makes the pager rebuild its pages
         * from the shortened list.
         */
        public int removeView(ViewPager pager, int position) {
            pager.setAdapter(null);
            views.remove(position);
            pager.setAdapter(this);
            return position;
        }

        public View getView(int position) {
            return views.get(position);
        }
    }
}
