/*
 * Running-app version of the shared login screen: it returns StartActivity, DetailsActivity,
 * ForgotActivity, RegistrationActivity and IntroActivity for the base class to use. It closes
 * itself at once when the application reports a resurrection.
 */
package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseLoginActivity;

public class LoginActivity extends BaseLoginActivity {




    public Class<?> getStartActivityClass() {
        return StartActivity.class;
    }

    public Class<?> getDetailActivityClass() {
        return DetailsActivity.class;
    }

    public Class<?> getForgotActivityClass() {
        return ForgotActivity.class;
    }

    public Class<?> getRegistrationActivityClass() {
        return RegistrationActivity.class;
    }

    @Override
    public Class<?> getIntroActivityClass() {
        return IntroActivity.class;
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
