/*
 * Wraps a MoPubView as a single-request banner. getInstance creates and configures one shared
 * AdInstance. loadAd builds a new view per request and reports through a listener tied to that
 * instance and request. getView returns the view until release destroys it.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BannerConfig;
import com.appodeal.ads.BaseNetwork;
import com.mopub.mobileads.MoPubView;

import org.json.JSONException;

public class MoPubBanner extends BaseNetwork {
    private static AdInstance cachedAd;
    private MoPubView bannerView;

    public static AdInstance getInstance(String id, String[] userParams) {
        if (MoPubBanner.cachedAd == null) {
            MoPubBanner network = null;
            if (AdUtils.isAvailable(userParams)) {
                network = new MoPubBanner();
            }
            cachedAd = new AdInstance(id, network).configure();
        }
        return cachedAd;
    }

    @Override
    public void loadAd(Activity activity, final int requestId, final int adTypeId) throws JSONException {
        // Clears data kept from an earlier load before the new request starts.
        cachedAd.setData(null);
        String adUnitId = BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu(""));
        bannerView = new MoPubView(activity);
        bannerView.setAdUnitId(adUnitId);
        // Autorefresh is off, so new ads come only from explicit loadAd calls.
        bannerView.setAutorefreshEnabled(false);
        bannerView.setBannerAdListener(new MoPubAdListener(cachedAd, requestId, adTypeId));
        // Keywords and location are sent only when tracking is not disabled; null keywords are
        // skipped.
        if (!AdSettings.trackingDisabled) {
            String keywords = AdUtils.getUserSettings(activity).getKeywords();
            if (keywords != null) {
                bannerView.setKeywords(keywords);
            }
            bannerView.setLocation(AdUtils.getLocation(activity));
        }
        bannerView.loadAd();
    }

    @Override
    public void release() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public ViewGroup getView() {
        return bannerView;
    }
}
