package com.appodeal.ads;

public class Native {

    public enum NativeAdType {
        Video
    }

    public static boolean enabled;
    public static int adType;
    public static int timeoutMillis;
    public static boolean imageRequired;
    public static boolean iconRequired;
    public static NativeAdType nativeAdType;
}
