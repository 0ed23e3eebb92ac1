// Stand-in for the Amazon Mobile Ads SDK's AdRegistration (outside code, not here): holds the app key and the switches.
package com.amazon.device.ads;

public final class AdRegistration {
    private static String appKey;
    private static boolean testing;
    private static boolean logging;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    static boolean hasAppKey() {
        return appKey != null && !appKey.isEmpty();
    }
}
