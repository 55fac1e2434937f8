/*
 * Reports whether the system can supply locations at all by asking LocationManager about its GPS
 * and network providers; either one being enabled is enough.
 */
package com.tallatro.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationServiceEnabled {

    /**
     * True when the system location service is on, by GPS or by network.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A context without a location service counts as disabled instead of throwing.
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
