/*
 * Returns the parsed object itself, changed in place, so every other field reaches the caller
 * unchanged. Null means the content was not valid JSON or an asset was not an object, and the
 * error has been logged.
 */
package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlFilter {

    // Parses ad content; of its assets only those of the given types stay
    public static JSONObject parse(String content, int... types) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray assets = json.optJSONArray(NativeBridge.decode(""));
            if (assets != null) {
                JSONArray kept = new JSONArray();
                for (int i = 0; i < assets.length(); i++) {
                    JSONObject asset = assets.getJSONObject(i);
                    // An asset with no type field reads as -1. With no types passed, nothing
                    // matches and the asset array comes back empty.
                    for (int type : types) {
                        if (asset.optInt(NativeBridge.decode(""), -1) == type) {
                            kept.put(asset);
                            break;
                        }
                    }
                }
                json.put(NativeBridge.decode(""), kept);
            }
            return json;
        } catch (JSONException e) {
            Appodeal.a(e);
            return null;
        }
    }
}
