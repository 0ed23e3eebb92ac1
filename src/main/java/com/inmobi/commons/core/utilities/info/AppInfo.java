package com.inmobi.commons.core.utilities.info;

import android.content.Context;

/**
 * The app that hosts the SDK.
 */
public final class AppInfo {

    private static final AppInfo instance = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * The host app's package name.
     */
    public String getPackageName() {
        // This is null until the SDK context is set, so callers must handle null.
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        return context == null ? null : context.getPackageName();
    }
}
