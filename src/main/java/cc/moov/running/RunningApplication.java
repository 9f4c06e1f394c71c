/*
 * At start-up, runs the shared base setup, initializes the native running and sensor pipeline
 * layers through the bridge, then starts the data sync service.
 */
package cc.moov.running;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.running.model.RunningDataSyncManager;
import cc.moov.sharedlib.common.MoovApplication;

public class RunningApplication extends MoovApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidBridge.nativeInitRunning();
        AndroidBridge.nativeInitSensorPipelineSingleOutletProfile();

        RunningDataSyncManager.initializeSyncService();
    }
}
