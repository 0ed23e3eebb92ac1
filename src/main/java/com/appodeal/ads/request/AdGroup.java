/*
 * Builds one group of ads from a JSON reply: a label, a success flag, an optional extras object
 * and an AdInfo for each entry of a required array, each entry linked back to this group and its
 * owner. Java serialization writes the default fields first and then the transient extras as JSON
 * text, and reading restores them in the same order. The static writeJson and readJson helpers
 * give any serializable reply class the same text round trip for its JSON objects.
 */
package com.appodeal.ads.request;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.d.c;
import com.appodeal.ads.d.e;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdGroup implements Serializable {
    private List<AdInfo> ads;
    private String label;
    // a JSONObject is not Serializable: written as its text
    private transient JSONObject extras;
    /**
     * Set by the constructor, so it is never null on a constructed group; false when the key is
     * absent.
     */
    private Boolean success;
    private c owner;

    public AdGroup(JSONObject json, @NonNull e config, c owner) throws JSONException {
        this.owner = owner;
        this.ads = new ArrayList();
        this.label = json.optString(NativeBridge.decode(""));
        // The has check keeps a missing key from throwing; any present non-zero integer counts as
        // true, and a value getInt cannot convert throws JSONException out of the constructor.
        this.success = json.has(NativeBridge.decode("")) && json.getInt(NativeBridge.decode("")) != 0;
        // optJSONObject yields null when the key is missing or not an object, so extras may be
        // null and writeJson must accept null.
        this.extras = json.optJSONObject(NativeBridge.decode(""));
        // getJSONArray throws when the array is missing, so a reply without it produces no group
        // at all.
        JSONArray array = json.getJSONArray(NativeBridge.decode(""));
        for (int k = 0; k < array.length(); k++) {
            // Each AdInfo receives this group while the constructor is still running; label,
            // success, extras and owner are already set by then, but ads holds only the entries
            // added so far.
            AdInfo ad = new AdInfo(array.getJSONObject(k), config, this);
            this.ads.add(ad);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Must follow defaultWriteObject, because readObject reads the default fields first and
        // then this one string.
        writeJson(out, extras);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        extras = readJson(in);
    }

    // for the serializable classes of a reply, whose JSONObjects are not Serializable: each is written as its text
    public static void writeJson(ObjectOutputStream out, JSONObject json) throws IOException {
        // A null object is written as a null string so readJson can give back null rather than an
        // empty object.
        out.writeObject(json == null ? null : json.toString());
    }

    public static JSONObject readJson(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String json = (String) in.readObject();
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Rewraps the parse failure so deserialization reports corrupt stream data, keeping
            // the parser's message.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    /**
     * Returns the group's own list, so changes made by a caller show up in the group.
     */
    List<AdInfo> getAds() {
        return ads;
    }

    String getLabel() {
        return label;
    }

    c getOwner() {
        return owner;
    }
}
