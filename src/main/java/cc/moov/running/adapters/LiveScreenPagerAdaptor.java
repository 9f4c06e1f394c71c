/*
 * Feeds an array of live-screen page fragments to a fragment pager. Pages are given through
 * setPages, and until then the pager sees zero pages.
 */
package cc.moov.running.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import cc.moov.running.ui.livescreen.LiveScreenPage;

public class LiveScreenPagerAdaptor extends FragmentPagerAdapter {
    LiveScreenPage mPages[];

    public LiveScreenPagerAdaptor(FragmentManager fm) {
        super(fm);

    }

    public void setPages(LiveScreenPage pages[]) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages != null ? mPages.length : 0;
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end of the array, or a missing array, gives null instead of throwing;
        // getPageTitle follows the same rule.
        return mPages != null && i < mPages.length ? mPages[i] : null;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return mPages != null && i < mPages.length ? mPages[i].getTitle() : null;
    }
}
