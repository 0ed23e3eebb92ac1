/*
 * Static helpers that read device and app state from a Context and return it as strings, a number
 * or small JSON objects. JSON keys and the format pattern come from StringDecoder at run time. A
 * failure while filling an extras object is logged through Appodeal.a, and the object comes back
 * empty rather than the error being thrown.
 */
package com.appodeal.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; the size constants rise from small to xlarge, so
        // both LARGE and XLARGE count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // target API level of the app
    public static String getApiVersion(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    // type of the active network, -1 when offline
    public static String getStatusCode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // getType gives the ConnectivityManager constant of the active network, for example 0 for
        // mobile and 1 for Wi-Fi; a missing service and no active network both yield -1.
        return String.valueOf(info == null ? -1 : info.getType());
    }

    public static String getOrientation(Context context) {
        return String.valueOf(context.getResources().getConfiguration().orientation);
    }

    public static Integer getLocationMode(Context context) {
        // Falls back to 0, the value of LOCATION_MODE_OFF, when the setting is not found.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
    }

    public static JSONObject getAppExtras(Context context) {
        JSONObject extras = new JSONObject();
        try {
            extras.put(StringDecoder.decode(""), context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            Appodeal.a(e);
        }
        return extras;
    }

    public static JSONObject getDeviceExtras(Context context) {
        JSONObject extras = new JSONObject();
        try {
            extras.put(StringDecoder.decode(""), Build.DEVICE);
        } catch (JSONException e) {
            Appodeal.a(e);
        }
        return extras;
    }

    // age and gender in one text
    public static String formatUserData(UserSettings userSettings) {
        return String.format(StringDecoder.decode(""), userSettings.getAge(), userSettings.getGender());
    }
}
