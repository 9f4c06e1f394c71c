// Stand-in for the company's shared library: the start screen. It shows the app's greeting for the
// signed-in user, the Go button, the way to Profile and the getting-started link, and runs the
// sync job each time it comes up.
package cc.moov.sharedlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.sharedlib.DataSyncScheduler;
import cc.moov.sharedlib.onboarding.Form;
import cc.moov.sharedlib.onboarding.User;

public abstract class BaseStartActivity extends Activity {
    private TextView mConnectionText;

    protected abstract Class<?> getProfileActivityClass();

    public abstract void goButtonClicked(View v);

    protected abstract String gettingStartedUrl();

    protected abstract String connectionText(User user);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Form.column(this);
        mConnectionText = Form.text(column, "", "connection");
        mConnectionText.setTextSize(22);
        Form.button(column, "Go", "go", this::goButtonClicked);
        Form.button(column, "Profile", "profile",
                v -> startActivity(new Intent(this, getProfileActivityClass())));
        Form.link(column, "Getting started", "getting_started", v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(gettingStartedUrl()))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = User.getCurrentUser();
        if (user != null && !isFinishing()) {
            mConnectionText.setText(connectionText(user));
            DataSyncScheduler.getsInstance().onStartScreen();
        }
    }
}
