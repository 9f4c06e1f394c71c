// Stand-in for the company's shared library: the settings screen, showing who is signed in, with
// log out (clears the user and restarts the app from its launch screen).
package cc.moov.sharedlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cc.moov.sharedlib.onboarding.Form;
import cc.moov.sharedlib.onboarding.User;

public abstract class BaseSettingsActivity extends Activity {

    protected abstract Class<?> getLaunchActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        LinearLayout column = Form.column(this);
        User user = User.getCurrentUser();
        if (user != null) {
            Form.text(column, "Signed in as " + user.getUserProfile().getName(), "account");
        }
        Form.button(column, "Log out", "logout", v -> logOut());
    }

    private void logOut() {
        User.setCurrentUser(null);
        startActivity(new Intent(this, getLaunchActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
