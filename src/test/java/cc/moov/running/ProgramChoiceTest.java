/*
 * Covers the screens between Start and the live workout: program selection, the baseline question
 * and pre-workout. setUp signs in user "42" through signIn, which also runs LaunchActivity and
 * takes off the Start intent that launch starts. open() builds a screen with a program extra, and
 * adds force_level only when the given level is above zero; click() taps a view and then idles the
 * main looper. The last two tests use the default event bus: a workout-started event closes every
 * choice screen, and a screen left with back is no longer registered.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

import cc.moov.event.EventBusFactory;
import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.program.RunningWorkout;
import cc.moov.sharedlib.onboarding.User;

/** Select program, the baseline question and Pre-workout. */
@RunWith(RobolectricTestRunner.class)
public class ProgramChoiceTest {

    @Before
    public void setUp() {
        signIn(0);
    }

    @After
    public void tearDown() {
        User.setCurrentUser(null);
        // One test reports the sensor as disconnected through this property; clearing it keeps
        // later tests connected.
        System.clearProperty("moov.sensor.connected");
    }

    private void signIn(int unit) {
        // Unit 0 is used by default; the endurance test signs in again with unit 1.
        Screens.signIn("42", unit);
        // The app's screens are reached through the launcher, as a user would; it opens Start.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Taking off the intent that launch starts keeps it from being returned by a later check
        // of started activities.
        shadowOf(launch).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Butter Knife's click debouncing re-enables clicks from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intent(Class<? extends Activity> screen, int program) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("program", program);
    }

    private static <T extends Activity> T open(Class<T> screen, int program, int forceLevel) {
        Intent intent = intent(screen, program);
        // A forceLevel of 0 or less leaves the extra out, as when a screen is reached without a
        // baseline answer.
        if (forceLevel > 0) intent.putExtra("force_level", forceLevel);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a program's row (the row holds its circle) and returns the screen it opens. */
    private static Intent tapProgram(SelectProgramActivity activity, int circleId) {
        ((View) activity.findViewById(circleId).getParent().getParent()).performClick();
        // The tap starts the next screen at once, so the next started intent is that screen's.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selectProgramShowsStoredLevelsAndRoutesToBaselineOrPreWorkout() {
        RunningLifeTimeStatsModel stats = new RunningLifeTimeStatsModel();
        stats.levelHiit = 5;
        // Only the sprint level is stored here, at 5. This gives sprint a level label in place of
        // its circle and forward arrow, while walk, with no stored level, shows its circle.
        stats.store();

        SelectProgramActivity activity = Robolectric.buildActivity(SelectProgramActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.level_sprint).getVisibility());
        assertEquals("5", ((TextView) activity.findViewById(R.id.level_sprint)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.circle_sprint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forward_sprint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.level_walk).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_walk).getVisibility());

        // Sprint has a stored level and goes straight to pre-workout, and walk goes there too
        // without one. Efficiency and endurance ask the baseline question first; the programs are
        // numbered 2, 0, 1 and 3.
        Intent sprint = tapProgram(activity, R.id.circle_sprint);
        assertEquals(PreWorkoutActivity.class.getName(), sprint.getComponent().getClassName());
        assertEquals(2, sprint.getIntExtra("program", -1));
        Intent walk = tapProgram(activity, R.id.circle_walk);
        assertEquals(PreWorkoutActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals(0, walk.getIntExtra("program", -1));
        Intent efficiency = tapProgram(activity, R.id.circle_efficiency);
        assertEquals(BaselineQuestionActivity.class.getName(), efficiency.getComponent().getClassName());
        assertEquals(1, efficiency.getIntExtra("program", -1));
        Intent endurance = tapProgram(activity, R.id.circle_endurance);
        assertEquals(BaselineQuestionActivity.class.getName(), endurance.getComponent().getClassName());
        assertEquals(3, endurance.getIntExtra("program", -1));
    }

    @Test
    public void baselineNeedsAnAnswerThenGivesItsLevel() {
        // A level of 0 opens the question without a force_level extra.
        BaselineQuestionActivity activity = open(BaselineQuestionActivity.class, 2, 0);
        assertEquals("Do you think you could run at top speed for a full minute?",
                ((TextView) activity.findViewById(R.id.question)).getText().toString());

        // Tapping next without an answer starts nothing and keeps the screen open.
        click(activity, R.id.next_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Selecting the second answer shows its check mark; with program 2 this answer leads to
        // force_level 11 on pre-workout.
        click(activity, R.id.answer2_block);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.answer2_check).getVisibility());
        click(activity, R.id.next_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreWorkoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("program", -1));
        assertEquals(11, next.getIntExtra("force_level", -1));
    }

    @Test
    public void enduranceQuestionFollowsTheUnit() {
        // Signing in again with unit 1 switches the endurance question to kilometres; the first
        // answer then gives level 27.
        signIn(1);
        BaselineQuestionActivity activity = open(BaselineQuestionActivity.class, 3, 0);
        assertEquals("How does running a six-minute kilometer sound to you?",
                ((TextView) activity.findViewById(R.id.question)).getText().toString());
        click(activity, R.id.answer1_block);
        click(activity, R.id.next_button);
        assertEquals(27, shadowOf(activity).getNextStartedActivity().getIntExtra("force_level", -1));
    }

    @Test
    public void preWorkoutSetsTheVolumeAndStartsTheWorkout() {
        PreWorkoutActivity activity = open(PreWorkoutActivity.class, 2, 11);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.slider);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The slider's range is the music stream's full volume range, and moving it sets that
        // stream's volume directly.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());

        slider.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Letting go of the slider plays one tone.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // Start passes the program and the forced level on to the live screen unchanged.
        click(activity, R.id.start_button);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveScreenActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("program", -1));
        assertEquals(11, live.getIntExtra("force_level", -1));
    }

    @Test
    public void startWithTheSensorDisconnectedReturnsToStart() {
        // With the sensor reported disconnected, start shows a toast and goes back to the existing
        // Start screen, clearing the screens above it.
        System.setProperty("moov.sensor.connected", "false");
        PreWorkoutActivity activity = open(PreWorkoutActivity.class, 0, 0);
        click(activity, R.id.start_button);
        assertEquals("Moov disconnected.", ShadowToast.getTextOfLatestToast());
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void workoutStartClosesTheChoiceScreens() {
        // Three choice screens are open at once, and one workout-started event on the default bus
        // finishes all of them.
        Activity select = Robolectric.buildActivity(SelectProgramActivity.class).setup().get();
        Activity baseline = open(BaselineQuestionActivity.class, 1, 0);
        Activity pre = open(PreWorkoutActivity.class, 0, 0);
        EventBusFactory.getDefaultBus().post(new RunningWorkout.WorkoutStartedEvent());
        assertTrue(select.isFinishing());
        assertTrue(baseline.isFinishing());
        assertTrue(pre.isFinishing());
    }

    @Test
    public void choiceScreensLeftWithBackStopHearingTheBus() {
        // Each screen is set up, left with back and destroyed; afterwards it must no longer be
        // registered on the default bus.
        for (ActivityController<? extends Activity> screen : Arrays.asList(
                Robolectric.buildActivity(SelectProgramActivity.class),
                Robolectric.buildActivity(BaselineQuestionActivity.class, intent(BaselineQuestionActivity.class, 1)),
                Robolectric.buildActivity(PreWorkoutActivity.class, intent(PreWorkoutActivity.class, 0)))) {
            Activity activity = screen.setup().get();
            activity.onBackPressed();
            screen.pause().stop().destroy();
            assertFalse(EventBusFactory.getDefaultBus().isRegistered(activity));
        }
    }
}
