/*
 * Holds one parsed ad entry from a response and the AdGroup it belongs to, which supplies values
 * for placeholder substitution. After construction, callers may cap the price with
 * setEffectivePrice, then call resolveContent and resolveTitle to replace placeholders. Price
 * placeholders use the effective price, so capping must come first to take effect. toJson writes
 * identifying and price fields into extras for reporting. Serialization carries extras separately
 * as text.
 */
package com.appodeal.ads.request;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.d.e;
import com.appodeal.ads.networks.UrlFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo implements Serializable {
    private String adId;
    private String sourceId;
    private String title;
    private String subtitle;
    private Double price;
    private Double effectivePrice;
    private String[] imageUrls;
    private String clickUrl;
    private String format;
    private String content;
    private String impressionUrl;
    private Integer width;
    private Integer height;
    private String iconUrl;
    private e network;
    private Integer[] categories;
    // a JSONObject is not Serializable: written as its text
    private transient JSONObject extras;
    private boolean shown;
    private AdGroup config;

    /**
     * Ad id, source id and price use get methods, so a missing or mistyped key throws
     * JSONException; other fields fall back to optString's empty string, optInt's 0 or null.
     */
    public AdInfo(JSONObject json, @NonNull e network, AdGroup config) throws JSONException {
        this.config = config;
        adId = json.getString(NativeBridge.spu(""));
        sourceId = json.getString(NativeBridge.spu(""));
        price = json.getDouble(NativeBridge.spu(""));
        subtitle = json.optString(NativeBridge.spu(""));
        // A string value is kept as is and a JSON object as its text. Any other type leaves
        // content null, and an absent key gives a fixed default.
        if (json.has(NativeBridge.spu(""))) {
            if (json.get(NativeBridge.spu("")) instanceof String) {
                content = json.optString(NativeBridge.spu(""));
            } else if (json.get(NativeBridge.spu("")) instanceof JSONObject) {
                content = json.getJSONObject(NativeBridge.spu("")).toString();
            }
        } else {
            content = NativeBridge.spu("");
        }
        JSONArray imageArray = json.optJSONArray(NativeBridge.spu(""));
        // imageUrls and categories stay null when their array is missing or empty, never
        // zero-length.
        if (imageArray != null && imageArray.length() > 0) {
            imageUrls = new String[imageArray.length()];
            for (int i = 0; i < imageArray.length(); i++) {
                imageUrls[i] = imageArray.getString(i);
            }
        }
        title = json.optString(NativeBridge.spu(""));
        iconUrl = json.optString(NativeBridge.spu(""));
        clickUrl = json.optString(NativeBridge.spu(""));
        impressionUrl = json.optString(NativeBridge.spu(""));
        JSONArray cat = json.optJSONArray(NativeBridge.spu(""));
        if (cat != null && cat.length() > 0) {
            categories = new Integer[cat.length()];
            for (int i = 0; i < cat.length(); i++) {
                categories[i] = cat.getInt(i);
            }
        }
        format = json.optString(NativeBridge.spu(""));
        width = json.optInt(NativeBridge.spu(""));
        height = json.optInt(NativeBridge.spu(""));
        extras = json.optJSONObject(NativeBridge.spu(""));
        this.network = network;
    }

    /**
     * Caps the effective price at the bid price: price 2.5 with 3.0 gives 2.5, with 1.2 gives 1.2.
     * The argument is unboxed, so it must not be null.
     */
    void setEffectivePrice(Double price) {
        effectivePrice = Math.min(price, this.price);
    }

    void setContent(String content) {
        this.content = content;
    }

    public Double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    void resolveContent() {
        content = replaceMacros(content);
    }

    void resolveTitle() {
        title = replaceMacros(title);
    }

    public String getContent() {
        return content;
    }

    // Substitutes placeholders with owner, source, label, subtitle and price values.
    private String replaceMacros(String source) {
        if (source != null) {
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().a());
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().a());
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().c());
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().c());
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), sourceId);
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), sourceId);
            }
            if (source.contains(NativeBridge.spu("")) && config.getLabel() != null) {
                source = source.replace(NativeBridge.spu(""), config.getLabel());
            }
            if (source.contains(NativeBridge.spu("")) && config.getLabel() != null) {
                source = source.replace(NativeBridge.spu(""), config.getLabel());
            }
            if (source.contains(NativeBridge.spu("")) && subtitle != null) {
                source = source.replace(NativeBridge.spu(""), subtitle);
            }
            if (source.contains(NativeBridge.spu("")) && subtitle != null) {
                source = source.replace(NativeBridge.spu(""), subtitle);
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), String.valueOf(getEffectivePrice()));
            }
            if (source.contains(NativeBridge.spu(""))) {
                source = source.replace(NativeBridge.spu(""), String.valueOf(getEffectivePrice()));
            }
            if (source.contains(NativeBridge.spu("")) && config.getOwner().d() != null) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().d());
            }
            if (source.contains(NativeBridge.spu("")) && config.getOwner().d() != null) {
                source = source.replace(NativeBridge.spu(""), config.getOwner().d());
            }
        }
        return source;
    }

    public JSONObject getExtras() {
        return extras;
    }

    /**
     * Writes into extras itself, so getExtras sees these keys afterward and repeated calls
     * overwrite them. A JSONException stops the remaining puts, and the partly filled object is
     * returned.
     */
    public JSONObject toJson() {
        if (extras == null) {
            extras = new JSONObject();
        }
        try {
            extras.put(NativeBridge.spu(""), network.c());
            extras.put(NativeBridge.spu(""), adId);
            extras.put(NativeBridge.spu(""), price);
            extras.put(NativeBridge.spu(""), getEffectivePrice());
            extras.put(NativeBridge.spu(""), content);
        } catch (JSONException ignored) {
        }
        return extras;
    }

    @VisibleForTesting
    Double getEffectivePrice() {
        return effectivePrice == null ? price : effectivePrice;
    }

    /**
     * Default fields go first and extras after; readObject reads in that same order, so changing
     * one side alone breaks deserialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        AdGroup.writeJson(out, extras);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extras = AdGroup.readJson(in);
    }

    public e getNetwork() {
        return network;
    }

    /**
     * Nothing in this class clears the flag again.
     */
    public void markAsShown() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
	
	/**
	 * Returns null for null, empty or one constant content value; otherwise the content goes to
	 * UrlFilter.parse with the fixed arguments shown.
	 */
	public JSONObject getFilteredContent() {
        if (getContent() != null && !getContent().isEmpty() && !getContent().equals(NativeBridge.spu(""))) {
            return UrlFilter.parse(getContent(), 0, 1, 3, 4, 6, 7, 16);
        }
        return null;
	}
}
