/*
 * Builds JSON snapshots of view geometry and compares them. Pixel rectangles are divided by a
 * shared density to get density-independent values, optionally wrapped with a wall-clock
 * timestamp, and two snapshots are compared field by field. density starts from the system display
 * metrics and setDensity replaces it from a context; toDp reads it on every call, so rectangles
 * built before setDensity use the system value.
 */
package com.aldevio.avid.library.inmobi.util;

import android.content.Context;
import android.content.res.Resources;

import bcegp.SXbbk;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvidUtils {
    /**
     * Static and package-visible, so one value is shared by every caller and by toDp.
     */
    static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * The four keys whose numeric values areStatesEqual compares.
     */
    private static String[] keys = new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")};

    public static void setDensity(Context context) {
        // A null context leaves the current density unchanged.
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static JSONObject createDefaultInfo() {
        return wrapWithTimestamp(createRectInfo(0, 0, 0, 0));
    }

    public static JSONObject wrapWithTimestamp(JSONObject json) {
        JSONObject timestampObj = new JSONObject();
        long timestamp = currentTimeMillis();
        try {
            timestampObj.put(SXbbk.spu(""), timestamp);
            timestampObj.put(SXbbk.spu(""), json);
        } catch (JSONException e) {
            AvidLog.logErrorWithException(SXbbk.spu(""), e);
        }
        return timestampObj;
    }

    public static JSONObject createRectInfo(int x, int y, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put(SXbbk.spu(""), toDp(x));
            json.put(SXbbk.spu(""), toDp(y));
            json.put(SXbbk.spu(""), toDp(width));
            json.put(SXbbk.spu(""), toDp(height));
        } catch (JSONException e) {
            AvidLog.logErrorWithException(SXbbk.spu(""), e);
        }
        return json;
    }

    /**
     * Float division: with density 2.0, 300 px gives 150.0 and 3 px gives 1.5.
     */
    static float toDp(int valueInPixels) {
        return valueInPixels / density;
    }

    public static void putValue(JSONObject jsonObject, String value) {
        try {
            jsonObject.put(SXbbk.spu(""), value);
        } catch (JSONException e) {
            AvidLog.logErrorWithException(SXbbk.spu(""), e);
        }
    }

    public static void putSortedStrings(JSONObject jsonObject, List<String> strings) {
        // A null or empty list adds no key at all.
        if (strings != null && !strings.isEmpty()) {
            JSONArray featuresArray = new JSONArray();
            // Sorts the caller's list in place, so the passed list's order changes.
            Collections.sort(strings);
            for (String feature : strings) {
                featuresArray.put(feature);
            }
            try {
                jsonObject.put(SXbbk.spu(""), featuresArray);
            } catch (JSONException e) {
                AvidLog.logErrorWithException(SXbbk.spu(""), e);
            }
        }
    }

    public static boolean areStatesEqual(JSONObject first, JSONObject second) {
        for (String key : keys) {
            // optDouble yields NaN for a missing key, and NaN != NaN is true, so a key absent from
            // both objects makes them unequal.
            if (first.optDouble(key) != second.optDouble(key)) {
                return false;
            }
        }
        if (!first.optString(SXbbk.spu(""), SXbbk.spu("")).equals(second.optString(SXbbk.spu(""), SXbbk.spu("")))) {
            return false;
        }
        JSONArray firstRxn = first.optJSONArray(SXbbk.spu(""));
        JSONArray secondRxn = second.optJSONArray(SXbbk.spu(""));
        // Both arrays absent counts as equal; one absent or a length mismatch counts as unequal.
        if (firstRxn == null && secondRxn == null) {
            return true;
        }
        return firstRxn != null && secondRxn != null && firstRxn.length() == secondRxn.length() && areArraysEqual(firstRxn, secondRxn);
    }

    /**
     * Compares elements as strings, position by position; the caller has already checked that the
     * lengths match.
     */
    private static boolean areArraysEqual(JSONArray first, JSONArray second) {
        for (int i = 0; i < first.length(); i++) {
            if (!first.optString(i, SXbbk.spu("")).equals(second.optString(i, SXbbk.spu("")))) {
                return false;
            }
        }
        return true;
    }

    public static long currentTimeMillis() {
        return new Date().getTime();
    }
}
