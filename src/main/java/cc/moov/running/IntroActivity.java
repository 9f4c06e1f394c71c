/*
 * Supplies the shared intro screen with this app's specifics: a 1080 by 1920 intro video from raw
 * resources, a preview background, a title and RegistrationActivity as the registration screen. It
 * also closes itself at once when the application reports a resurrection.
 */
package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseIntroActivity;

public class IntroActivity extends BaseIntroActivity {

    @Override
    public String getVideoPath() {
        // Builds an android.resource URI from the package name and the raw resource id, a form
        // that a video player can open directly.
        return "android.resource://" + getPackageName() + "/" + R.raw.intro_run;
    }

    @Override
    public int getVideoWidth() {
        return 1080;
    }

    @Override
    public int getVideoHeight() {
        return 1920;
    }

    @Override
    public Class<?> getRegistrationActivityClass() {
        return RegistrationActivity.class;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.video_preview;
    }

    @Override
    public String getActivityTitle() {
        return "Run & Walk";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we're being resurrected,
        // finish now and don't keep displaying.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }
    }

}
