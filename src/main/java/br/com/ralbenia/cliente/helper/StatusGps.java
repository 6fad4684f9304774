/*
 * Checks whether device location is switched on, through LocationManagerCompat.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Whether the device's location is turned on.
 */
public class StatusGps {

    public static boolean getStatusGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
