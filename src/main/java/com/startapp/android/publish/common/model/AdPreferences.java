/*
 * Carries the developer and product ids, fixed at construction and serializable, and declares the
 * Placement enum that GetAdRequest sends.
 */
package com.startapp.android.publish.common.model;

import java.io.Serializable;

public class AdPreferences implements Serializable {

    public enum Placement {
        INAPP_OVERLAY, INAPP_RETURN, INAPP_SPLASH, INAPP_OFFER_WALL, INAPP_FULL_SCREEN, INAPP_BROWSER
    }

    private final String devId;
    private final String productId;

    public AdPreferences(String devId, String productId) {
        this.devId = devId;
        this.productId = productId;
    }

    public String getDevId() {
        return devId;
    }

    public String getProductId() {
        return productId;
    }
}
