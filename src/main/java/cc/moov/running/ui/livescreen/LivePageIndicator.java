package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The live screen's tabs: one PageTab per page title, in a row. The tab lines follow the pager's
 * scroll (black under the page shown, sliding across as the pages move), a tap on a tab shows its
 * page, and the pager's page changes are passed on to the listener of setOnPageChangeListener.
 */
public class LivePageIndicator extends LinearLayout implements PageIndicator {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem(((PageTab) view).getIndex());
        }
    };

    public LivePageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public LivePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mSelectedIndex = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            PageTab tab = new PageTab(getContext());
            tab.setIndex(i);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(mTabClickListener);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        showPosition(mSelectedIndex, 0);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mSelectedIndex = item;
        showPosition(item, 0);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        showPosition(position, positionOffset);
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            showPosition(position, 0);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The black part of the lines covers the width of one tab, starting at the given fraction of
     * tab `position`: the tab's own lines turn yellow from the left up to the offset, and the next
     * tab's turn black over the same part. Other tabs are all yellow.
     */
    private void showPosition(int position, float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            PageTab tab = (PageTab) getChildAt(i);
            tab.setSelected(i == mSelectedIndex);
            if (i == position) {
                tab.setPercentage(offset);
            } else if (i == position + 1) {
                tab.setPercentage(offset - 1);
            } else {
                tab.setPercentage(1);
            }
        }
    }
}
