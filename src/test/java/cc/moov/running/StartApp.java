package cc.moov.running;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.moov.cloud.CloudServer;

/**
 * Starts the app as the README says: the cloud replacement on this machine, then the manifest's
 * launcher activity in Robolectric, following the screens it opens. Prints the screen that came up
 * and its texts. Not part of the test run (pom.xml takes only *Test classes); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = null;
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("Opened " + type.getSimpleName());
                intent = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            printTexts(screen.getWindow().getDecorView());
        } finally {
            cloud.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
