/*
 * Checks where LaunchActivity sends the user and what the intro screen shows. Screens.launch runs
 * the launch screen and returns what it opens: the intro with nobody signed in, Start once
 * Screens.signIn has set a user, and the live screen while RunningWorkoutManager holds a running
 * workout. A screen opened without going through launch finishes and hands over to launch with a
 * cleared task. tearDown signs the user out so each test starts from the intro.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.sharedlib.onboarding.User;

/** Launch routing, the resurrection rule and the Intro screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchIntroTest {

    @After
    public void tearDown() {
        User.setCurrentUser(null);
    }

    @Test
    public void launchSendsNewUserToIntroSignedInUserToStartAndRunningWorkoutToLive() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RunningApplication);
        assertTrue(Screens.launch() instanceof IntroActivity);

        // Signs in a user with id "5" and unit 0, so launch now opens Start and greets that user
        // by name.
        Screens.signIn("5", 0);
        Activity start = Screens.launch();
        assertTrue(start instanceof StartActivity);
        assertEquals("Ann, ready for a run today?", Screens.text(start, "connection"));

        // The manager is shared by every test, so the finally block stops this workout even when
        // an assertion fails; a workout left running would send later launches to the live screen.
        RunningWorkoutManager.getInstance().startWorkout(start, 0, 1);
        try {
            // The launch screen is built directly here, so that the intent it starts and that
            // intent's flags can be read.
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent live = shadowOf(launch).getNextStartedActivity();
            assertEquals(LiveScreenActivity.class.getName(), live.getComponent().getClassName());
            assertTrue((live.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        } finally {
            RunningWorkoutManager.getInstance().stopWorkout();
        }
    }

    @Test
    public void userWhoLeftDetailsUnfinishedIsSignedOutAtLaunch() {
        Activity intro = Screens.launch();
        Screens.click(intro, "register");
        Activity registration = Screens.next(intro);
        Screens.type(registration, "email", "ann@example.com");
        Screens.type(registration, "password", "pw");
        Screens.click(registration, "submit");
        // Registration signs the user in, but the details form is left unfinished.
        assertTrue(Screens.next(registration) instanceof DetailsActivity);

        // At the next launch a user without details is signed out and sent back to the intro.
        assertTrue(Screens.launch() instanceof IntroActivity);
        assertNull(User.getCurrentUser());
    }

    @Test
    public void screenOpenedWithoutLaunchFinishesAndSendsUserToLaunch() {
        // Only create runs; the screen finishes right away because it was not opened through
        // launch.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();

        assertTrue(start.isFinishing());
        // The intent is read from the application, since the finishing screen starts launch from
        // there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void introShowsVideoAndTitleAndLeadsToRegistrationThenLogin() {
        Activity intro = Screens.launch();

        VideoView video = (VideoView) Screens.view(intro, "video");
        // The video is played from the app's raw resource, addressed by package name and resource
        // id.
        assertEquals("android.resource://cc.moov.running/" + R.raw.intro_run,
                shadowOf(video).getVideoURIString());
        ImageView background = (ImageView) Screens.view(intro, "background");
        // The still picture behind the video comes from the video_preview drawable.
        assertEquals(R.drawable.video_preview, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals("Run & Walk", intro.getTitle().toString());
        assertEquals("Run & Walk", Screens.text(intro, "title"));

        Screens.click(intro, "register");
        Activity registration = Screens.next(intro);
        assertTrue(registration instanceof RegistrationActivity);
        Screens.click(registration, "login");
        assertTrue(Screens.next(registration) instanceof LoginActivity);
    }
}
