/*
 * Describes one tracker: its URL, a delay, the event type that fires it and optional params.
 * a(JSONObject) and toString() convert to and from JSON, storing the type by its ordinal. Params
 * are not part of the JSON, so a parsed hint always has null params.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracker URL that fires on an ad event.
 */
public class AssetHint {
    private static final String TAG = AssetHint.class.getSimpleName();

    public enum AdContentType {
        TRACKING,
        START_GROUP,
        START,
        CREATIVE_VIEW,
        IMPRESSION,
        FULLSCREEN,
        EXIT_FULLSCREEN,
        ERROR,
        PAUSE,
        RESUME,
        MUTE,
        UNMUTE,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETE
    }

    private final String url;
    private final int delay;
    private final AdContentType type;
    private final Map<String, Object> params;

    public AssetHint(String url, int delay, AdContentType type, Map<String, Object> params) {
        this.url = url;
        this.delay = delay;
        this.type = type;
        this.params = params;
    }

    public static AssetHint a(JSONObject json) {
        try {
            // A missing URL key throws JSONException, while a missing delay or type reads as 0, so
            // an absent type becomes TRACKING. A type number outside 0 to 15, such as 16 or -1,
            // throws ArrayIndexOutOfBoundsException. Both exceptions are caught and the method
            // returns null.
            return new AssetHint(json.getString(NativeBridge.decode("")), json.optInt(NativeBridge.decode("")),
                    AdContentType.values()[json.optInt(NativeBridge.decode(""))], null);
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Stored by ordinal, so reordering or inserting constants changes what older JSON
            // parses to.
            json.put(NativeBridge.decode(""), type.ordinal());
            json.put(NativeBridge.decode(""), delay);
            json.put(NativeBridge.decode(""), url);
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
        return json.toString();
    }

    String getName() {
        return url;
    }

    AdContentType getType() {
        return type;
    }

    Map<String, Object> getParams() {
        return params;
    }
}
