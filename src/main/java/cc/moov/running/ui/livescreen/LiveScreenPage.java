package cc.moov.running.ui.livescreen;

import android.app.Fragment;

/**
 * A page of the live screen's pager. Its title names its tab in the page indicator.
 */
public abstract class LiveScreenPage extends Fragment {
    public abstract String getTitle();
}
