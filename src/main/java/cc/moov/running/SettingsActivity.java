/*
 * Running-app settings screen. It gives the shared settings base class LaunchActivity as its
 * launch target, and it finishes right after creation when the application asks to return to
 * launch after being restored.
 */
package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.activities.BaseSettingsActivity;
import cc.moov.sharedlib.common.MoovApplication;

public class SettingsActivity extends BaseSettingsActivity {
    @Override
    protected Class<?> getLaunchActivityClass() {
        return LaunchActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(((MoovApplication) this.getApplication()).gotoLaunchActivityAfterResurrection()) {
            this.finish();
        }
    }
}
