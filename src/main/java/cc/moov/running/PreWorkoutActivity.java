/*
 * Last screen before a live workout, where the runner sets the music volume and presses start. A
 * seek bar tracks the music stream volume both ways: dragging it sets the volume, and a
 * ContentObserver on system settings moves it back when the volume changes elsewhere. A throttled
 * test sound plays on slider release or on outside changes. Start opens LiveScreenActivity with
 * this screen's extras when all devices are connected, or else returns to StartActivity; the
 * screen closes itself when a workout starts.
 */
package cc.moov.running;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.moov.ble.ConnectionManager;
import cc.moov.event.EventBusFactory;
import cc.moov.running.program.RunningWorkout;
import cc.moov.sharedlib.common.MoovApplication;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PreWorkoutActivity extends Activity {

    @InjectView(R.id.slider)
    SeekBar mSlider;

    private VolumeObserver mVolumeObserver;
    private Intent mIntent;
    /**
     * Time of the last test sound in ms; starting at 0 lets the first sound play at once.
     */
    private long mLastPlayTime;

    private AudioManager mAudioManager;
    /**
     * True while a finger is on the slider, so volume changes caused by dragging do not each play
     * a sound.
     */
    private boolean mTouchingVolumeSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If we're being resurrected, give up and just close immediately.
        MoovApplication ma = (MoovApplication)getApplication();
        if (ma.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_pre_workout);
        setupActionbar();

        ButterKnife.inject(this);

        // Register on the event bus.
        EventBusFactory.getDefaultBus().register(this);

        mIntent = getIntent();

        // The hardware volume keys adjust the music stream while this screen is in front, the same
        // stream the slider controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mVolumeObserver = new VolumeObserver(this);

        mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int maxvol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curvol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mSlider.setMax(maxvol);
        mSlider.setProgress(curvol);
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flags 0 changes the volume without showing the system volume panel; the change
                // still reaches the observer, which stays silent while mTouchingVolumeSlider is
                // set.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingVolumeSlider = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchingVolumeSlider = false;
                playSoundEffect();
            }
        });

        mLastPlayTime = 0;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusFactory.getDefaultBus().unregister(this);
        // The observer is not created when onCreate finishes early.
        if (mVolumeObserver != null) {
            mVolumeObserver.deregister(this);
        }
    }

    private void volumeChanged(int newVolume) {
        mSlider.setProgress(newVolume);
        // Outside changes, such as volume keys, play the test sound; changes made by a drag stay
        // silent until release.
        if (!mTouchingVolumeSlider) {
            playSoundEffect();
        }
    }

    private void playSoundEffect() {
        long now = System.currentTimeMillis();
        // Plays at most once per 500 ms. With a sound at 1000 ms, a call at 1300 is skipped and
        // one at 1600 plays, since 600 exceeds 500.
        if ((now - mLastPlayTime) > 500L) {
            SoundEffect.getInstance().play(2);
            mLastPlayTime = now;
        }
    }

    private class VolumeObserver extends ContentObserver {
        Context context;
        int previousVolume;
        public VolumeObserver(Context c) {
            super(new Handler());
            context = c;
            previousVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // Registered with descendants included, so any change under system settings calls
            // onChange until deregister is called.
            c.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
        }
        public void deregister(Context c) {
            c.getContentResolver().unregisterContentObserver(this);
        }
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // Unrelated settings changes give delta 0 and are ignored. For example, going from 7
            // to 9 gives delta -2, stores 9 and moves the slider to 9.
            int delta = previousVolume - currentVolume;
            if (delta > 0) {
                previousVolume = currentVolume;
            } else if (delta < 0) {
                previousVolume = currentVolume;
            }
            if (delta != 0) {
                volumeChanged(currentVolume);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupActionbar() {
        MoovActionBarUtils.Setup(this, R.string.title_activity_baseline_question);
        MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.start_button)
    public void startClicked() {
        if (!ConnectionManager.getInstance().allConnected()) {
            // Back to root.
            goBackToOpeningScreen();
            Toast.makeText(this, "Moov disconnected.", Toast.LENGTH_SHORT).show();
        } else {
            // Go to the live workout.
            Intent intent = new Intent(this, LiveScreenActivity.class);
            // Passes on all extras this screen was started with, including program and force_level
            // from BaselineQuestionActivity.
            intent.putExtras(mIntent.getExtras());
            this.startActivity(intent);
        }
    }

    private void goBackToOpeningScreen() {
        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing StartActivity and drops the screens
        // above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }


    /**
     * Event bus callback: once a workout starts, this screen finishes, and onDestroy then
     * deregisters the volume observer.
     */
    public void onEvent(RunningWorkout.WorkoutStartedEvent e) {
        finish();
    }


}
