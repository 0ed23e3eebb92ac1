/*
 * Gathers data about one request round and reports it. Setters record the app key, session id,
 * settings, a config copy, the attempted networks and the networks of the ads passed in, and a(c)
 * collects network replies. a() merges the round's arrays and flag into the JSONObject given to
 * b(JSONObject), while b(Context) builds a separate report with a timestamp, the package name and
 * one entry per collected reply. a(Context) posts that report on an AsyncTask only when at least
 * one reply was collected.
 */
package com.appodeal.ads.d;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;

import java.io.DataOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class h implements Serializable {

    private String j;
    // replies collected for the report
    private List<c> i = new ArrayList<>();
    private JSONObject h;
    private JSONObject c;
    @VisibleForTesting
    JSONArray a = new JSONArray();
    @VisibleForTesting
    JSONArray b;
    private String e;
    private JSONObject d;
    private boolean f = false;
    private boolean g = false;

    /**
     * The first array is added only when it is non-empty, while the network list and the flag are
     * always written. In org.json, putting a null value removes the key, so an unset b leaves no
     * entry, and any JSONException is ignored, returning the object as filled so far.
     */
    public JSONObject a() {
        try {
            if (a.length() > 0) {
                c.put(NativeBridge.decode(""), a);
            }
            c.put(NativeBridge.decode(""), b);
            c.put(NativeBridge.decode(""), g);
        } catch (JSONException ignored) {
        }
        return c;
    }

    public void a(Context context) {
        if (i.size() > 0) {
            JSONObject report = b(context);
            // Each call starts a new task, so calling this twice sends the report twice.
            new a().execute(report);
        }
    }

    public void a(com.appodeal.ads.request.AdInfo adInfo) {
        if (adInfo != null && adInfo.getNetwork() != null) {
            // Ad infos that are null, or that have no network, are ignored.
            a.put(adInfo.getNetwork().c());
        }
    }

    public void a(c response) {
        i.add(response);
    }

    public void a(String sessionId) {
        this.e = sessionId;
    }

    public void a(List<e> networks) {
        // Replaces any earlier list and keeps the order of the given networks.
        b = new JSONArray();
        for (e network : networks) {
            b.put(network.c());
        }
    }

    public void a(JSONObject settings) {
        this.d = settings;
    }

    public void a(boolean sent) {
        this.f = sent;
    }

    public JSONObject b() {
        // The two keys are removed from the stored settings object itself, so the change persists
        // in d; when d is null, a fresh empty object is returned.
        JSONObject settings = this.d == null ? new JSONObject() : this.d;
        if (settings.has(NativeBridge.decode(""))) {
            settings.remove(NativeBridge.decode(""));
        }
        if (settings.has(NativeBridge.decode(""))) {
            settings.remove(NativeBridge.decode(""));
        }

        return settings;
    }

    @VisibleForTesting
    JSONObject b(Context context) {
        JSONObject resultJson = new JSONObject();
        try {
            // A null app key or config copy makes put drop that key instead of failing.
            resultJson.put(NativeBridge.decode(""), j);
            resultJson.put(NativeBridge.decode(""), System.currentTimeMillis());
            String bundleId = context.getPackageName();
            resultJson.put(NativeBridge.decode(""), bundleId);
            resultJson.put(NativeBridge.decode(""), h);
            JSONArray networks = new JSONArray();
            for (c response : i) {
                JSONObject responseJson = new JSONObject();
                responseJson.put(NativeBridge.decode(""), response.f().c());
                responseJson.put(NativeBridge.decode(""), response.f().d());
                responseJson.put(NativeBridge.decode(""), response.e());
                // True only for replies on which a(true) was called.
                responseJson.put(NativeBridge.decode(""), response.g());
                networks.put(responseJson);
            }

            resultJson.put(NativeBridge.decode(""), networks);
        } catch (JSONException e) {
            Appodeal.a(e);
        }
        return resultJson;
    }

    public void b(String appKey) {
        this.j = appKey;
    }

    public void b(JSONObject json) {
        this.c = json;
    }

    public void c(JSONObject config) {
        try {
            // Round-tripping through text gives a separate copy, so later changes to the caller's
            // config do not reach the report.
            this.h = new JSONObject(config.toString());
        } catch (JSONException e) {
            Appodeal.a(e);
        }
    }

    public boolean c() {
        // True only when settings were set and contain all three keys.
        return d != null && d.has(NativeBridge.decode(""))
                && d.has(NativeBridge.decode(""))
                && d.has(NativeBridge.decode(""));
    }

    public String d() {
        return e;
    }

    public boolean e() {
        return f;
    }

    public void f() {
        this.g = true;
    }

    public boolean g() {
        return h != null;
    }

    @VisibleForTesting
    URL h() throws MalformedURLException {
        // Kept in its own package-visible method so that tests can substitute the address.
        return new URL(NativeBridge.decode(""));
    }

    // posts the report in the background
    private class a extends AsyncTask<JSONObject, Void, Void> {
        @Override
        protected Void doInBackground(JSONObject... params) {
            HttpURLConnection conn = null;
            try {
                JSONObject json = params[0];
                conn = (HttpURLConnection) h().openConnection();
                // Timeouts are 20 seconds here, against 2 seconds for the network requests in d.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
                conn.setDoOutput(true);
                conn.setRequestMethod(NativeBridge.decode(""));

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(json.toString().getBytes(Charset.forName(NativeBridge.decode(""))));
                wr.flush();
                wr.close();

                // The status only affects a log line on 200; exceptions are logged, and the
                // finally block disconnects in every case.
                switch (conn.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        Appodeal.a(NativeBridge.decode(""));
                        return null;
                    default:
                        return null;
                }
            } catch (Exception e) {
                Appodeal.a(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }
    }
}
