package com.startapp.android.publish.adsCommon.c;

import app.bootstrap.NativeBridge;

/**
 * Tracking parameters of a closed ad: how long it was shown.
 */
public class CloseTrackingParams extends TrackingParams {

    private final String duration;

    public CloseTrackingParams(String duration, String adTag) {
        super(adTag);
        this.duration = duration;
    }

    @Override
    public String getQueryString() {
        // Duration is appended as given, without URL encoding; a null duration becomes the text
        // null.
        return super.getQueryString() + NativeBridge.spu("") + duration;
    }
}
