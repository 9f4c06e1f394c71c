// Stand-in for the company's shared library: the application base. It sets up the context
// reference and the stored data, and sends a screen opened in a process that never went through
// the launch screen back to it.
package cc.moov.sharedlib.common;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;

public class MoovApplication extends Application {
    private boolean mLaunched;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationContextReference.setContext(this);
        ActiveAndroid.initialize(this);
    }

    /**
     * Called by the launch screen: this process went through it.
     */
    public void setLaunched() {
        mLaunched = true;
    }

    /**
     * Returns false when this process went through the launch screen. Otherwise opens the
     * package's launcher activity as a new task and returns true; the caller then finishes.
     */
    public boolean gotoLaunchActivityAfterResurrection() {
        if (mLaunched) {
            return false;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return true;
    }
}
