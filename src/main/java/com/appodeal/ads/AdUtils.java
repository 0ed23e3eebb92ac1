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
import android.provider.Settings;

import app.bootstrap.NativeBridge;

public class AdUtils {

    private static UserSettings userSettings;

    public static class StoreInfo {
        public final String storeType;

        StoreInfo(String storeType) {
            this.storeType = storeType;
        }
    }

    public static synchronized UserSettings getUserSettings(Context context) {
        if (userSettings == null) {
            userSettings = new UserSettings();
        }
        return userSettings;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // the store that installed the app
    public static StoreInfo getStoreInfo(Context context) {
        return new StoreInfo(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    // last known location, when the app may read it
    public static Location getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    // whether every named class is on the class path
    public static boolean isAvailable(String[] classNames) {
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
        InterstitialActivity.holder = holder;
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.putExtra(NativeBridge.decode(""), adIndex);
        activity.startActivity(intent);
    }
}
