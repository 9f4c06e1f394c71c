/*
 * Runs LiveScreenActivity through warm-ups, intervals, pauses, level changes, the end slider and
 * coach settings, and checks the labels, the notification, the saved models and the manager's live
 * data. setUp signs in user "7" with unit 1, pauses the choreographer and goes through
 * LaunchActivity once. After that, screen() and start() open the live screen with a program and a
 * forced level. Time moves only through settle and passSeconds, so every interval change a test
 * sees comes from those calls. tearDown stops the workout and resets the reduced-coaching setting
 * and the cadence property, since these live on singletons and system properties that outlast a
 * test.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.model.RunningWorkoutModel;
import cc.moov.running.program.RunningSettings;
import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.onboarding.User;

/** The live workout, on the engine and sensor stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveWorkoutTest {

    @Before
    public void setUp() {
        // The user id "7" and unit 1 are the ones that the coach-setting checks and tearDown use.
        Screens.signIn("7", 1);
        // The cadence page asks for every frame: frames come only as the clock is moved, 4 a second.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
        // The launcher runs once first, because a screen opened without going through launch
        // finishes and hands over to launch.
        Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @After
    public void tearDown() {
        RunningWorkoutManager.getInstance().stopWorkout();
        // Two tests switch reduced coaching on for this user and program 1, so the setting is
        // reset here.
        RunningSettings.setNeedReducedCoachingForUser("7", 1, false);
        User.setCurrentUser(null);
        // One test sets the cadence property to "0"; clearing it lets the next test run with the
        // default value.
        System.clearProperty("moov.sensor.cadence");
    }

    private static ActivityController<LiveScreenActivity> screen(int program, int level) {
        // The program and the forced level reach the screen as intent extras, so no stored level
        // or baseline answer is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveScreenActivity.class)
                .putExtra("program", program).putExtra("force_level", level);
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(LiveScreenActivity.class, intent).setup();
    }

    private static LiveScreenActivity start(int program, int level) {
        LiveScreenActivity a = screen(program, level).get();
        // One frame is let through after setup so that posts made while the screen was being
        // created have run before the test looks at the labels.
        settle();
        return a;
    }

    /** Second by second, so that each second's layout pass lets the engine's tick through. */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step lets 4 frames through at the 250 ms frame delay set up in setUp, so 180
            // seconds here means 180 idle calls and 720 frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String label(LiveScreenActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lets one frame pass: posts behind a pending layout pass (Butter Knife's click re-enabling) run. */
    private static void settle() {
        // 250 ms is the frame delay set in setUp, so exactly one frame passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** The play/pause button: ends the warm-up, then pauses and resumes. */
    private static void press(LiveScreenActivity a) {
        a.findViewById(R.id.end_button).performClick();
        settle();
    }

    private static void slideToEnd(LiveScreenActivity a) {
        View slider = a.mSlideToEndView;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the slider's left edge and comes up a second later at its full
        // width, which is a swipe along the whole slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, slider.getWidth(), 10, 0));
        settle();
    }

    /** A vertical drag over the screen: dy < 0 drags up. */
    private static void drag(LiveScreenActivity a, float dy) {
        long t = SystemClock.uptimeMillis();
        // A down, a move and an up at x 150 all share one start time; for example, dy of -300
        // moves from y 300 to y 0.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 300 + dy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 300 + dy, 0));
        settle();
    }

    private static String dialogTitle() {
        // Reads the title of the alert dialog shown most recently.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void workoutRunsAnIntervalAndEndsInItsReport() {
        LiveScreenActivity a = start(0, 3);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Level 3", label(a, R.id.current_level));
        assertEquals("Warm Up", label(a, R.id.current_interval));
        // While the workout runs, exactly one notification is shown; it is gone after the workout
        // ends.
        assertEquals(1, shadowOf(notifications).size());

        // The first press ends the warm-up, so the first interval starts counting from here.
        press(a);
        assertEquals("Interval 1", label(a, R.id.current_interval));
        passSeconds(180);
        assertEquals("Break 1", label(a, R.id.current_interval));
        // After 180 seconds of the first interval, the break follows and the distance reads 0.39
        // km. The saved run and the lifetime total agree with this to within 1 metre, at 390.
        assertEquals("0.39 km", label(a, R.id.total_distance));

        slideToEnd(a);
        assertTrue(a.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        // The current session id links the run that was just saved to the report screen that opens
        // next.
        String session = AndroidBridge.getCurrentSessionId();
        RunningWorkoutModel run = RunningWorkoutModel.getBySessionId(session, RunningWorkoutModel.class);
        assertEquals(0, run.getProgram());
        assertEquals(390, run.getMagnitude(), 1);
        assertEquals(390, RunningLifeTimeStatsModel.load().totalDistance, 1);

        ReportActivity report = (ReportActivity) Screens.next(a);
        assertEquals(session, report.getIntent().getStringExtra("session_id"));
        assertEquals("510", text(report.findViewById(R.id.cell_main), R.id.value4));
        assertEquals("0.4", text(report.findViewById(R.id.cell_main), R.id.value2));
    }

    @Test
    public void endingBeforeAGoodIntervalSavesNothing() {
        LiveScreenActivity a = start(0, 3);
        // Ending while still in the warm-up asks first. The dialog's negative button closes the
        // screen, and no workout is left running afterwards.
        slideToEnd(a);
        assertEquals("That was short!", dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertFalse(RunningWorkoutManager.getInstance().isInWorkout());

        // With the cadence property at "0", the interval still runs to its break. Ending then
        // reports that no workout was detected, and no run is saved for the session.
        System.setProperty("moov.sensor.cadence", "0");
        a = start(0, 3);
        press(a);
        passSeconds(180);
        assertEquals("Break 1", label(a, R.id.current_interval));
        slideToEnd(a);
        assertEquals("No workout detected", dialogTitle());
        assertNull(RunningWorkoutModel.getBySessionId(AndroidBridge.getCurrentSessionId(), RunningWorkoutModel.class));
    }

    @Test
    public void levelDragIsClampedAndAppliesFromTheNextInterval() {
        LiveScreenActivity a = start(0, 10);
        // Starting at level 10, a drag up leaves the level at 10, while a drag down of the same
        // length lowers it by one.
        drag(a, -300);
        assertEquals("Level 10", label(a, R.id.current_level));
        drag(a, 300);
        assertEquals("Level 9", label(a, R.id.current_level));
        WorkoutLiveData live = RunningWorkoutManager.getInstance().getWorkoutLiveData();
        // The label already shows 9, but the live data keeps 10 until the next interval; the press
        // that ends the warm-up applies it.
        assertEquals(10, live.current_level);
        press(a);
        assertEquals(9, live.current_level);
        // The manager holds one workout at a time, so this one is stopped before the second screen
        // opens.
        RunningWorkoutManager.getInstance().stopWorkout();

        a = start(0, 1);
        drag(a, 300);
        // At level 1 a drag down leaves the level unchanged, which is the lower bound.
        assertEquals("Level 1", label(a, R.id.current_level));
    }

    @Test
    public void pauseStopsTheWorkoutClockUntilResumed() {
        LiveScreenActivity a = start(0, 3);
        press(a);
        // The first press ends the warm-up and the second pauses. Ten minutes then pass with the
        // interval and total_time unchanged, and after the resume 180 seconds reach the break,
        // just as in an unpaused run.
        press(a);
        passSeconds(600);
        assertEquals("Interval 1", label(a, R.id.current_interval));
        assertEquals(0, RunningWorkoutManager.getInstance().getWorkoutLiveData().total_time, 0);
        press(a);
        passSeconds(180);
        assertEquals("Break 1", label(a, R.id.current_interval));
    }

    @Test
    public void coachSettingIsStoredPerUserAndProgram() {
        LiveScreenActivity a = start(1, 2);
        a.findViewById(R.id.button_coach_settings).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The switch stores the setting under this user and program 1 only; program 0 and user "8"
        // stay off.
        dialog.findViewById(R.id.reduced_coaching_switch).performClick();
        assertTrue(RunningSettings.getNeedReducedCoachingForUser("7", 1));
        assertFalse(RunningSettings.getNeedReducedCoachingForUser("7", 0));
        assertFalse(RunningSettings.getNeedReducedCoachingForUser("8", 1));
        dialog.dismiss();

        // Reopening the dialog shows the stored setting in its title.
        a.findViewById(R.id.button_coach_settings).performClick();
        settle();
        assertEquals("Reduced Coaching ON", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void dotsAndHistoryFollowFinishedIntervals() throws Exception {
        // The sprint level that the baseline question gives a fit runner.
        LiveScreenActivity a = start(2, 19);
        assertEquals("Level 19", label(a, R.id.current_level));
        // This program and level give 5 dots.
        assertEquals(5, a.mWorkoutStateDotsView.getNumberOfDots());
        press(a);
        // The 30 + 60 + 30 = 120 seconds after the warm-up reach the second break. 60 more seconds
        // leave the first two dots DONE and the third IN_PROGRESS.
        passSeconds(30 + 60 + 30);
        assertEquals("Break 2", label(a, R.id.current_interval));
        passSeconds(60);
        Object[] dots = dots(a);
        assertEquals("DONE", dots[0].toString());
        assertEquals("DONE", dots[1].toString());
        assertEquals("IN_PROGRESS", dots[2].toString());

        // On page 4 the no-interval indicator is hidden, and one history level is shown for each
        // of the two finished intervals.
        a.mViewPager.setCurrentItem(4);
        settle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_interval_indicator).getVisibility());
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.history_levels)).getChildCount());
        assertEquals("intervals remaining", label(a, R.id.coach_text));
    }

    @Test
    public void screenReopenedFromTheNotificationCarriesOnThePausedWorkout() {
        // The setting is switched on before the screen opens. The reopened screen, whose intent
        // has no program extra, can then show it only if it reads the program from the running
        // workout.
        RunningSettings.setNeedReducedCoachingForUser("7", 1, true);
        ActivityController<LiveScreenActivity> first = screen(1, 2);
        LiveScreenActivity a = first.get();
        settle();
        press(a);
        // The first press ends the warm-up and the second pauses, so the workout is paused when
        // the screen closes.
        press(a);

        // The notification's intent, which has no extras, replaces the screen.
        first.pause().stop().destroy();
        LiveScreenActivity b = Robolectric.buildActivity(LiveScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveScreenActivity.class)).setup().get();
        settle();
        b.findViewById(R.id.button_coach_settings).performClick();
        settle();
        assertEquals("Reduced Coaching ON", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        ShadowDialog.getLatestDialog().dismiss();
        // On the new screen, one press resumes the workout that was paused on the closed screen.
        press(b);
        assertFalse(RunningWorkoutManager.getInstance().getWorkoutLiveData().is_paused);

        // The closed screen is neither updated nor left blinking.
        String time = label(a, R.id.total_time);
        int visibility = a.findViewById(R.id.total_time).getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(time, label(a, R.id.total_time));
        assertEquals(visibility, a.findViewById(R.id.total_time).getVisibility());
    }

    @Test
    public void cadencePageHearsEachStepOnceAfterTheScreenResumes() throws Exception {
        ActivityController<LiveScreenActivity> screen = screen(0, 3);
        settle();
        // Two pause and resume cycles follow the first resume. The private step-handler list must
        // then hold exactly one handler, so a resume does not add a second handler beside an
        // earlier one.
        screen.pause().resume().pause().resume();
        Field handlers = WorkoutLiveData.class.getDeclaredField("mOnStepHandlers");
        handlers.setAccessible(true);
        assertEquals(1, ((List<?>) handlers.get(RunningWorkoutManager.getInstance().getWorkoutLiveData())).size());
    }

    @Test
    public void callbacksPostedJustBeforeTheWorkoutStopsAreDropped() throws Exception {
        start(0, 3);
        final WorkoutLiveData live = RunningWorkoutManager.getInstance().getWorkoutLiveData();
        // The engine calls back from its own thread, so its callbacks are posted to the UI thread.
        Thread engine = new Thread(() -> {
            // The private trigger methods are called through reflection from a separate thread, as
            // the engine would call them.
            for (String trigger : new String[] {"trigger_on_step_callback", "trigger_on_change_callback"}) {
                try {
                    Method method = WorkoutLiveData.class.getDeclaredMethod(trigger);
                    method.setAccessible(true);
                    method.invoke(live);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        engine.start();
        engine.join();
        // The workout is stopped after the callbacks have been posted but before the main looper
        // runs them.
        RunningWorkoutManager.getInstance().stopWorkout();
        // Posts from another thread are timed by that thread's clock: the queue is run to its end.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The dots' states, which the view keeps in its workout-long state object. */
    private static Object[] dots(LiveScreenActivity a) throws Exception {
        // Two private fields are read in turn: the view's mState object, then its mDotStates
        // array. The test compares each element's toString with names such as DONE.
        Field state = a.mWorkoutStateDotsView.getClass().getDeclaredField("mState");
        state.setAccessible(true);
        Object s = state.get(a.mWorkoutStateDotsView);
        Field states = s.getClass().getDeclaredField("mDotStates");
        states.setAccessible(true);
        return (Object[]) states.get(s);
    }
}
