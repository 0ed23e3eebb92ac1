/*
 * Shows an MRAID creative sized from placement parameters. loadAd reads the ad unit id, width,
 * height and an optional tracking URL, then builds and loads an MRAIDView through the inherited
 * createMraidView. getView fires the tracking URL and returns the view. getWidth and getHeight
 * convert the stored dp size to pixels.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BannerConfig;
import com.appodeal.ads.BaseNetwork;
import com.appodeal.ads.utils.ClickHandler;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDView;

public class MraidBanner extends BaseNetwork {
    private static AdInstance cachedAd;
    private MRAIDView mraidView;
    private int width;
    private int height;
    private String url;

    public static AdInstance getInstance(String id, String[] userParams) {
        if (MraidBanner.cachedAd == null) {
            MraidBanner network = null;
            if (AdUtils.isAvailable(userParams)) {
                network = new MraidBanner();
            }
            cachedAd = new AdInstance(id, network);
        }
        return cachedAd;
    }

    @Override
    public void loadAd(Activity activity, int requestId, final int adTypeId) throws JSONException {
        adUnitId = BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu(""));
        // Width and height arrive as strings; a non-numeric value throws NumberFormatException,
        // which is not a JSONException.
        width = Integer.parseInt(BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu("")));
        height = Integer.parseInt(BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu("")));
        // optString gives an empty string when the key is missing, and getView treats that as no
        // tracking URL.
        url = BannerConfig.placements.get(requestId).params.optString(NativeBridge.spu(""));
        mraidView = createMraidView(activity, cachedAd, requestId, adTypeId, null, 0L, width, height, true);
        mraidView.load();
    }

    @Override
    public void release() {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    public ViewGroup getView() {
        // The URL is tracked on every getView call, not once per load.
        if (!url.isEmpty()) {
            AdUtils.trackUrl(url, ClickHandler.executor);
        }
        return mraidView;
    }

    @Override
    public int getWidth() {
        // Scales the stored dp by the density from Appodeal.d_3; width 300 at density 1.5 gives
        // 450.
        return Math.round(width * AdUtils.getDensity(Appodeal.d_3));
    }

    @Override
    public int getHeight() {
        return Math.round(height * AdUtils.getDensity(Appodeal.d_3));
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
