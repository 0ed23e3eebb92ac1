package com.appodeal.ads;

import com.appodeal.ads.networks.NetworkParams;

// an ad network as the mediation knows it: its name, the keys it needs and its adapter (null when its SDK is missing)
public class AdNetworkInstance {
    private final String name;
    private final String[] keys;
    private final AdNetwork adapter;
    private final Info info = new Info();
    private NetworkParams params;

    // what the shown ad reported about itself
    public static class Info {
        private String url;
        private String details;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }

    public AdNetworkInstance(String name, String[] keys, AdNetwork adapter) {
        this.name = name;
        this.keys = keys;
        this.adapter = adapter;
    }

    // ready for use as built; kept for the adapters that ask for it
    public AdNetworkInstance prepare() {
        return this;
    }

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
        this.params = params;
    }
}
