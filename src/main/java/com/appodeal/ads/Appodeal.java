package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.bootstrap.NativeBridge;

public class Appodeal {

    // the context the SDK works in, set by the host app
    public static Context d_3;

    public static void a(String message) {
        Log.d(NativeBridge.decode(""), String.valueOf(message));
    }

    public static void a(Throwable throwable) {
        Log.w(NativeBridge.decode(""), throwable);
    }

    public static void logMessage(String message) {
        a(message);
    }

    public static void logException(Throwable throwable) {
        a(throwable);
    }

    public static void reportError(Throwable throwable) {
        a(throwable);
    }

    // the activity the current full-screen ad works with
    public static Activity currentActivity;
}
