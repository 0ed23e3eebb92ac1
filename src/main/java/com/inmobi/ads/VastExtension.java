package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VAST companion: its size and its resources by kind.
 */
public class VastExtension {
    private static final String TAG = VastExtension.class.getSimpleName();

    private final int a_1;
    private final int b_1;
    private final List<a> c = new ArrayList<>();
    private final List<AssetHint> d = new ArrayList<>();

    public VastExtension(int width, int height, List<a> resources) {
        this.a_1 = width;
        this.b_1 = height;
        this.c.addAll(resources);
    }

    public int a() {
        return a_1;
    }

    public int b() {
        return b_1;
    }

    public List<a> a(a.a_2 kind) {
        List<a> resources = new ArrayList<>();
        for (a resource : c) {
            if (resource.a == kind) {
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * @return the companion's trackers of the type
     */
    List<AssetHint> getHints(AssetHint.AdContentType type) {
        List<AssetHint> hints = new ArrayList<>();
        for (AssetHint hint : d) {
            if (type == hint.getType()) {
                hints.add(hint);
            }
        }
        return hints;
    }

    public static VastExtension a(JSONObject json) {
        try {
            List<a> resources = new ArrayList<>();
            JSONArray array = json.optJSONArray(NativeBridge.decode(""));
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject resource = array.getJSONObject(i);
                resources.add(new a(a.a_2.values()[resource.optInt(NativeBridge.decode(""))], resource.optString(NativeBridge.decode(""))));
            }
            return new VastExtension(json.optInt(NativeBridge.decode("")), json.optInt(NativeBridge.decode("")), resources);
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(NativeBridge.decode(""), a_1);
            json.put(NativeBridge.decode(""), b_1);
            JSONArray array = new JSONArray();
            for (a resource : c) {
                JSONObject item = new JSONObject();
                item.put(NativeBridge.decode(""), resource.b);
                item.put(NativeBridge.decode(""), resource.a.ordinal());
                array.put(item);
            }
            json.put(NativeBridge.decode(""), array);
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
        return json.toString();
    }

    public static final class a {
        public enum a_2 {
            a, b, c
        }

        final a_2 a;
        final String b;

        public a(a_2 kind, String content) {
            this.a = kind;
            this.b = content;
        }
    }
}
