/*
 * Reads the device's latest location fix for ad requests, provided the app holds one of two
 * location permissions. getPermissionParams reports whether that permission is held as "1" or "0".
 * getLocationParams gives the newest fix from any enabled provider, or an empty map when there is
 * none. Both look up the context through SdkContext on each call, so they return nothing useful
 * until the SDK has been initialised.
 */
package com.inmobi.signals;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * The device location that ad requests carry: the latest fix any enabled provider knows, when the app may read it.
 */
public final class LocationInfo {
    private static final String TAG = LocationInfo.class.getSimpleName();
    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile LocationInfo instance;

    private LocationInfo() {
    }

    public static LocationInfo getInstance() {
        LocationInfo result = instance;
        if (result == null) {
            synchronized (LocationInfo.class) {
                // Read again under the lock because another thread may have created the instance
                // between the first check and entering the block.
                result = instance;
                if (result == null) {
                    result = new LocationInfo();
                    instance = result;
                }
            }
        }
        return result;
    }

    private static boolean hasLocationPermission(Context context) {
        // Either of the two permissions is enough.
        return PermissionChecker.hasPermission(context, TAG, NativeBridge.decode(""))
                || PermissionChecker.hasPermission(context, TAG, NativeBridge.decode(""));
    }

    private static Location lastKnownLocation() {
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        if (context == null || !hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(NativeBridge.decode(""));
        if (manager == null) {
            return null;
        }
        Location latest = null;
        // Only enabled providers are asked. Their fixes are compared by timestamp, so a fix of
        // time 2000 beats one of time 1500, whichever provider gave it.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }

    /**
     * Whether the app lets the SDK read the location.
     */
    public Map<String, String> getPermissionParams() {
        Map<String, String> map = new HashMap<String, String>();
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        // A null context counts as no permission and yields "0".
        map.put(NativeBridge.decode(""), String.valueOf(context != null && hasLocationPermission(context) ? 1 : 0));
        return map;
    }

    /**
     * The latest location as latitude, longitude and accuracy, with the time of the fix.
     */
    public Map<String, String> getLocationParams() {
        Map<String, String> map = new HashMap<String, String>();
        Location location = lastKnownLocation();
        if (location != null) {
            // Accuracy is cut to an int, so 12.7 metres becomes 12.
            map.put(NativeBridge.decode(""), location.getLatitude() + NativeBridge.decode("") + location.getLongitude()
                    + NativeBridge.decode("") + (int) location.getAccuracy());
            map.put(NativeBridge.decode(""), String.valueOf(location.getTime()));
        }
        return map;
    }
}
