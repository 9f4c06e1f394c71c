// Stand-in for the company's Bluetooth sensor connection (device stand-in). Whether the sensor is
// connected comes from the system property moov.sensor.connected (default true); its motion, in
// steps per minute, from moov.sensor.cadence (default 170; 0 = still). The engine stand-in reads
// that motion each second.
package cc.moov.ble;

public class ConnectionManager {

    private static ConnectionManager sInstance;

    public static ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    public boolean allConnected() {
        return Boolean.parseBoolean(System.getProperty("moov.sensor.connected", "true"));
    }

    /** Steps per minute the sensor measures now; a disconnected sensor measures nothing. */
    public int getCadence() {
        return allConnected() ? Integer.parseInt(System.getProperty("moov.sensor.cadence", "170")) : 0;
    }
}
