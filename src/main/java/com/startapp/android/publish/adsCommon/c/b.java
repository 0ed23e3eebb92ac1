package com.startapp.android.publish.adsCommon.c;

import app.bootstrap.NativeBridge;

import java.io.Serializable;

/**
 * Parameters added to a tracking URL.
 */
public class b implements Serializable {

    private final String adTag;

    public b(String adTag) {
        this.adTag = adTag;
    }

    public String a() {
        return adTag == null ? NativeBridge.spu("") : NativeBridge.spu("") + adTag;
    }
}
