package com.appodeal.ads.request;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdGroup implements Serializable {
    private List<AdInfo> ads;
    private String label;
    private JSONObject extras;
    private Boolean success;
    private AdResponse owner;

    AdGroup(JSONObject json, @NonNull NetworkConfig config, AdResponse owner) throws JSONException {
        this.owner = owner;
        this.ads = new ArrayList();
        this.label = json.optString(NativeBridge.decode(""));
        this.success = json.has(NativeBridge.decode("")) && json.getInt(NativeBridge.decode("")) != 0;
        this.extras = json.optJSONObject(NativeBridge.decode(""));
        JSONArray array = json.getJSONArray(NativeBridge.decode(""));
        for (int k = 0; k < array.length(); k++) {
            AdInfo ad = new AdInfo(array.getJSONObject(k), config, this);
            this.ads.add(ad);
        }
    }

    List<AdInfo> getAds() {
        return ads;
    }

    String getLabel() {
        return label;
    }

    AdResponse getOwner() {
        return owner;
    }
}
