package com.startapp.android.publish.adsCommon.c;

import app.bootstrap.NativeBridge;

/**
 * Tracking parameters of a closed ad: how long it was shown.
 */
public class a extends b {

    private final String duration;

    public a(String duration, String adTag) {
        super(adTag);
        this.duration = duration;
    }

    @Override
    public String a() {
        return super.a() + NativeBridge.spu("") + duration;
    }
}
