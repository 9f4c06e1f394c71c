/*
 * Asks the runner one calibration question for the chosen running program and turns the answer
 * into a starting level for the workout. onCreate reads the program id from the launching intent,
 * binds the views and fills in the question and three answers for that program. Tapping an answer
 * block marks it and records 1 to 3 in mAnswer. The next button refuses to continue until an
 * answer exists, then maps program and answer to a level and opens PreWorkoutActivity with both
 * values; the screen closes itself when a workout starts.
 */
package cc.moov.running;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.moov.event.EventBusFactory;
import cc.moov.running.program.RunningWorkout;
import cc.moov.running.ui.livescreen.WorkoutGoal;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaselineQuestionActivity extends Activity {

    @InjectView(R.id.forward_button)
    ImageView mForwardButton;

    @InjectView(R.id.question)
    TextView mQuestionLabel;

    @InjectView(R.id.answers_block)
    View mAnswersBlock;

    @InjectView(R.id.answer1)
    TextView mAnswer1;
    @InjectView(R.id.answer1_check)
    ImageView mAnswer1Check;
    @InjectView(R.id.answer1_block)
    View mAnswer1Block;

    @InjectView(R.id.answer2)
    TextView mAnswer2;
    @InjectView(R.id.answer2_check)
    ImageView mAnswer2Check;
    @InjectView(R.id.answer2_block)
    View mAnswer2Block;

    @InjectView(R.id.answer3)
    TextView mAnswer3;
    @InjectView(R.id.answer3_check)
    ImageView mAnswer3Check;
    @InjectView(R.id.answer3_block)
    View mAnswer3Block;

    /**
     * Selected answer: 0 until an answer block is tapped, then 1, 2 or 3 for the first, second or
     * third block.
     */
    private int mAnswer;
    /**
     * Program id from the intent's "program" extra, 0 when the extra is absent; it chooses the
     * question and the level table and is passed on unchanged.
     */
    private int mProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we're being resurrected, give up and just close immediately.
        MoovApplication ma = (MoovApplication) getApplication();
        // Returning here skips all view setup, so none of the bound fields are set in this case.
        if (ma.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        this.setContentView(R.layout.activity_baseline_question);
        setupActionbar();

        // Must follow setContentView, since binding looks the ids up in the layout that was just
        // set.
        ButterKnife.inject(this);

        // Register on the event bus.
        EventBusFactory.getDefaultBus().register(this);

        // Tint the forward arrow white.
        Drawable forwardImage = mForwardButton.getDrawable().mutate();
        // mutate gives this button its own drawable state, so the white filter does not also tint
        // other places that load the same image.
        forwardImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mForwardButton.setImageDrawable(forwardImage);

        Intent intent = getIntent();
        mProgram = intent.getIntExtra("program", 0);

        // Runs after binding because it writes into mQuestionLabel and the three answer text
        // fields.
        setupQuestions(mProgram);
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
     * Initializes the action bar
     */
    private void setupActionbar() {
        MoovActionBarUtils.Setup(this, R.string.title_activity_baseline_question);
        MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.next_button)
    public void nextClicked(View v) {

        // With no answer yet, the answers block blinks instead: alpha goes 1 to 0 to 1 over 200
        // ms, and the repeat count of 3 adds three runs to the first, about 800 ms in all.
        if (mAnswer == 0) {
            // rattle!
            ObjectAnimator a = ObjectAnimator.ofFloat(mAnswersBlock, "alpha", 1f, 0f, 1f);
            a.setDuration(200L);
            a.setRepeatCount(3);
            a.start();
            return; // no movement!
        }

        int force_level = getLevel();

        // Otherwise, we progress.
        Intent intent = new Intent(this, PreWorkoutActivity.class);
        // PreWorkoutActivity copies all of these extras on to the live workout screen.
        intent.putExtra("program", mProgram);
        intent.putExtra("force_level", force_level);
        this.startActivity(intent);
    }

    @OnClick({
            R.id.answer1_block, R.id.answer2_block, R.id.answer3_block
    })
    public void answerClicked(View v) {
        // All three answers are first reset to unselected (check hidden, dimmed text), so only the
        // tapped one ends up highlighted.
        mAnswer1Check.setVisibility(View.INVISIBLE);
        mAnswer2Check.setVisibility(View.INVISIBLE);
        mAnswer3Check.setVisibility(View.INVISIBLE);
        mAnswer1.setTextColor(getResources().getColor(R.color.MoovBlack_68));
        mAnswer2.setTextColor(getResources().getColor(R.color.MoovBlack_68));
        mAnswer3.setTextColor(getResources().getColor(R.color.MoovBlack_68));

        // Views are compared by reference against the bound block fields; a view matching none
        // leaves all answers unselected and mAnswer unchanged.
        if (v == mAnswer1Block) {
            mAnswer1Check.setVisibility(View.VISIBLE);
            mAnswer1.setTextColor(getResources().getColor(R.color.MoovBlack));
            mAnswer = 1;
        } else if (v == mAnswer2Block) {
            mAnswer2Check.setVisibility(View.VISIBLE);
            mAnswer2.setTextColor(getResources().getColor(R.color.MoovBlack));
            mAnswer = 2;
        } else if (v == mAnswer3Block) {
            mAnswer3Check.setVisibility(View.VISIBLE);
            mAnswer3.setTextColor(getResources().getColor(R.color.MoovBlack));
            mAnswer = 3;
        }
    }

    /**
     * Chooses the wording per program; for speed endurance the distance follows the user's unit
     * setting, where 0 selects the mile wording and any other value the kilometer one.
     */
    private void setupQuestions(int program) {
        switch (program) {
            case WorkoutGoal._running_program_running_economy:
                mQuestionLabel.setText("Does a thirty-minute run sound long to you?");
                mAnswer1.setText("Too easy");
                mAnswer2.setText("About right");
                mAnswer3.setText("SO long");
                break;
            case WorkoutGoal._running_program_hiit:
                mQuestionLabel.setText("Do you think you could run at top speed for a full minute?");
                mAnswer1.setText("No problem");
                mAnswer2.setText("Sounds OK");
                mAnswer3.setText("No way!");
                break;
            case WorkoutGoal._running_program_speed_endurance:
                if (User.getCurrentUser().getUserProfile().getUnit() == 0) {
                    mQuestionLabel.setText("How does running a ten-minute mile sound to you?");
                } else {
                    mQuestionLabel.setText("How does running a six-minute kilometer sound to you?");
                }
                mAnswer1.setText("That's easy");
                mAnswer2.setText("About right");
                mAnswer3.setText("Too hard!");
                break;
            default:
                assert (false);
        }
    }

    /**
     * Maps program and answer to the force_level sent forward; within each program the first
     * answer gives the highest level. For example, HIIT with answer 2 returns 11 and with answer 3
     * returns 4. Any combination that no case returns for ends at 0.
     */
    private int getLevel() {
        switch (mProgram) {
            case WorkoutGoal._running_program_running_economy:
                switch (mAnswer) {
                    case 1:
                        return 3;
                    case 2:
                        return 2;
                    case 3:
                        return 1;
                    default:
                        assert (false);
                }
                break;
            case WorkoutGoal._running_program_hiit:
                switch (mAnswer) {
                    case 1:
                        return 19;
                    case 2:
                        return 11;
                    case 3:
                        return 4;
                    default:
                        assert (false);
                }
                break;
            case WorkoutGoal._running_program_speed_endurance:
                switch (mAnswer) {
                    case 1:
                        return 27;
                    case 2:
                        return 15;
                    case 3:
                        return 9;
                    default:
                        assert (false);
                }
                break;
            default:
                assert (false);
        }

        return 0;
    }

    /**
     * Event bus callback: when a workout starts, this screen finishes so it is not left behind the
     * workout.
     */
    public void onEvent(RunningWorkout.WorkoutStartedEvent e) {
        finish();
    }
}
