/*
 * Supplies the shared registration flow with this app's start, details, login and intro screens.
 * It closes itself on creation when the application asks to go to the launch activity after being
 * brought back.
 */
package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseRegistrationActivity;

public class RegistrationActivity extends BaseRegistrationActivity {
    @Override
    public Class<?> getStartActivityClass() {
        return StartActivity.class;
    }

    @Override
    public Class<?> getDetailActivityClass() {
        return DetailsActivity.class;
    }

    @Override
    public Class<?> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class<?> getIntroActivityClass() {
        return IntroActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
        }
    }
}
