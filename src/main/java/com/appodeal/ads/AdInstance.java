package com.appodeal.ads;

import org.json.JSONObject;

// a 300x250 network by name, with its adapter, null when the network's SDK is missing
public class AdInstance {
    private final String id;
    private final BaseNetwork network;

    /**
     * The id is stored as given and returned by getId.
     */
    public AdInstance(String id, BaseNetwork network) {
        this.id = id;
        this.network = network;
    }

    /**
     * Returns itself unchanged, for chaining after the constructor.
     */
    public AdInstance configure() {
        return this;
    }

    public void setData(JSONObject data) {
    }

    public String getId() {
        return id;
    }

    public BaseNetwork getNetwork() {
        return network;
    }
}
