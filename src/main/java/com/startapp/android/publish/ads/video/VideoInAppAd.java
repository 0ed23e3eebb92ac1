package com.startapp.android.publish.ads.video;

/**
 * Display of the video ad: its HTML page, shown like the HTML ads (no video player here).
 */
public class VideoInAppAd extends com.startapp.android.publish.ads.a.c {
}
