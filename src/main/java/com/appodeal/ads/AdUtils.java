package com.appodeal.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import app.bootstrap.NativeBridge;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUtils {

    /**
     * Built on first use under the class lock, then shared.
     */
    private static UserSettings userSettings;

    public static class StoreInfo {
        public final String storeType;

        StoreInfo(String storeType) {
            this.storeType = storeType;
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context is not
     * used.
     */
    public static synchronized UserSettings getUserSettings(Context context) {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }

    public static String getDeviceId(Context context) {
        // This can be null. The value is returned as Settings.Secure gives it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // the store that installed the app
    public static StoreInfo getStoreInfo(Context context) {
        // storeType is null when no installer is recorded, as for a sideloaded app.
        return new StoreInfo(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    // last known location, when the app may read it
    public static Location getLocation(Context context) {
        // Without coarse location permission no location is read.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The passive provider only reuses an existing fix and never requests one, so null is
        // common.
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    // whether each of the named classes (an ad network's SDK) is there
    public static boolean isAvailable(String[] classNames) {
        // The loop stops at the first missing class. An empty array gives true.
        try {
            for (String className : classNames) {
                Class.forName(className);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // the network lists for debugging are shown in test mode
    public static boolean isDebugEnabled() {
        return AppodealConfig.sdkInfo;
    }

    // opens the interstitial activity, in which the network shows the request's ad
    public static void showInterstitialActivity(Activity activity, AdNetworkHolder holder, int adIndex) {
        // A static field, so one holder waits at a time and a second call replaces the first.
        InterstitialActivity.holder = holder;
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.putExtra(NativeBridge.decode(""), adIndex);
        activity.startActivity(intent);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidthDp(Context context) {
        // Pixels divided by density. For example, 1080 px at density 3.0 gives 360 dp.
        return context.getResources().getDisplayMetrics().widthPixels / getDensity(context);
    }

    /**
     * 2340 px at density 3.0 gives 780 dp.
     */
    public static float getScreenHeightDp(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / getDensity(context);
    }

    // opens the video activity for a loaded request
    public static void showAd(Activity activity, AdNetworkInstance network, int requestId) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra(NativeBridge.decode(""), requestId));
    }

    // pings a tracking url in the background
    public static void trackUrl(final String url, Executor executor) {
        // Runs on the given executor. Reading the response code sends the request, and the body is
        // never read. Failures are only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    Appodeal.logException(e);
                }
            }
        });
    }

    // opens a URL in the app that handles it, then runs the callback
    public static void openUrl(Context context, String url, Runnable callback) {
        try {
            // A failure is passed to Appodeal.a and does not stop the callback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Appodeal.a(e);
        }
        callback.run();
    }

    // opens the first of the URLs that an app handles, then runs the callback
    public static void openUrls(Context context, JSONArray urls, Runnable callback) throws JSONException {
        // Each URL is checked with resolveActivity before it starts. If none resolves, nothing
        // opens and the callback still runs.
        for (int i = 0; i < urls.length(); i++) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.getString(i))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                break;
            }
        }
        callback.run();
    }

    // the url that a redirecting url ends at; the url itself when it can't be followed
    public static String resolveUrl(Context context, String url) {
        try {
            // This blocks for a network round trip, so it cannot run on the main thread. Redirects
            // that switch protocol, such as http to https, are not followed, and the URL reached
            // before that one comes back. Any failure returns the input URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.getResponseCode();
            String resolved = connection.getURL().toString();
            connection.disconnect();
            return resolved;
        } catch (Exception e) {
            Appodeal.logException(e);
            return url;
        }
    }

    // a private field's value, declared by the object's class or, with inSuperclass, the class levels above it
    public static Object getFieldValue(Object object, String name, boolean inSuperclass, int levels) throws Exception {
        Class<?> type = object.getClass();
        // With inSuperclass, levels 2 looks in the grandparent class. Without it, levels is
        // ignored.
        for (int i = 0; inSuperclass && i < levels; i++) {
            type = type.getSuperclass();
        }
        // Only this one class is searched. A missing field throws NoSuchFieldException, and
        // stepping past Object throws a NullPointerException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}

