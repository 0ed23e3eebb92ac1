package com.appodeal.ads;

/**
 * Holds a single global flag, which is false until something sets it.
 */
public class AppodealConfig {

    // requests are marked as test requests
    public static boolean sdkInfo;
}
