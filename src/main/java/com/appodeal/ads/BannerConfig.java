package com.appodeal.ads;

public class BannerConfig {

    public static boolean enabled;
}
