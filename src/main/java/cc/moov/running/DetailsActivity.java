/*
 * Running-app version of the shared details screen: it returns StartActivity as its start screen,
 * and it closes itself at once when the application reports it was resurrected.
 */
package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseDetailsActivity;

public class DetailsActivity extends BaseDetailsActivity {

    public Class<?> getStartActivityClass() {
        return StartActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we're being resurrected,
        // finish now and don't keep displaying.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }
    }
}
