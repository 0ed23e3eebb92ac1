// Stand-in for the Amazon Mobile Ads SDK's AdRegistration (outside code, not here): holds the app key; the switches do nothing here.
package com.amazon.device.ads;

public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Both switches do nothing in this stub, unlike the Amazon SDK, where testing serves test ads
     * and logging writes SDK logs.
     */
    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    static boolean hasAppKey() {
        return appKey != null && !appKey.isEmpty();
    }
}
