/*
 * Lets a page indicator attach to a ViewPager, optionally at a start page, react to page changes,
 * and pass those events on to another listener.
 */
package cc.moov.running.ui.livescreen;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void notifyDataSetChanged();
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
