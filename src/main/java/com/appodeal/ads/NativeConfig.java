/*
 * Two static native-ad settings, starting at false and 0.
 */
package com.appodeal.ads;

public class NativeConfig {

    public static boolean enabled;
    public static int delayMillis;
}
