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

    private final String a;
    private final int b;
    private final AdContentType c;
    private final Map<String, Object> d;

    public AssetHint(String url, int delay, AdContentType type, Map<String, Object> params) {
        this.a = url;
        this.b = delay;
        this.c = type;
        this.d = params;
    }

    public static AssetHint a(JSONObject json) {
        try {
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
            json.put(NativeBridge.decode(""), c.ordinal());
            json.put(NativeBridge.decode(""), b);
            json.put(NativeBridge.decode(""), a);
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
        return json.toString();
    }

    String getName() {
        return a;
    }

    AdContentType getType() {
        return c;
    }

    Map<String, Object> getParams() {
        return d;
    }
}
