/*
 * Builds the query-string suffix that is appended to tracking URLs from the ad tag.
 */
package com.startapp.android.publish.adsCommon.c;

import app.bootstrap.NativeBridge;

import java.io.Serializable;

/**
 * Parameters added to a tracking URL.
 */
public class TrackingParams implements Serializable {

    private final String adTag;

    public TrackingParams(String adTag) {
        this.adTag = adTag;
    }

    public String getQueryString() {
        // A null tag yields only the base string. CloseTrackingParams appends the duration after
        // this result.
        return adTag == null ? NativeBridge.spu("") : NativeBridge.spu("") + adTag;
    }
}
