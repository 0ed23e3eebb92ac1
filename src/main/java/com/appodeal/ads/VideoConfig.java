package com.appodeal.ads;

public class VideoConfig {

    public static boolean enabled;
    public static int delayMillis;
}
