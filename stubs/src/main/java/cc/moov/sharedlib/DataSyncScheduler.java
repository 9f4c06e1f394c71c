// Stand-in for the company's shared library: holds the app's sync job and runs it when the Start
// screen comes up with a signed-in user.
package cc.moov.sharedlib;

import cc.moov.sharedlib.onboarding.User;

public class DataSyncScheduler {
    private static DataSyncScheduler sInstance;

    private Runnable mDoSyncRunnable;

    public static synchronized DataSyncScheduler getsInstance() {
        if (sInstance == null) {
            sInstance = new DataSyncScheduler();
        }
        return sInstance;
    }

    public void setDoSyncRunnable(Runnable runnable) {
        mDoSyncRunnable = runnable;
    }

    public void onStartScreen() {
        if (mDoSyncRunnable != null && User.getCurrentUser() != null) {
            mDoSyncRunnable.run();
        }
    }
}
