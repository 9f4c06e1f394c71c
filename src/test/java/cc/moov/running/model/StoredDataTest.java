package cc.moov.running.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored data: lifetime stats rules and the runs' round trips. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    @Before
    public void signIn() {
        // uploads that store() and destroy() start go nowhere
        System.setProperty("moov.server.url", "http://127.0.0.1:9");
        User.setCurrentUser(new User("7", "tok", new UserProfile()));
    }

    @After
    public void signOut() {
        User.setCurrentUser(null);
        System.clearProperty("moov.server.url");
    }

    @Test
    public void lifetimeStatsKeepOneMainRowAndAPendingDiffOfValuesThatWentUp() {
        RunningLifeTimeStatsModel empty = RunningLifeTimeStatsModel.load();
        assertNull(empty.getId());
        assertEquals(0, empty.levelHiit);
        assertEquals(0, empty.totalDistance);

        RunningLifeTimeStatsModel first = RunningLifeTimeStatsModel.load();
        first.levelHiit = 3;
        first.totalDistance = 5000;
        first.bestPace = 300;
        first.store();

        RunningLifeTimeStatsModel second = RunningLifeTimeStatsModel.load();
        assertEquals(3, second.levelHiit);
        second.totalDistance = 5200;
        second.bestPace = 250;
        second.levelEfficiency = 2;
        second.store();

        RunningLifeTimeStatsModel main = RunningLifeTimeStatsModel.load();
        assertEquals(5200, main.totalDistance);
        assertEquals(250, main.bestPace);
        assertEquals(2, main.levelEfficiency);

        assertEquals(2, new Select().from(RunningLifeTimeStatsModel.class).where("user_id = ?", 7).execute().size());
        RunningLifeTimeStatsModel diff = new Select().from(RunningLifeTimeStatsModel.class)
                .where("user_id = ? AND model_type = ?", 7, 2).executeSingle();
        // went up: merged over the pending diff; went down: the pending value stays
        assertEquals(5200, diff.totalDistance);
        assertEquals(2, diff.levelEfficiency);
        assertEquals(300, diff.bestPace);
        assertEquals(3, diff.levelHiit);

        // another user has no row: every stat is 0
        User.setCurrentUser(new User("8", "tok", new UserProfile()));
        RunningLifeTimeStatsModel other = RunningLifeTimeStatsModel.load();
        assertNull(other.getId());
        assertEquals(0, other.levelHiit);
        assertEquals(0, other.totalDistance);
    }

    @Test
    public void programSpecificDataRoundTripsThroughTheTableAndTheCloudForm() {
        RunningWorkoutModel run = run("r", 7, 100);
        run.getProgramSpecificData().setStepCount(1234);
        run.getProgramSpecificData().setRunningOnTreadmill(true);
        run.getProgramSpecificData().setWorkoutSummary("Steady");
        WorkoutModel.WorkoutEnvInfo env = new WorkoutModel.WorkoutEnvInfo();
        env.setGpsEnabled(true);
        run.setWorkoutEnvInfo(env);
        run.save();

        RunningWorkoutModel stored = RunningWorkoutModel.getBySessionId("r", RunningWorkoutModel.class);
        assertEquals(1234, stored.getProgramSpecificData().getStepCount());
        assertTrue(stored.getProgramSpecificData().isRunningOnTreadmill());
        assertEquals("Steady", stored.getProgramSpecificData().getWorkoutSummary());
        assertTrue(stored.getWorkoutEnvInfo().isGpsEnabled());

        String json = stored.toServerData().toJson();
        assertTrue(json, json.contains("\"session_id\":\"r\""));
        RunningWorkoutModel pulled = new RunningWorkoutModel();
        pulled.fillFromServerData(WorkoutModel.newGson().fromJson(json, WorkoutModel.ServerData.class), true);
        assertEquals(1234, pulled.getProgramSpecificData().getStepCount());
        assertEquals("Steady", pulled.getProgramSpecificData().getWorkoutSummary());
        assertEquals(7, pulled.getUserId());
    }

    private static RunningWorkoutModel run(String sessionId, long userId, long startTime) {
        RunningWorkoutModel run = new RunningWorkoutModel();
        run.setSessionId(sessionId);
        run.setUserId(userId);
        run.setStartTime(startTime);
        return run;
    }
}
