package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.NetworkException;
import com.startapp.android.publish.common.PreferenceReader;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.network.NetworkRequester;

/**
 * Clicks and tracking of shown ads.
 */
public class ClickUtils {

    // whether the first click on this ad was done already
    public static boolean isFirstClickDone(Context context, String adId) {
        // Key is a fixed prefix plus the ad id; any stored value, even an empty one, counts as
        // done.
        return PreferenceReader.getPreference(context, NativeBridge.spu("") + adId, null) != null;
    }

    // index of the ad that a clicked URL names
    public static int getAdIndex(String url) {
        // Parses the text after the last separator, so non-numeric text throws
        // NumberFormatException; with no separator lastIndexOf gives -1 and the whole URL is
        // parsed.
        return Integer.parseInt(url.substring(url.lastIndexOf(NativeBridge.spu("")) + 1));
    }

    // sends a tracking URL in the background
    public static void sendTrackingUrl(final Context context, final String url, final com.startapp.android.publish.adsCommon.c.TrackingParams params) {
        // A null URL sends nothing, so callers may pass one without checking.
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // params must not be null. Failures are only logged; nothing is retried.
                    NetworkRequester.sendSimpleRequest(context, url + params.getQueryString(), null);
                } catch (NetworkException e) {
                    Logger.log(Log.ERROR, NativeBridge.spu(""), e);
                }
            }
        }).start();
    }

    // click through the redirect chain: tracks it, opens the URL, then runs the callback
    public static void smartRedirectClick(Context context, String url, String trackingUrl, String packageName,
            com.startapp.android.publish.adsCommon.c.TrackingParams params, long timeout, boolean inApp, Runnable after) {
        // Opens url directly, then runs after on the calling thread once startActivity returns;
        // after must not be null.
        click(context, url, trackingUrl, params, inApp);
        after.run();
    }

    // plain click: tracks it and opens the URL
    public static void click(Context context, String url, String trackingUrl,
            com.startapp.android.publish.adsCommon.c.TrackingParams params, boolean inApp) {
        sendTrackingUrl(context, trackingUrl, params);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
