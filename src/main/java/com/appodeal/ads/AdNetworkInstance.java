package com.appodeal.ads;

import com.appodeal.ads.networks.NetworkParams;

// an ad network as the mediation knows it: its name, the keys it needs and its adapter (null when its SDK is missing)
public class AdNetworkInstance {
    private final String name;
    private final AdNetwork adapter;
    /**
     * One Info per instance, the same object on every getInfo call.
     */
    private final Info info = new Info();

    // takes what the shown ad reports about itself
    public static class Info {
        public void setUrl(String url) {
        }

        public void setDetails(String details) {
        }
    }

    public AdNetworkInstance(String name, String[] keys, AdNetwork adapter) {
        this.name = name;
        this.adapter = adapter;
    }

    // ready for use as built; kept for the adapters that ask for it
    public AdNetworkInstance prepare() {
        return this;
    }

    /**
     * Returns the name given to the constructor.
     */
    public String getAppKey() {
        return name;
    }

    public AdNetwork getAdapter() {
        return adapter;
    }

    public Info getInfo() {
        return info;
    }

    public void setParams(NetworkParams params) {
    }
}
