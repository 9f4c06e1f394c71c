// Stand-in for the company's location helper, on Android's LocationManager: start() forgets the
// last fix and asks for GPS fixes on the main looper; getCurrentLocation() gives the latest fix
// since (null before any). The engine stand-in measures distance and elevation from these fixes
// when there are some.
package cc.moov.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class MyLocationManager implements LocationListener {

    private static MyLocationManager sInstance;

    private Location mCurrentLocation;

    public static MyLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MyLocationManager();
        }
        return sInstance;
    }

    public void start() {
        mCurrentLocation = null;
        Context context = ApplicationContextReference.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission there are no fixes; the run is measured by steps.
        }
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }
}
