// Stand-in for the company's shared library: the launch screen. It marks the process as launched,
// shows the app's icon and routes: a restored live workout, else Intro with no user, else Start.
// A user whose profile lacks a name or a weight (Details left unfinished) is signed out, so that
// Start is never reached before Details: logging in again leads to Details.
package cc.moov.sharedlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.BaseDetailsActivity;
import cc.moov.sharedlib.onboarding.User;

public abstract class BaseLaunchActivity extends Activity {

    protected abstract int getLaunchIcon();

    protected abstract Class<?> getStartActivityClass();

    protected abstract Class<?> getIntroActivityClass();

    /**
     * Returns true after sending the user back into a workout in progress.
     */
    protected abstract boolean restoreLiveWorkout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MoovApplication) getApplication()).setLaunched();
        ImageView icon = new ImageView(this);
        icon.setImageResource(getLaunchIcon());
        icon.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(icon);

        User user = User.getCurrentUser();
        if (user != null && !BaseDetailsActivity.hasDetails(user)) {
            User.setCurrentUser(null);
        }
        if (!restoreLiveWorkout()) {
            Class<?> next = User.getCurrentUser() == null
                    ? getIntroActivityClass() : getStartActivityClass();
            startActivity(new Intent(this, next));
        }
        finish();
    }
}
