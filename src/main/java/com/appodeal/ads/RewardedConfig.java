package com.appodeal.ads;

public class RewardedConfig {

    public static boolean enabled;
}
