package com.inmobi.commons.core.utilities.info;

import android.content.Context;

/**
 * The app that hosts the SDK.
 */
public final class a {

    private static final a a = new a();

    private a() {
    }

    public static a a() {
        return a;
    }

    /**
     * The host app's package name.
     */
    public String b() {
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        return context == null ? null : context.getPackageName();
    }
}
