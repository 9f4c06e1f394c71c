/*
 * Tests the sync of run rows, their session files and lifetime stats against a CloudServer started
 * for each test, whose URL reaches the app through the moov.server.url system property. Replies
 * are delivered on the main looper, so the tests poll with waitFor, which idles the looper and
 * sleeps until a condition holds or ten seconds pass. settle gives late replies time to land
 * before requests are counted. The server records each request, and pageRequests counts the
 * workout pulls among them.
 */
package cc.moov.running.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import cc.moov.cloud.CloudServer;
import cc.moov.running.LaunchActivity;
import cc.moov.running.ProfileActivity;
import cc.moov.running.StartActivity;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    /**
     * Matches the signed-in id "42" used in the server paths.
     */
    private static final long USER = 42;
    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new CloudServer(0);
        mServer.start();
        // The port is read back from the server so the app's requests go to this instance.
        System.setProperty("moov.server.url", "http://127.0.0.1:" + mServer.getPort());
        UserProfile profile = new UserProfile();
        profile.setName("Ann");
        profile.setWeight(60f);
        User.setCurrentUser(new User("42", "token-42", profile));
    }

    @After
    public void tearDown() {
        User.setCurrentUser(null);
        mServer.stop();
        // Clearing the property keeps later tests from pointing at a stopped server.
        System.clearProperty("moov.server.url");
    }

    @Test
    public void startScreenSyncsRunsAndFilesBothWaysAndDeletes() throws Exception {
        // Run s-1 with its three session files, each holding the same text.
        newRun("s-1", true);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        // Start comes up from the intent LaunchActivity started, and that is what sends the run
        // and its files to the server.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, next).setup();

        waitFor(() -> run("s-1").getUploadStatus() == 3);
        assertEquals("Morning run", mServer.getWorkout("42", "s-1").get("title").getAsString());
        for (String kind : new String[] {"graph", "stats", "intervals"}) {
            // All three kinds hold the same text, so each server copy must match fileText.
            assertEquals(fileText("s-1"), new String(mServer.getFile("42", "s-1", kind), StandardCharsets.UTF_8));
        }

        // A new phone: nothing local; the Start screen coming up pulls the run and its files.
        for (String path : paths(run("s-1"))) {
            new File(path).delete();
        }
        // realDestroy removes only the local row, which leaves nothing to upload and nothing
        // marked deleted.
        run("s-1").realDestroy();
        // Pausing and resuming Start pulls the user's runs and their files back from the server.
        start.pause().resume();
        waitFor(() -> run("s-1") != null && run("s-1").getStatus() == 1);
        for (String path : paths(run("s-1"))) {
            assertEquals(fileText("s-1"), new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        }
        ListAdapter list = Robolectric.buildActivity(ProfileActivity.class).setup().get().getListView().getAdapter();
        // The header plus the pulled run.
        assertEquals(2, list.getCount());
        assertEquals("s-1", ((RunningWorkoutModel) list.getItem(1)).getSessionId());

        // destroy, unlike realDestroy, leads to the server marking the run deleted, after which
        // the local row goes away.
        run("s-1").destroy();
        waitFor(() -> run("s-1") == null);
        assertTrue(mServer.getWorkout("42", "s-1").get("is_deleted").getAsBoolean());
    }

    @Test
    public void statsDiffIsUploadedAndClearedElseStatsAreFetched() {
        RunningLifeTimeStatsModel stats = RunningLifeTimeStatsModel.load();
        // Storing stats queues a diff row with model_type 2, and it is removed once uploaded;
        // waitFor checks that it is gone.
        stats.totalSteps = 900;
        stats.levelHiit = 3;
        stats.store();
        waitFor(() -> pendingDiff() == null);
        assertEquals(900, mServer.getStats("42").get("total_steps").getAsInt());

        // After the local stats are deleted, load gives zero values until syncWithServer brings
        // back the server's.
        RunningLifeTimeStatsModel.load().delete();
        assertEquals(0, RunningLifeTimeStatsModel.load().levelHiit);
        RunningLifeTimeStatsModel.syncWithServer();
        waitFor(() -> RunningLifeTimeStatsModel.load().levelHiit == 3);
        assertEquals(900, RunningLifeTimeStatsModel.load().totalSteps);
    }

    @Test
    public void pullPagesUntilThePageRepeatsItsCursor() throws Exception {
        // 25 runs without files, more than one page of 20.
        for (int i = 0; i < 25; i++) {
            newRun("p-" + i, false);
        }
        RunningWorkoutSyncManager.getInstance().uploadWorkoutsByUser(USER);
        waitFor(() -> RunningWorkoutModel.listNotUploadedByUserId(USER, RunningWorkoutModel.class).isEmpty());
        for (RunningWorkoutModel run : RunningWorkoutModel.listByUserId(USER, RunningWorkoutModel.class)) {
            // All local rows are removed, so the pull must fill them in again page by page.
            run.realDestroy();
        }

        RunningWorkoutSyncManager.getInstance().syncWorkoutsFromServerByUser(USER);
        waitFor(() -> pageRequests() == 3 && RunningWorkoutModel.listByUserId(USER, RunningWorkoutModel.class).size() == 25);
        // settle makes sure no fourth page request comes after the rows are in.
        settle();
        // Pages of 20: 1-20, then 20-25, then 25 alone, which repeats the cursor and stops.
        assertEquals(3, pageRequests());
    }

    @Test
    public void repliesArrivingAfterSignOutAreDropped() throws Exception {
        newRun("s-9", false);
        RunningWorkoutSyncManager.getInstance().uploadWorkoutsByUser(USER);
        waitFor(() -> mServer.getWorkout("42", "s-9") != null);
        // Lets any late replies to the upload land before the row is removed.
        settle();
        run("s-9").realDestroy();

        // A pull and a stats diff upload are both started, then the user signs out before their
        // replies come back.
        RunningWorkoutSyncManager.getInstance().syncWorkoutsFromServerByUser(USER);
        RunningLifeTimeStatsModel stats = RunningLifeTimeStatsModel.load();
        stats.totalSteps = 500;
        stats.store();
        User.setCurrentUser(null);
        // Both requests reached the server while no user was signed in.
        waitFor(() -> mServer.getStats("42") != null && pageRequests() == 1);
        settle();

        User.setCurrentUser(new User("42", "token-42", new UserProfile()));
        // The pulled run was not stored, and the diff is still pending with its 500 steps, so the
        // replies were ignored.
        assertNull(run("s-9"));
        assertEquals(500, pendingDiff().totalSteps);
        // With no user the pull is not even asked for.
        User.setCurrentUser(null);
        // With no user, this pull sends no request, so the count stays at one.
        RunningWorkoutSyncManager.getInstance().syncWorkoutsFromServerByUser(USER);
        settle();
        assertEquals(1, pageRequests());
    }

    private static RunningWorkoutModel newRun(String sessionId, boolean withFiles) throws Exception {
        RunningWorkoutModel run = new RunningWorkoutModel();
        run.setUserId(USER);
        run.setSessionId(sessionId);
        // Program 1 is used here, unlike the report tests' program 0.
        run.setProgram(1);
        run.setTitle("Morning run");
        run.setStartTime(1700000000L);
        run.save();
        if (withFiles) {
            // The files are written where getWorkoutFilePath puts them, creating parent folders
            // first.
            for (String path : paths(run)) {
                new File(path).getParentFile().mkdirs();
                Files.write(new File(path).toPath(), fileText(sessionId).getBytes(StandardCharsets.UTF_8));
            }
        }
        return run;
    }

    private static String fileText(String sessionId) {
        return "{\"session_id\":\"" + sessionId + "\",\"points\":[1,2,3]}";
    }

    private static String[] paths(RunningWorkoutModel run) {
        RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(
                run.getUserId(), run.getStartTime(), run.getSessionId());
        // Graph, stats and intervals paths, in that order.
        return new String[] {paths.runningSessionGraphPath, paths.runningSessionStatsPath, paths.runningIntervalTrainingPath};
    }

    private static RunningWorkoutModel run(String sessionId) {
        return RunningWorkoutModel.getBySessionId(sessionId, RunningWorkoutModel.class);
    }

    private static RunningLifeTimeStatsModel pendingDiff() {
        // executeSingle gives null when no pending diff row is left, which is what the waits above
        // look for.
        return new Select().from(RunningLifeTimeStatsModel.class).where("model_type = ? AND user_id = ?", 2, USER).executeSingle();
    }

    private long pageRequests() {
        // Counts pull requests by their path prefix, so uploads and stats calls are not counted.
        return mServer.getRequests().stream().filter(r -> r.startsWith("GET /api/v1/workout/42?")).count();
    }

    /** Runs the main looper, where Volley and the file transfers deliver, until done (10 s at most). */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test with "timed out" once ten seconds have passed without the condition
            // holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    /** Lets replies still on their way arrive. */
    private static void settle() {
        // Fifteen rounds of about 20 ms each, with the looper idled around every sleep.
        for (int i = 0; i < 15; i++) {
            idleFor(20);
        }
    }

    /**
     * The first idle runs work already posted; the sleep lets background transfers finish and post
     * their replies; the second idle delivers those replies.
     */
    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }
}
