/*
 * Entry screen for the running app. It gives the shared launch logic the launcher icon and the
 * start and intro screens, and it reopens the live workout when one is still in progress.
 */
package cc.moov.running;

import android.content.Intent;

import cc.moov.running.program.RunningWorkoutManager;
import cc.moov.sharedlib.activities.BaseLaunchActivity;

public class LaunchActivity extends BaseLaunchActivity {


    @Override
    protected int getLaunchIcon() {
        return R.drawable.launcher;
    }

    protected Class<?> getStartActivityClass() {
        return StartActivity.class;
    }

    protected Class<?> getIntroActivityClass() {
        return IntroActivity.class;
    }

    @Override
    protected boolean restoreLiveWorkout() {
        if (RunningWorkoutManager.getInstance().isInWorkout()) {
            // If we came back from a death while in a live workout, get it back.
            Intent intent = new Intent(this, LiveScreenActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing live screen, so that
            // screen ends up on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return false;
    }

}
