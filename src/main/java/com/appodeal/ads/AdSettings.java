package com.appodeal.ads;

// the publisher's privacy settings that the adapters pass on to the ad networks
public class AdSettings {
    /**
     * Static and shared by all adapters. Each is false until set.
     */
    public static boolean childDirected;
    public static boolean h;
    public static boolean disableUserData;
    public static boolean trackingDisabled;
    public static boolean locationDisabled;
}
