package com.appodeal.ads;

public class InterstitialConfig {

    public static boolean enabled;
}
