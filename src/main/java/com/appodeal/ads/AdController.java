package com.appodeal.ads;

// a banner network by name, with its adapter, null when the network's SDK is missing
public class AdController {
    private final String name;
    private final AdNetworkBase network;

    /**
     * Neither argument is checked. A null network is stored as given.
     */
    public AdController(String name, AdNetworkBase network) {
        this.name = name;
        this.network = network;
    }

    /**
     * Returns itself, so the call can be chained after the constructor.
     */
    public AdController initialize() {
        return this;
    }

    public String getName() {
        return name;
    }

    public AdNetworkBase getNetwork() {
        return network;
    }

    // the name the debug network list shows
    @Override
    public String toString() {
        return name;
    }
}
