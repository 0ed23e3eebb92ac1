/*
 * Loads a Yandex 300x250 banner for a placement. getInstance creates one shared, configured
 * AdInstance with the network id set. loadAd activates YandexMetrica with the placement's app id
 * and requests an AdView whose events go to a YandexAdListener for that request. getView and
 * release work on the most recent view. The dependency and SDK info methods report constant names
 * plus the Metrica library API level.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BannerConfig;
import com.appodeal.ads.BaseNetwork;
import com.appodeal.ads.networks.SdkHelper;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.MobileAds;

import org.json.JSONException;

public class YandexBanner extends BaseNetwork {
    /**
     * Shared across all loads; later getInstance calls return it unchanged, whatever id they pass.
     */
    private static AdInstance cachedAd;
    private AdView adView;

    public static AdInstance getInstance(String id, String[] userParams) {
        if (YandexBanner.cachedAd == null) {
            YandexBanner network = null;
            if (AdUtils.isAvailable(userParams)) {
                network = new YandexBanner();
                network.setId(id);
            }
            cachedAd = new AdInstance(id, network).configure();
        }
        return cachedAd;
    }

    @Override
    public void loadAd(Activity activity, int requestId, final int adTypeId) throws JSONException {
        // Without the SDK the request fails at once and adView is not replaced, so getView still
        // returns the view from any earlier load.
        if (!SdkHelper.isAvailable()) {
            BannerConfig.getInstance().onFailed(requestId, adTypeId, cachedAd);
        } else {
            String appId = BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu(""));
            String adUnitId = BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu(""));
            // Metrica is activated with the app id before the AdView is created and loaded.
            YandexMetrica.activate(activity, appId);
            adView = new AdView(activity);
            adView.setBlockId(adUnitId);
            adView.setAdSize(AdSize.BANNER_300x250);
            AdRequest.Builder requestBuilder = AdRequest.builder();
            // Location is added only when tracking is not disabled.
            if (!AdSettings.trackingDisabled) {
                requestBuilder.withLocation(AdUtils.getLocation(activity));
            }
            AdRequest request = requestBuilder.build();
            adView.setAdEventListener(new YandexAdListener(cachedAd, requestId, adTypeId));
            adView.loadAd(request);
        }
    }

    @Override
    public void setDebugLogging(boolean loggingEnabled) {
        MobileAds.enableLogging(loggingEnabled);
    }

    @Override
    public String getVersion() {
        return SdkHelper.getVersion();
    }

    @Override
    public String[] getDependencies() {
        return new String[]{NativeBridge.spu("")};
    }

    @Override
    public Pair<String, Pair<String, String>> getSdkInfo() {
        return new Pair<>(NativeBridge.spu(""), new Pair<>(NativeBridge.spu(""), String.valueOf(YandexMetrica.getLibraryApiLevel())));
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public ViewGroup getView() {
        return adView;
    }
}
