package com.appodeal.ads.utils;

// an entry of a debug network list: a network that loaded (isAd), one of the request's networks (isNetwork), or one that failed
public class ListItem {
    public final String title;
    public final String details;
    /**
     * Position within its own group, so loaded, failed and network entries each count from 0.
     */
    public final int index;
    public final boolean isAd;
    public final boolean isNetwork;

    ListItem(String title, String details, int index, boolean isAd, boolean isNetwork) {
        this.title = title;
        this.details = details;
        this.index = index;
        this.isAd = isAd;
        this.isNetwork = isNetwork;
    }
}
