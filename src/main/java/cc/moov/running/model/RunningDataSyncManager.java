/*
 * Hooks running data sync into the shared scheduler. initializeSyncService must be called to
 * install doSync as the scheduler's sync task. Each run then syncs the current user's workouts,
 * then the lifetime stats with the server, and then checks for and downloads firmware, in that
 * order.
 */
package cc.moov.running.model;

import cc.moov.sharedlib.DataSyncScheduler;
import cc.moov.sharedlib.firmware.FirmwareLoader;
import cc.moov.sharedlib.onboarding.User;

public class RunningDataSyncManager {
    public static void initializeSyncService() {
        DataSyncScheduler scheduler = DataSyncScheduler.getsInstance();
        scheduler.setDoSyncRunnable(new Runnable() {
            @Override
            public void run() {
                doSync();
            }
        });
    }

    private static void doSync() {
        syncWorkout();
        // sync LifeTime
        RunningLifeTimeStatsModel.syncWithServer();

        downloadFirmware();
    }

    private static void syncWorkout() {
        User user = User.getCurrentUser();
        RunningWorkoutSyncManager.getInstance().syncWorkoutsWithServerByUser(Long.valueOf(user.getUserId()));
    }

    private static void downloadFirmware() {
        FirmwareLoader.getInstance().checkAndDownload();
    }
}
