// Stand-in for the company's Bluetooth service (device stand-in). A plain class, not an Android
// Service: "foreground" only shows the ongoing workout notification through NotificationManager
// and removes it again.
package cc.moov.ble;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class BluetoothLeService {

    private static BluetoothLeService sInstance;

    private int mNotificationId;

    public static BluetoothLeService getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothLeService();
        }
        return sInstance;
    }

    public void startForeground(int id, Notification notification) {
        mNotificationId = id;
        notificationManager().notify(id, notification);
    }

    public void stopForeground(boolean removeNotification) {
        if (removeNotification) {
            notificationManager().cancel(mNotificationId);
        }
    }

    private static NotificationManager notificationManager() {
        Context context = ApplicationContextReference.getContext();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
