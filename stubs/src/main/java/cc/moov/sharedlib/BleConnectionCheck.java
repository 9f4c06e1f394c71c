// Stand-in for the shared library's sensor watch on a screen: while started, it checks the device
// stand-in's connection every few seconds and tells the user when the sensor is lost.
package cc.moov.sharedlib;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cc.moov.ble.ConnectionManager;

public class BleConnectionCheck {
    private static final long CHECK_INTERVAL_MS = 3000;

    private Handler mHandler;
    private Activity mActivity;
    private boolean mWasConnected;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            boolean connected = ConnectionManager.getInstance().allConnected();
            if (mWasConnected && !connected) {
                Toast.makeText(mActivity, "Moov disconnected.", Toast.LENGTH_SHORT).show();
            }
            mWasConnected = connected;
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public void start(Activity activity) {
        mActivity = activity;
        mHandler = new Handler();
        mWasConnected = ConnectionManager.getInstance().allConnected();
        mHandler.postDelayed(mCheck, CHECK_INTERVAL_MS);
    }

    /** Safe without start: a screen that closed early stops a check that never ran. */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCheck);
        }
        mActivity = null;
    }
}
