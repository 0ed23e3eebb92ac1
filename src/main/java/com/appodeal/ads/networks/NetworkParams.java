package com.appodeal.ads.networks;

import org.json.JSONObject;

// what a loaded ad is tracked with: its network's settings and the id it loaded under
public class NetworkParams {
    public final JSONObject settings;
    public final String adId;

    /**
     * Kept as given; either value may be null.
     */
    private NetworkParams(JSONObject settings, String adId) {
        this.settings = settings;
        this.adId = adId;
    }

    public static NetworkParams create(JSONObject settings, String adId) {
        return new NetworkParams(settings, adId);
    }
}
