/*
 * Tests the Start, Profile and Settings screens in Robolectric for a signed-in user "7" named Ann
 * with the location Oslo. The tests move between screens through the Screens helpers, which find
 * views by tag and build whichever activity a screen started last. Start's greeting and links,
 * Profile's header and run list before and after a run is saved, and log out from Settings are
 * each checked. tearDown clears the current user.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.sharedlib.onboarding.User;

/** The Start screen, Profile and Settings / log out. */
@RunWith(RobolectricTestRunner.class)
public class StartProfileSettingsTest {

    @Before
    public void setUp() {
        // signIn returns the profile it set on the current user, so the location set here appears
        // in the Profile header.
        Screens.signIn("7", 0).setLocation("Oslo");
    }

    @After
    public void tearDown() {
        User.setCurrentUser(null);
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startGreetsUserAndLeadsOn() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // launch follows LaunchActivity to the screen it routes to, here Start, since the profile
        // has a name and a weight.
        Activity start = Screens.launch();

        // The greeting is built from the profile name.
        assertEquals("Ann, ready for a run today?", Screens.text(start, "connection"));
        Screens.click(start, "go");
        assertEquals(SelectProgramActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        Screens.click(start, "getting_started");
        // The getting-started view opens an ACTION_VIEW intent for a web page instead of another
        // screen.
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://run.example", link.getDataString());
        Screens.click(start, "profile");
        assertTrue(Screens.next(start) instanceof ProfileActivity);
    }

    @Test
    public void profileShowsHeaderLevelsAndRunsAndOpensTheReportOfATappedRun() {
        // Stored lifetime stats supply the HIIT level "3"; the efficiency level is never set and
        // shows "0".
        RunningLifeTimeStatsModel stats = new RunningLifeTimeStatsModel();
        stats.levelHiit = 3;
        stats.store();
        Activity start = Screens.launch();
        Screens.click(start, "profile");
        // The controller is kept so the screen can be paused and resumed after a run is saved.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(
                ProfileActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        ProfileActivity profile = controller.get();
        ListView list = profile.getListView();
        // Position 0 of the list adapter is the header row.
        View header = list.getAdapter().getView(0, null, list);

        assertEquals("Ann", textOf(header, R.id.userName));
        assertEquals("Oslo", textOf(header, R.id.location));
        assertEquals("3", textOf(header, R.id.hiit_level));
        assertEquals("0", textOf(header, R.id.efficiency_level));
        // With no runs, position 1 is a placeholder whose first child holds the text, and tapping
        // it starts no screen.
        View noRunsRow = list.getAdapter().getView(1, null, list);
        View noRuns = ((ViewGroup) noRunsRow).getChildAt(0);
        assertEquals("No recent runs", ((TextView) noRuns).getText().toString());
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(profile).getNextStartedActivity());

        RunningWorkoutModel run = new RunningWorkoutModel();
        run.setUserId(7);
        run.setSessionId("s1");
        run.setTitle("Morning run");
        run.save();
        // Pausing and resuming makes the list pick up the newly saved run, as the count of two
        // shows.
        controller.pause().resume();
        ListAdapter adapter = list.getAdapter();
        // The list hands the "no recent runs" row back for reuse.
        View row = adapter.getView(1, noRunsRow, list);
        // The header plus the one run.
        assertEquals(2, adapter.getCount());
        assertEquals("Morning run", textOf(row, R.id.title));
        // Tapping the run opens ReportActivity with the user_id and session_id extras that the
        // report reads.
        list.performItemClick(row, 1, 0);
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(7L, report.getLongExtra("user_id", 0));
        assertEquals("s1", report.getStringExtra("session_id"));
    }

    @Test
    public void logOutFromSettingsClearsUserAndLandsOnIntro() {
        Activity start = Screens.launch();
        Screens.click(start, "profile");
        Activity profile = Screens.next(start);
        // The settings button is a tagged view in the action bar's custom view.
        profile.getActionBar().getCustomView().findViewWithTag("settings").performClick();
        Activity settings = Screens.next(profile);
        assertTrue(settings instanceof SettingsActivity);

        // Log out clears the current user, finishes Settings and starts LaunchActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        Screens.click(settings, "logout");
        assertNull(User.getCurrentUser());
        assertTrue(settings.isFinishing());
        // peek leaves the intent queued, so Screens.next below can still take it.
        Intent launch = shadowOf(settings).peekNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With no user signed in, LaunchActivity routes to IntroActivity.
        assertTrue(Screens.next(Screens.next(settings)) instanceof IntroActivity);
    }
}
