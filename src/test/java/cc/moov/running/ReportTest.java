/*
 * Tests the run report screen in Robolectric. Each test stores a run row and its graph, stats and
 * interval session files with saveRun, then opens ReportActivity with the user and session extras
 * and checks what its cells, menu and dialogs show. setUp signs in user "7" and builds
 * LaunchActivity before every test, and tearDown clears the current user so no sign-in carries
 * over to the next test. The menu helper taps items by their order and idles the main looper, so
 * dialogs and posted work are in place before the asserts. The last test calls the
 * ReportDataHelper scale functions directly, with no screen.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import cc.moov.androidbridge.running.program.RunningReport.GraphPoint;
import cc.moov.androidbridge.running.program.RunningReport.IntervalResult;
import cc.moov.engine.SessionFiles;
import cc.moov.running.model.ReportDataHelper;
import cc.moov.running.model.RunningWorkoutDataFileHelper;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.FeedbackDialog;

/** The report of a run, read from its session files. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Matches the id "7" signed in by setUp; saveRun stores the row under it, derives the file
     * paths from it, and open passes it as the user_id extra.
     */
    private static final long USER = 7;
    /**
     * The run starts here and saveRun ends it 725 seconds later; 725 s is 12 min 5 s, which the
     * report shows as "0:12:05".
     */
    private static final long START = 1700000000L;

    @Before
    public void setUp() {
        Screens.signIn("7", 1);
        Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @After
    public void tearDown() {
        User.setCurrentUser(null);
    }

    /**
     * Builds one finished or aborted three-minute interval starting at the given minute, with
     * ticks in milliseconds. The target cadence is 100 + 5 × level, so level 3 gives 115 and level
     * 4 gives 120, and the score is average over target, e.g. 168 / 115 ≈ 1.46.
     */
    private static IntervalResult interval(int minute, int level, float cadence, boolean aborted) {
        IntervalResult r = new IntervalResult();
        r.startTick = minute * 60000L;
        // 180000 ms is three minutes, so intervals started four minutes apart never overlap.
        r.endTick = r.startTick + 180000;
        r.targetLevel = level;
        r.averageCadence = cadence;
        r.targetCadence = 100 + 5 * level;
        r.score = cadence / r.targetCadence;
        r.aborted = aborted;
        return r;
    }

    private static GraphPoint point(int second, float value) {
        GraphPoint p = new GraphPoint();
        p.x = second;
        p.y = value;
        return p;
    }

    /** Stores a brisk-walking run as the engine stand-in does: its row and its three session files. */
    private static void saveRun(String session, boolean gps, IntervalResult... results) throws Exception {
        // The row and the three files share the session id, and the file paths also depend on USER
        // and START, so the report can find the files from the row.
        RunningWorkoutModel run = new RunningWorkoutModel();
        run.setUserId(USER);
        run.setSessionId(session);
        run.setProgram(0);
        run.setStartTime(START);
        run.setEndTime(START + 725);
        run.setCalories(150);
        run.setMagnitude(2400);
        run.setTitle("Brisk Walking");
        run.setHighlightText("<b>3 of 3</b> intervals on goal.");
        WorkoutModel.WorkoutEnvInfo env = new WorkoutModel.WorkoutEnvInfo();
        // The GPS flag on the row goes together with locatedPoints below; the no-GPS test turns
        // both off through the gps argument.
        env.setGpsEnabled(gps);
        run.setWorkoutEnvInfo(env);
        run.setStatus(1);
        run.setUploadStatus(3);
        run.save();

        SessionFiles.Stats stats = new SessionFiles.Stats();
        stats.sessionId = session;
        stats.locatedPoints = gps ? 140 : 0;
        // 2400 m is shown as "2.4", and 2.5 m/s in intervals gives 1000 / 2.5 = 400 s per km, the
        // "6:40" pace.
        stats.distance = 2400;
        stats.steps = 1870;
        stats.achievedLevel = 4;
        stats.movingTime = 700;
        stats.cadenceAverageInIntervals = 171.4f;
        stats.speedAverageInIntervals = 2.5f;
        stats.elevationGain = 35;
        SessionFiles.Intervals intervals = new SessionFiles.Intervals();
        intervals.sessionId = session;
        intervals.intervals = Arrays.asList(results);
        SessionFiles.Graph graph = new SessionFiles.Graph();
        graph.sessionId = session;
        // Steps of 5 s from 5 to 700 give 140 points per series, the same count as locatedPoints
        // with GPS on; elevation climbs from 10.25 to 45.
        for (int s = 5; s <= 700; s += 5) {
            graph.cadence.add(point(s, 170));
            graph.impact.add(point(s, 3));
            graph.rangeOfMotion.add(point(s, 62));
            graph.speed.add(point(s, 2.5f));
            graph.elevation.add(point(s, 10 + s / 20f));
        }
        RunningWorkoutDataFileHelper.Paths paths = RunningWorkoutDataFileHelper.getWorkoutFilePath(USER, START, session);
        // SessionFiles.write is private, so it is reached by reflection. invoke gets a null target
        // because the method is static, and the files come out in the same format the report reads
        // back.
        Method write = SessionFiles.class.getDeclaredMethod("write", String.class, Object.class);
        write.setAccessible(true);
        write.invoke(null, paths.runningSessionGraphPath, graph);
        write.invoke(null, paths.runningSessionStatsPath, stats);
        write.invoke(null, paths.runningIntervalTrainingPath, intervals);
    }

    private static void saveGoodRun(String session, boolean gps) throws Exception {
        // Three finished intervals: level 3 at cadence 168 and level 4 at 172 and 175.
        saveRun(session, gps, interval(0, 3, 168, false), interval(4, 4, 172, false), interval(8, 4, 175, false));
    }

    /**
     * setup() takes the activity through create, start and resume, so the report is built when
     * this returns. The "workout" origin opens the report with the title editor showing and delete
     * hidden.
     */
    private static ReportActivity open(String session, boolean fromWorkout) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("user_id", USER).putExtra("session_id", session);
        if (fromWorkout) {
            intent.putExtra("coming_from", "workout");
        }
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Taps the menu item of that order (100 edit, 200 delete, 300 report issue). */
    private static void menu(ReportActivity report, int order) {
        // Every item with the given order is tapped, not only the first.
        for (int i = 0; i < report.mMenu.size(); i++) {
            MenuItem item = report.mMenu.getItem(i);
            if (item.getOrder() == order) {
                report.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
        // Idles the main looper so work the tap posted, such as showing a dialog, runs before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RunningWorkoutModel stored(String session) {
        return RunningWorkoutModel.getBySessionId(session, RunningWorkoutModel.class);
    }

    @Test
    public void reportShowsTheRunFromItsSessionFiles() throws Exception {
        saveGoodRun("s1", true);
        ReportActivity report = open("s1", false);

        // Duration, distance, calories and steps, in that order, all taken from the row and the
        // stats file.
        assertEquals("0:12:05", text(report.mMainCell, R.id.value1));
        assertEquals("2.4", text(report.mMainCell, R.id.value2));
        assertEquals("150", text(report.mMainCell, R.id.value3));
        assertEquals("1870", text(report.mMainCell, R.id.value4));
        assertEquals("Brisk Walking", text(report.mMainCell, R.id.title));
        assertEquals("4", text(report.mStoryCell, R.id.level_block));
        // The highlight's bold tags are dropped from the shown text; trim removes any spacing
        // around it.
        assertEquals("3 of 3 intervals on goal.", text(report.mStoryCell, R.id.content_text_view).trim());
        // The interval cadence average 171.4 is shown as the whole number 171.
        assertEquals("171", text(report.mCadenceCell, R.id.highlight_value));
        assertEquals("6:40", text(report.mPaceCell, R.id.highlight_value));
        assertEquals("35", text(report.mElevationCell, R.id.highlight_value));
        // GPS was on for this run, so the no-GPS note stays hidden.
        assertEquals(View.GONE, report.mNoGpsLayout.getVisibility());

        // Three intervals on one page, the cadence scale broadened from 115..175 to 100..190.
        assertEquals("Brisk Walking intervals", text(report.mIntervalCell, R.id.title));
        ViewPager pages = report.mIntervalCell.findViewById(R.id.interval_graph_container);
        // Three intervals fit on one page of the pager.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("190", text(report.mIntervalCell, R.id.label1));
        assertEquals("130", text(report.mIntervalCell, R.id.label3));

        // The feedback button opens FeedbackDialog, which ShadowDialog reports as the latest
        // dialog.
        report.findViewById(R.id.btn_feedback).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    @Test
    public void sevenIntervalsFillTwoPagesWithTheirIndicator() throws Exception {
        IntervalResult[] results = new IntervalResult[7];
        for (int i = 0; i < results.length; i++) {
            // Seven level-3 intervals at minutes 0, 4, …, 24.
            results[i] = interval(4 * i, 3, 170, false);
        }
        saveRun("s7", true, results);
        ReportActivity report = open("s7", false);
        ViewPager pages = report.mIntervalCell.findViewById(R.id.interval_graph_container);
        // Seven intervals do not fit on one page; with two pages the page indicator is shown.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, report.mIntervalCell.findViewById(R.id.pager_indicator).getVisibility());
    }

    @Test
    public void titleEditSavesANonEmptyTitleAndRevertsAnEmptyOne() throws Exception {
        saveGoodRun("s2", true);
        // Coming from a workout opens the report in title-edit mode, with the delete item hidden.
        ReportActivity report = open("s2", true);
        assertEquals(View.VISIBLE, report.mMainCell.findViewById(R.id.edit_title).getVisibility());
        assertFalse(report.mMenu.findItem(R.id.action_delete).isVisible());

        ((TextView) report.mMainCell.findViewById(R.id.edit_title)).setText("  Evening run ");
        // Back while editing saves the trimmed title and leaves edit mode instead of closing the
        // screen.
        report.onBackPressed();
        assertFalse(report.isFinishing());
        assertEquals("Evening run", stored("s2").getTitle());
        assertEquals("Evening run", text(report.mMainCell, R.id.title));
        assertEquals(View.GONE, report.mMainCell.findViewById(R.id.edit_title).getVisibility());
        // Once editing ends, delete shows in the menu again.
        assertTrue(report.mMenu.findItem(R.id.action_delete).isVisible());

        // Order 100 is the edit item, so the title editor shows again.
        menu(report, 100);
        ((TextView) report.mMainCell.findViewById(R.id.edit_title)).setText(" ");
        // Confirming a blank title through the action bar's "edit" view keeps the stored title and
        // puts it back in the field.
        report.getActionBar().getCustomView().findViewWithTag("edit").performClick();
        assertEquals("Evening run", stored("s2").getTitle());
        assertEquals("Evening run", text(report.mMainCell, R.id.edit_title));

        // Outside edit mode, back closes the report.
        report.onBackPressed();
        assertTrue(report.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheRunAndQueuesTheDelete() throws Exception {
        saveGoodRun("s3", true);
        ReportActivity report = open("s3", false);

        // Order 200 is delete; it first asks for confirmation in an alert dialog.
        menu(report, 200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DELETE THIS REPORT?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling keeps the run and the screen.
        assertEquals(1, RunningWorkoutModel.listByUserId(USER, RunningWorkoutModel.class).size());
        assertFalse(report.isFinishing());

        menu(report, 200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(report.isFinishing());
        // After confirming, the run is gone from the user's list but is still listed as not
        // uploaded, with status 2, so the deletion can still be sent to the server.
        assertTrue(RunningWorkoutModel.listByUserId(USER, RunningWorkoutModel.class).isEmpty());
        List<RunningWorkoutModel> toSync = RunningWorkoutModel.listNotUploadedByUserId(USER, RunningWorkoutModel.class);
        assertEquals("s3", toSync.get(0).getSessionId());
        assertEquals(2, toSync.get(0).getStatus());
    }

    @Test
    public void withoutGpsTheNoteReplacesPaceAndElevation() throws Exception {
        saveGoodRun("s4", false);
        ReportActivity report = open("s4", false);

        // With GPS off and no located points, the note replaces the pace and elevation cells, and
        // the step count still shows.
        assertEquals(View.VISIBLE, report.mNoGpsLayout.getVisibility());
        assertTrue(report.mNoGpsTextView.getText().toString().startsWith("GPS data was unavailable"));
        assertEquals(View.GONE, report.mPaceCell.getVisibility());
        assertEquals(View.GONE, report.mElevationCell.getVisibility());
        assertEquals("1870", text(report.mMainCell, R.id.value4));
    }

    @Test
    public void aRunWithoutAFinishedIntervalAsksForALongerRun() throws Exception {
        // The only interval is aborted, so the run has no finished interval.
        saveRun("s5", true, interval(0, 3, 168, true));
        ReportActivity report = open("s5", true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Run longer to see the report", shadowOf(dialog).getTitle().toString());
        // The report cells are never built; only the dialog shows, and confirming it closes the
        // screen.
        assertNull(report.mMainCell);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(report.isFinishing());
    }

    @Test
    public void graphScalesArePaddedSnappedAndClamped() {
        // y 12..28 padded to 4..32, snapped to tens: 0..40; a theoretical range clamps it.
        List<GraphPoint> points = Arrays.asList(point(0, 12), point(5, 28));
        // The existing comment gives the arithmetic; the expected values show the result is
        // snapped outward to multiples of ten.
        ReportDataHelper.Range range = ReportDataHelper.getPrettyRangeForPoints(points, 10, 1);
        assertEquals(0, range.min, 0);
        assertEquals(40, range.max, 0);
        // With a theoretical range of 5..30, the bounds are held within it and the scale becomes
        // 5..30.
        range = ReportDataHelper.getPrettyRangeForPoints(points, 10, 1, new ReportDataHelper.Range(5, 30));
        assertEquals(5, range.min, 0);
        assertEquals(30, range.max, 0);

        // Widened by one each side, then to a multiple of the step, the larger half going up.
        range = ReportDataHelper.getBroadenRange(10, 3, 5, true);
        // The boolean decides which side gets the larger half: true gives 2..12, false gives
        // 1..11.
        assertEquals(2, range.min, 0);
        assertEquals(12, range.max, 0);
        range = ReportDataHelper.getBroadenRange(10, 3, 5, false);
        assertEquals(1, range.min, 0);
        assertEquals(11, range.max, 0);

        // Under 5, under 10 and from 10 minutes: ticks of 1, 2 and 4 minutes, at least four ticks.
        assertEquals(60, ReportDataHelper.getTimeScale(100).step);
        // 100 s is under five minutes, so ticks are 60 s, and at least four ticks make 240 s
        // shown.
        assertEquals(240, ReportDataHelper.getTimeScale(100).displaySeconds);
        assertEquals(120, ReportDataHelper.getTimeScale(500).step);
        ReportDataHelper.TimeScale scale = ReportDataHelper.getTimeScale(700);
        // 700 s is ten minutes or more, so ticks are 240 s; four ticks give the 960 s shown.
        assertEquals(240, scale.step);
        assertEquals(960, scale.displaySeconds);
        assertEquals(880f / 1200, scale.scale, 1e-6);
    }
}
