/*
 * Static helpers that pass location events to a LocationListenerCompat; only the batch dispatch
 * forwards anything, and the other methods return without acting.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

import java.util.List;

public abstract class LocationListenerDispatch {
    /**
     * Each element is cast to Location and delivered in list order, one onLocationChanged call
     * apiece; an empty list produces no calls, and a non-Location element throws
     * ClassCastException.
     */
    public static void dispatchLocationsChanged(LocationListenerCompat locationListenerCompat, List locations) {
        int count = locations.size();
        for (int j = 0; j < count; j++) {
            locationListenerCompat.onLocationChanged((Location) locations.get(j));
        }
    }

    public static void dispatchProviderEnabled(LocationListenerCompat listener, String provider) {
    }

    public static void dispatchProviderDisabled(LocationListenerCompat listener, String provider) {
    }

    public static void dispatchGpsStatus(LocationListenerCompat listener, int event) {
    }

    public static void dispatchStatusChanged(LocationListenerCompat listener, String provider, int status, Bundle extras) {
    }
}
