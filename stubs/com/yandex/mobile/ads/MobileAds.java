// Stand-in for the Yandex Mobile Ads SDK's MobileAds (outside code, not here): the logging switch; there is no log here.
package com.yandex.mobile.ads;

public final class MobileAds {
    private MobileAds() {
    }

    public static void enableLogging(boolean enabled) {
    }
}
