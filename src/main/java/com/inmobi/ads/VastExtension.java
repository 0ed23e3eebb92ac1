/*
 * Holds a VAST companion's width, height and resources, each of which has a kind and its content.
 * a(JSONObject) builds one from JSON and returns null if it cannot be read, and toString writes
 * the same fields back as JSON. getResources and getHints each return a new list filtered by kind
 * or by content type.
 */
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

    private final int width;
    private final int height;
    /**
     * The constructor copies the elements it is given, so later changes to the caller's list do
     * not reach this object.
     */
    private final List<Resource> resources = new ArrayList<>();
    private final List<AssetHint> hints = new ArrayList<>();

    public VastExtension(int width, int height, List<Resource> resources) {
        this.width = width;
        this.height = height;
        this.resources.addAll(resources);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Resource> getResources(Resource.Kind kind) {
        // Always a new list, and empty when no resource has the kind.
        List<Resource> resources = new ArrayList<>();
        for (Resource resource : this.resources) {
            if (resource.kind == kind) {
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
        for (AssetHint hint : this.hints) {
            if (type == hint.getType()) {
                hints.add(hint);
            }
        }
        return hints;
    }

    public static VastExtension a(JSONObject json) {
        try {
            List<Resource> resources = new ArrayList<>();
            JSONArray array = json.optJSONArray(NativeBridge.decode(""));
            // A missing array gives a companion with no resources.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject resource = array.getJSONObject(i);
                // The kind is stored as an ordinal: an index out of range throws
                // ArrayIndexOutOfBoundsException, and an element that is not an object throws
                // JSONException. Both are caught below, so the whole companion comes back null.
                resources.add(new Resource(Resource.Kind.values()[resource.optInt(NativeBridge.decode(""))], resource.optString(NativeBridge.decode(""))));
            }
            // A missing width or height gives 0.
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
            json.put(NativeBridge.decode(""), width);
            json.put(NativeBridge.decode(""), height);
            JSONArray array = new JSONArray();
            for (Resource resource : resources) {
                JSONObject item = new JSONObject();
                item.put(NativeBridge.decode(""), resource.content);
                // Written as the ordinal that a() reads back through values(), so reordering Kind
                // changes what stored data means.
                item.put(NativeBridge.decode(""), resource.kind.ordinal());
                array.put(item);
            }
            json.put(NativeBridge.decode(""), array);
        } catch (JSONException e) {
            // A failed put is logged, and whatever JSON was built so far is still returned.
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
        return json.toString();
    }

    public static final class Resource {
        public enum Kind {
            a, b, c
        }

        final Kind kind;
        final String content;

        public Resource(Kind kind, String content) {
            this.kind = kind;
            this.content = content;
        }
    }
}
