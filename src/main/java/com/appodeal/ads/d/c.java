/*
 * Parses one ad network's HTTP reply body into a serializable object. The constructor reads the
 * JSON, keeps the parsed object, pulls out string, integer and nested-object fields, and builds
 * one AdGroup per element of a required array, passing itself to each. Custom writeObject and
 * readObject carry the two JSONObject fields through Java serialization using AdGroup helpers. A
 * flag set through a(boolean) is later read by h when it builds its report.
 */
package com.appodeal.ads.d;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.request.AdGroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c implements Serializable {

    // reply fields; a JSONObject is not Serializable: a and h are written as their text
    private String b;
    private String d;
    private transient JSONObject a;
    private List<AdGroup> c;
    private String e;
    private String f;
    private Integer g;
    private transient JSONObject h;
    // config of the network that answered
    private e i;

    private boolean j = false;

    /**
     * getString and getJSONArray throw JSONException when their key is missing, so a reply without
     * them fails construction, while the opt calls fall back to an empty string, 0 or null.
     */
    public c(@NonNull String body, @NonNull e network) throws JSONException {
        a = new JSONObject(body);
        this.i = network;
        b = a.getString(NativeBridge.decode(""));
        d = a.optString(NativeBridge.decode(""));
        e = a.optString(NativeBridge.decode(""));
        f = a.optString(NativeBridge.decode(""));
        g = a.optInt(NativeBridge.decode(""));
        h = a.optJSONObject(NativeBridge.decode(""));
        JSONArray unitsArray = a.getJSONArray(NativeBridge.decode(""));

        c = new ArrayList<AdGroup>();
        for (int i = 0; i < unitsArray.length(); i++) {
            // Each AdGroup gets this reply as a back reference, so the object is handed out before
            // its constructor finishes.
            c.add(new AdGroup(unitsArray.getJSONObject(i), network, this));
        }
    }

    /**
     * The default fields go first, then a and h in that order, and readObject must read them back
     * in exactly that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        AdGroup.writeJson(out, a);
        AdGroup.writeJson(out, h);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        a = AdGroup.readJson(in);
        h = AdGroup.readJson(in);
    }

    public String a() {
        return b;
    }

    public void a(boolean active) {
        this.j = active;
    }

    public List<AdGroup> b() {
        return c;
    }

    public String c() {
        return d;
    }

    public String d() {
        return e;
    }

    public JSONObject e() {
        return a;
    }

    public e f() {
        return i;
    }

    /**
     * Package-private, read by h when it lists the collected replies in its report.
     */
    boolean g() {
        return j;
    }
}
