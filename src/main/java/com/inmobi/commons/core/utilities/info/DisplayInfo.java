package com.inmobi.commons.core.utilities.info;

import android.content.Context;
import android.util.DisplayMetrics;

import app.bootstrap.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public final class DisplayInfo {

    /**
     * The display's size in pixels and its density.
     */
    public static final class Metrics {
        private final int a;
        private final int b;
        private final float c;

        Metrics(int widthPx, int heightPx, float density) {
            a = widthPx;
            b = heightPx;
            c = density;
        }

        public float c() {
            return c;
        }
    }

    private DisplayInfo() {
    }

    public static Metrics a() {
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        if (context == null) {
            return new Metrics(0, 0, 1.0f);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Metrics(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    /**
     * The display as request parameters: width, height and density.
     */
    public static Map<String, String> c() {
        Metrics metrics = a();
        Map<String, String> params = new HashMap<String, String>();
        params.put(NativeBridge.decode(""), String.valueOf(metrics.a));
        params.put(NativeBridge.decode(""), String.valueOf(metrics.b));
        params.put(NativeBridge.decode(""), String.valueOf(metrics.c));
        return params;
    }
}
