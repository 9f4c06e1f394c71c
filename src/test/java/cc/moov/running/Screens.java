package cc.moov.running;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

import org.robolectric.Robolectric;

/** Test helper: signs in a user, finds the base screens' views by tag and follows the screens as a user would. */
final class Screens {
    static View view(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static String text(Activity activity, String tag) {
        return ((TextView) view(activity, tag)).getText().toString();
    }

    static void type(Activity activity, String tag, String text) {
        ((TextView) view(activity, tag)).setText(text);
    }

    static void click(Activity activity, String tag) {
        view(activity, tag).performClick();
    }

    /** Opens the screen that the activity started last; null when it started none. */
    static Activity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a user whose profile has a name and a weight, so that Launch leads to Start. */
    static UserProfile signIn(String userId, int unit) {
        UserProfile profile = new UserProfile();
        profile.setName("Ann");
        profile.setWeight(60f);
        profile.setUnit(unit);
        User.setCurrentUser(new User(userId, "token", profile));
        return profile;
    }

    /** Starts the app from its launcher screen and opens the screen it routes to. */
    static Activity launch() {
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }
}
