/*
 * Turns StartApp callbacks for one load into VideoConfig events. The adapter instance and the two
 * indexes are fixed at construction, so each event reports against the slot and request that
 * started the load. Load results go to onLoaded or onLoadFailed. A display first stores a value
 * read by reflection in the instance info and then calls onShown. Hide, click and video completion
 * map to onClosed, onClicked and onFinished.
 */
package com.appodeal.ads.adapters;

import decoder.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Method;

class StartAppVideoListener implements VideoListener, AdDisplayListener, AdEventListener {
    private final AdNetworkInstance adapter;
    private final int adIndex;
    /**
     * Holds the requestCode that the adapter passed into load, and is used only for load success
     * and failure reports.
     */
    private final int requestIndex;

    StartAppVideoListener(AdNetworkInstance adapter, int adIndex, int requestIndex) {
        this.adapter = adapter;
        this.adIndex = adIndex;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        VideoConfig.getInstance().onLoaded(adIndex, requestIndex, adapter);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, adapter);
    }


    @Override
    public void adNotDisplayed(Ad ad) {
    }

    @Override
    public void adDisplayed(Ad ad) {
        // The details are set before onShown so that anything reacting to the show already sees
        // them, and they become null if the reflective read fails.
        adapter.getInfo().setDetails(readAdValue(ad));
        VideoConfig.getInstance().onShown(adIndex, adapter);
    }

    @Override
    public void adHidden(Ad ad) {
        VideoConfig.getInstance().onClosed(adIndex, adapter);
    }

    @Override
    public void adClicked(Ad ad) {
        VideoConfig.getInstance().onClicked(adIndex, adapter);
    }

    // Reads a value from the ad through a hidden StartAppAd method; null on failure
    private String readAdValue(Ad ad) {
        String value = null;
        try {
            // Any exception, such as a missing method or a failed cast, is logged and swallowed,
            // so display reporting still goes on.
            Method method = StartAppAd.class.getDeclaredMethod(StringDecoder.decode(""));
            method.setAccessible(true);
            value = (String) method.invoke(ad);
        } catch (Exception e) {
            Appodeal.logException(e);
        }

        return value;
    }


    @Override
    public void onVideoCompleted() {
        VideoConfig.getInstance().onFinished(adIndex, adapter);
    }
}
