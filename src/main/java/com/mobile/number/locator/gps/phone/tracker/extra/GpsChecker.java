/*
 * Wraps the system LocationManager for the GPS provider only. Reading the last fix and requesting
 * updates both first check that the provider is on and ACCESS_FINE_LOCATION is granted. When
 * either check fails, callers get null or no updates, and they must treat null as no fix.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The state of the GPS provider.
 */
public class GpsChecker {
    private final Context context;
    private final LocationManager locationManager;
    /**
     * "enabled" or "disabled" when this checker was made.
     */
    public String status;

    public GpsChecker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        status = isEnabled() ? "enabled" : "disabled";
    }

    public boolean isEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The GPS provider's last fix, or null when GPS is off, not permitted or has none yet.
     */
    public Location getLastLocation() {
        if (!isUsable()) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the GPS provider for a fix about every second, when it is on and permitted.
     */
    public void requestUpdates(LocationListener listener) {
        if (isUsable()) {
            // A 1000 ms minimum time and a 0 m minimum distance, so updates keep coming even when
            // the device does not move.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    private boolean isUsable() {
        return isEnabled() && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
