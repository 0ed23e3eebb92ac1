/*
 * Wraps an MRAID interstitial. load reads the placement, size, close delay and an optional URL
 * string from the request params, and builds the interstitial right away. play later attaches the
 * interstitial to a VideoActivity and shows it. show fires the URL tracking and hands off to
 * AdUtils.showAd. One shared AdNetworkInstance is created lazily.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.utils.ClickHandler;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class MraidInterstitialAdapter extends AdNetwork {
    /**
     * Created on the first getInstance call. Unlike the MoPub adapter, it is not passed through
     * prepare().
     */
    private static AdNetworkInstance instance;
    private MRAIDInterstitial interstitial;
    private VideoActivity videoActivity;
    private String unitId;

    private static String[] getNetworkKeys() {
        return new String[0];
    }

    public static AdNetworkInstance getInstance(String name, String[] requirements) {
        if (instance == null) {
            MraidInterstitialAdapter adapter = null;
            if (AdUtils.isAvailable(requirements)) {
                adapter = new MraidInterstitialAdapter();
            }
            instance = new AdNetworkInstance(name, getNetworkKeys(), adapter);
        }
        return instance;
    }

    @Override
    public boolean isAvailable() {
        // Reports itself available unconditionally.
        return true;
    }

    @Override
    public void show(Activity activity, int index) {
        // optString yields an empty string when the key is absent, so the tracking call is skipped
        // then. A null unitId, meaning load never ran, throws here.
        if (!this.unitId.isEmpty()) {
            AdUtils.trackUrl(this.unitId, ClickHandler.executor);
        }
        AdUtils.showAd(activity, instance, index);
    }

    @Override
    public void load(Activity activity, int index, int slot) throws JSONException {
        this.placementId = VideoConfig.requests.get(index).params.getString(NativeBridge.spu(""));
        // Width and height arrive as strings. parseInt throws NumberFormatException on non-numeric
        // text, and getString throws JSONException when a key is missing.
        int width = Integer.parseInt(VideoConfig.requests.get(index).params.getString(NativeBridge.spu("")));
        int height = Integer.parseInt(VideoConfig.requests.get(index).params.getString(NativeBridge.spu("")));
        // The close delay defaults to -1 when the key is absent.
        int closeDelay = VideoConfig.requests.get(index).params.optInt(NativeBridge.spu(""), -1);
        this.unitId = VideoConfig.requests.get(index).params.optString(NativeBridge.spu(""));
        // load itself reports no result; outcomes come through MraidInterstitialListener with this
        // index and slot.
        this.interstitial = createInterstitial(activity, instance, index, slot, width, height, true, closeDelay);
    }

    @VisibleForTesting
    MRAIDInterstitial createInterstitial(Activity activity, AdNetworkInstance adNetworkInstance, int index, int slot, int width, int height, boolean flag, int closeDelay) {
        MraidInterstitialListener mraidInterstitialListener = new MraidInterstitialListener(adNetworkInstance, index, slot);
        // The same listener object is passed for both listener parameters.
        return new MRAIDInterstitial(activity, null, this.placementId, null, width, height, mraidInterstitialListener, mraidInterstitialListener, flag, closeDelay, false, true);
    }

    @Override
    public void play(VideoActivity videoActivity, int index) {
        this.videoActivity = videoActivity;
        ActivityTracker.track(videoActivity);
        // When no interstitial was built, play only records the activity and reports no show.
        if (this.interstitial != null) {
            this.videoActivity.setInterstitial(this.interstitial);
            this.interstitial.show(videoActivity);
            // onShown is reported directly after show is called, not from a listener callback.
            VideoConfig.getInstance().onShown(index, instance);
        }
    }

    @Override
    public void release() {
        // Only the activity reference is dropped; the interstitial is kept.
        if (this.videoActivity != null) {
            this.videoActivity = null;
        }
    }

    @Override
    public VideoActivity getVideoActivity() {
        // Null before play is called and after release.
        return this.videoActivity;
    }
}
