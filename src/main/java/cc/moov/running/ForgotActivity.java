package cc.moov.running;

import android.os.Bundle;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseForgotActivity;

/**
 * Shared password-reset screen. The resurrection check runs only after the base onCreate has
 * finished.
 */
public class ForgotActivity extends BaseForgotActivity {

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
