/*
 * Holds one ad network's configuration parsed from a JSON object: strings, flags, integers, an
 * optional float and a list of integer pairs read from an array of objects. Getters expose each
 * value, and a() substitutes 2.0 when the float is absent. Because android.util.Pair is not
 * Serializable, writeObject and readObject store that list as a count followed by two ints per
 * pair. g builds lists of these configs, d uses e() as the request URL and n() as a header value,
 * and h reads c() and d() for its reports.
 */
package com.appodeal.ads.d;

import android.util.Pair;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class e implements Serializable {

    private String a;
    // request URL
    private String c;
    private String i;
    private Float d;
    private String n;
    private String b;
    // sent as a request header value
    private String m;
    private boolean h;
    private boolean p;
    private boolean q;

    /**
     * Both flags default to true when neither key is present; if either key exists, both are read
     * and a missing one becomes false through optBoolean.
     */
    private boolean e = true;
    private boolean f = true;
    // set once either of the two flags above was given
    private boolean g = false;

    private int k;
    private int l;

    private String o;

    // android.util.Pair is not Serializable: the sizes are written as their numbers
    private transient List<Pair<Integer, Integer>> j = new ArrayList<>();

    public e(JSONObject jsonObject) {
        a = jsonObject.optString(NativeBridge.decode(""));
        b = jsonObject.optString(NativeBridge.decode(""));
        c = jsonObject.optString(NativeBridge.decode(""));
        if (jsonObject.has(NativeBridge.decode("")) || jsonObject.has(NativeBridge.decode(""))) {
            e = jsonObject.optBoolean(NativeBridge.decode(""));
            f = jsonObject.optBoolean(NativeBridge.decode(""));
            g = true;
        }
        // Left null when the key is absent so that a() can tell absence apart from an explicit
        // value.
        d = jsonObject.has(NativeBridge.decode("")) ? (float) jsonObject.optDouble(NativeBridge.decode("")) : null;
        h = jsonObject.optBoolean(NativeBridge.decode(""), true);
        l = jsonObject.optInt(NativeBridge.decode(""), 0);
        i = jsonObject.optString(NativeBridge.decode(""));
        m = jsonObject.optString(NativeBridge.decode(""), NativeBridge.decode(""));
        if (jsonObject.has(NativeBridge.decode(""))) {
            JSONArray sizesArray;
            try {
                sizesArray = jsonObject.optJSONArray(NativeBridge.decode(""));

                // A JSONException part way through the array keeps the pairs already added and
                // only logs the message, so construction still completes.
                for (int iterator = 0; iterator < sizesArray.length(); iterator++) {
                    JSONObject array = sizesArray.getJSONObject(iterator);
                    int duration = array.getInt(NativeBridge.decode(""));
                    int items = array.getInt(NativeBridge.decode(""));
                    // Each element yields a pair of its two integer fields, kept in array order.
                    j.add(new Pair<>(duration, items));
                }
            } catch (JSONException exception) {
                Appodeal.a(exception.getMessage());
            }
        }
        k = jsonObject.optInt(NativeBridge.decode(""));
        n = jsonObject.optString(NativeBridge.decode(""));
        o = jsonObject.optString(NativeBridge.decode(""));
        p = jsonObject.optBoolean(NativeBridge.decode(""), false);
        q = jsonObject.optBoolean(NativeBridge.decode(""), false);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The size goes first so that readObject knows how many pairs follow; both methods must
        // stay in step.
        out.writeInt(j.size());
        for (Pair<Integer, Integer> size : j) {
            out.writeInt(size.first);
            out.writeInt(size.second);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Field initializers do not run during deserialization, so the transient list would be
        // null without this line.
        j = new ArrayList<>();
        for (int count = in.readInt(); count > 0; count--) {
            j.add(new Pair<>(in.readInt(), in.readInt()));
        }
    }

    public Float a() {
        // For example, a config without the key yields 2.0, and one with 0.5 yields 0.5.
        return d == null ? Float.valueOf(2.0F) : d;
    }

    public boolean b() {
        // optString returns an empty string rather than null for a missing key, so this is true
        // for any instance built by the constructor.
        return c != null;
    }

    public String c() {
        return a;
    }

    public String d() {
        return b;
    }

    public String e() {
        return c;
    }

    public boolean f() {
        return e;
    }

    public boolean g() {
        return f;
    }

    public boolean h() {
        return g;
    }

    public boolean i() {
        return h;
    }

    public List<Pair<Integer, Integer>> j() {
        return j;
    }

    public String k() {
        return i;
    }

    public int l() {
        return k;
    }

    public int m() {
        return l;
    }

    public String n() {
        return m;
    }

    public String o() {
        return n;
    }

    public String p() {
        return o;
    }

    public boolean q() {
        return p;
    }

    public boolean r() {
        return q;
    }
}
