package com.flurry.sdk;

import android.content.Context;

// Package facts of the host app.
final class mh {
    private mh() {}

    static String a(Context context) {
        return context.getPackageName();
    }

    // The version name, "" when it can't be read.
    static String b(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
