package com.appodeal.ads;

import android.os.Build;

// an interstitial network by name: the keys it needs and its adapter, null when the network's SDK is missing
public class AdNetworkHolder {
    private final String name;
    private final AdBase adapter;
    private int minApiLevel;

    public AdNetworkHolder(String name, String[] keys, AdBase adapter) {
        this.name = name;
        this.adapter = adapter;
    }

    /**
     * Returns this for chaining. The default of 0 is met by every SDK level.
     */
    public AdNetworkHolder setMinApiLevel(int minApiLevel) {
        this.minApiLevel = minApiLevel;
        return this;
    }

    public String getName() {
        return name;
    }

    // no adapter on an Android older than the network needs
    public AdBase getAdapter() {
        // For example, minApiLevel 21 on SDK_INT 19 gives null, the same as a missing SDK.
        return Build.VERSION.SDK_INT < minApiLevel ? null : adapter;
    }

    // the name the debug network list shows
    @Override
    public String toString() {
        return name;
    }
}
