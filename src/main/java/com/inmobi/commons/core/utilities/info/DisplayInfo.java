/*
 * Reads the display's pixel size and density from the SDK context's resources and turns them into
 * string request parameters.
 */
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
        private final int widthPx;
        private final int heightPx;
        private final float density;

        Metrics(int widthPx, int heightPx, float density) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            this.density = density;
        }

        public float getDensity() {
            return density;
        }
    }

    private DisplayInfo() {
    }

    public static Metrics getMetrics() {
        // Without an SDK context the metrics are 0 by 0 pixels at density 1.0, so callers always
        // get an object.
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
    public static Map<String, String> getParams() {
        // Each value becomes a string. For example, a 1080 by 1920 display at density 2.625 gives
        // "1080", "1920" and "2.625".
        Metrics metrics = getMetrics();
        Map<String, String> params = new HashMap<String, String>();
        params.put(NativeBridge.decode(""), String.valueOf(metrics.widthPx));
        params.put(NativeBridge.decode(""), String.valueOf(metrics.heightPx));
        params.put(NativeBridge.decode(""), String.valueOf(metrics.density));
        return params;
    }
}
