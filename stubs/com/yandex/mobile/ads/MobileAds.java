// Stand-in for the Yandex Mobile Ads SDK's MobileAds (outside code, not here): the logging switch.
package com.yandex.mobile.ads;

public final class MobileAds {
    private static boolean loggingEnabled;

    private MobileAds() {
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }
}
