package com.appodeal.ads;

import org.json.JSONObject;

// a 300x250 network by name, with its adapter, null when the network's SDK is missing
public class AdInstance {
    private final String id;
    private final BaseNetwork network;
    // the network's SDK is set up before its first load
    private boolean configured;
    // what the network gave with its last ad
    private JSONObject data;

    public AdInstance(String id, BaseNetwork network) {
        this.id = id;
        this.network = network;
    }

    public AdInstance configure() {
        configured = true;
        return this;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public BaseNetwork getNetwork() {
        return network;
    }
}
