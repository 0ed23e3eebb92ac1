/*
 * Lazily created singleton that reads the device's last known location from the passive provider,
 * asking for no fix of its own.
 */
package com.flurry.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// The device's last known location, sent as it is (getPrecision() -1: no rounding).
final class DeviceLocation {
    private static DeviceLocation instance;

    static synchronized DeviceLocation getInstance() {
        if (instance == null) {
            instance = new DeviceLocation();
        }
        return instance;
    }

    static int getPrecision() {
        return -1;
    }

    final Location getLastKnownLocation() {
        try {
            LocationManager manager = (LocationManager) AgentContext.getInstance().context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider only returns fixes other apps or providers already obtained, so
            // this may be null when none is known.
            return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (Exception e) {
            // Any failure, such as a SecurityException when location permission is missing, gives
            // null instead of propagating.
            return null;
        }
    }
}
