package com.appodeal.ads;

// a native network by name, with its adapter, null when the network's SDK is missing
public class AdNetworkWrapper {
    private final String name;
    private final AdNetworkAdapter adapter;

    /**
     * Both are stored as given. The adapter may be null.
     */
    public AdNetworkWrapper(String name, AdNetworkAdapter adapter) {
        this.name = name;
        this.adapter = adapter;
    }

    public String getName() {
        return name;
    }

    public AdNetworkAdapter getAdapter() {
        return adapter;
    }
}
