/*
 * Running-app start screen built on the shared start activity. It supplies the profile screen
 * class, a getting-started link and a greeting built from the user's profile name, and its go
 * button opens the program picker. It finishes right after creation when the application asks to
 * return to launch after being restored.
 */
package cc.moov.running;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.moov.sharedlib.activities.BaseStartActivity;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.User;

public class StartActivity extends BaseStartActivity {
    @Override
    protected Class<?> getProfileActivityClass() {
        return ProfileActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(((MoovApplication) this.getApplication()).gotoLaunchActivityAfterResurrection()) {
            this.finish();
        }
    }

    @Override
    public void goButtonClicked(View v) {
        Intent intent = new Intent(this, SelectProgramActivity.class);
        startActivity(intent);
    }

    @Override
    protected String gettingStartedUrl() {
        return "http://run.example";
    }

    @Override
    protected String connectionText(User user) {
        return String.format(
                "%s, ready for a run today?",
                user.getUserProfile().getName());
    }
}
