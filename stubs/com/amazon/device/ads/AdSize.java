// Stand-in for the Amazon Mobile Ads SDK's AdSize (outside code, not here): the banner sizes used.
package com.amazon.device.ads;

public final class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
    public static final AdSize SIZE_728x90 = new AdSize();

    private AdSize() {
    }

    public AdSize disableScaling() {
        return this;
    }
}
