/*
 * Program picker screen for four running programs. On creation it reads the saved lifetime stats
 * and, for each program, shows either the earned level block or the circle and forward arrow of an
 * unstarted program. Each program click goes through startProgram, which opens the baseline
 * questions when a levelled program still has level 0, or else the pre-workout screen, passing the
 * program type as the "program" extra. While alive the activity is registered on the default event
 * bus, and it closes itself once a workout-started event arrives.
 */
package cc.moov.running;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import cc.moov.event.EventBusFactory;
import cc.moov.running.model.RunningLifeTimeStatsModel;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.ui.LevelBlockView;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectProgramActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application reports that it must go back to the launch screen after being
        // restored, the activity finishes at once, without inflating its layout or registering on
        // the bus.
        if(((MoovApplication) this.getApplication()).gotoLaunchActivityAfterResurrection()) {
            this.finish();
        } else {
            setContentView(R.layout.activity_select_program);

            // Injection follows setContentView because ButterKnife binds against the activity's
            // content views, which must exist first.
            ButterKnife.inject(this);
            EventBusFactory.getDefaultBus().register(this);

            MoovActionBarUtils.Setup(this, R.string.title_activity_select_program);
            MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            RunningLifeTimeStatsModel lifeTimeStats = RunningLifeTimeStatsModel.load();
            // A level above zero means the program has been done, so the level block shows it and
            // the circle and arrow of a fresh program are hidden; otherwise only the level block
            // is hidden. The same pattern repeats for the other three programs.
            if(lifeTimeStats.levelBriskWalking > 0) {
                LevelBlockView lbv = (LevelBlockView) findViewById(R.id.level_walk);
                lbv.setLevel(lifeTimeStats.levelBriskWalking);
                findViewById(R.id.circle_walk).setVisibility(View.GONE);
                findViewById(R.id.forward_walk).setVisibility(View.GONE);
            } else {
                findViewById(R.id.level_walk).setVisibility(View.GONE);
            }

            if(lifeTimeStats.levelEfficiency > 0) {
                LevelBlockView lbv = (LevelBlockView) findViewById(R.id.level_efficiency);
                lbv.setLevel(lifeTimeStats.levelEfficiency);
                findViewById(R.id.circle_efficiency).setVisibility(View.GONE);
                findViewById(R.id.forward_efficiency).setVisibility(View.GONE);
            } else {
                findViewById(R.id.level_efficiency).setVisibility(View.GONE);
            }

            if(lifeTimeStats.levelHiit > 0) {
                LevelBlockView lbv = (LevelBlockView) findViewById(R.id.level_sprint);
                lbv.setLevel(lifeTimeStats.levelHiit);
                findViewById(R.id.circle_sprint).setVisibility(View.GONE);
                findViewById(R.id.forward_sprint).setVisibility(View.GONE);
            } else {
                findViewById(R.id.level_sprint).setVisibility(View.GONE);
            }

            if(lifeTimeStats.levelSpeedEndurance > 0) {
                LevelBlockView lbv = (LevelBlockView) findViewById(R.id.level_endurance);
                lbv.setLevel(lifeTimeStats.levelSpeedEndurance);
                findViewById(R.id.circle_endurance).setVisibility(View.GONE);
                findViewById(R.id.forward_endurance).setVisibility(View.GONE);
            } else {
                findViewById(R.id.level_endurance).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The four do methods have the public void (View) shape that Android's layout onClick
     * attribute requires, and each maps its button to a WorkoutGoal program constant.
     */
    public void doBriskWalking(View v) {
        startProgram(WorkoutGoal._running_program_brisk_walking);
    }

    public void doRunningEfficiency(View v) {
        startProgram(WorkoutGoal._running_program_running_economy);
    }

    public void doSprintIntervals(View v) {
        startProgram(WorkoutGoal._running_program_hiit);
    }

    public void doSpeedEndurance(View v) {
        startProgram(WorkoutGoal._running_program_speed_endurance);
    }

    /**
     * Stats are reloaded here rather than kept from onCreate, so the choice uses the level saved
     * at click time. Brisk walking is not in the check and always goes straight to
     * PreWorkoutActivity, while a sprint-interval click with levelHiit 0 opens
     * BaselineQuestionActivity instead.
     */
    private void startProgram(int programType) {
        RunningLifeTimeStatsModel lifeTimeStats = RunningLifeTimeStatsModel.load();
        if((programType == WorkoutGoal._running_program_hiit && lifeTimeStats.levelHiit == 0) ||
            (programType == WorkoutGoal._running_program_running_economy && lifeTimeStats.levelEfficiency == 0) ||
            (programType == WorkoutGoal._running_program_speed_endurance && lifeTimeStats.levelSpeedEndurance == 0)) {    // No level yet: ask the baseline questions first
            Intent intent = new Intent(this, BaselineQuestionActivity.class);
            intent.putExtra("program",programType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PreWorkoutActivity.class);
            intent.putExtra("program",programType);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusFactory.getDefaultBus().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The event bus calls this when a workout starts. Finishing here takes the picker off the back
     * stack, so going back from the workout does not land on it.
     */
    public void onEvent(RunningWorkout.WorkoutStartedEvent event) {
        finish();
    }

}
