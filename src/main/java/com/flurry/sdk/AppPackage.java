package com.flurry.sdk;

import android.content.Context;

// Package facts of the host app.
final class AppPackage {
    private AppPackage() {}

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // The version name, "" when it can't be read.
    static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
