/*
 * Adapts the AppLovin SDK into a refreshable banner network behind a single lazily created
 * AdController. load obtains an SDK instance keyed by the request parameter at the given position,
 * initializes it, and builds an AppLovinAdView in banner or leader size. One AppLovinListener then
 * reports both load results and clicks back through InterstitialConfig. The view stays alive until
 * destroy is called.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bootstrap.NativeBridge;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.AppLovinUtils;

import lombok.SneakyThrows;

public class AppLovinBanner extends AdNetworkBase {
    private static AdController instance;
    public AppLovinAdView adView;

    /**
     * The first call fixes the controller and its network name; the network is null when the
     * required classes cannot be found, and later calls ignore their arguments.
     */
    public static AdController getInstance(String name, String[] requiredClasses) {
        if (instance == null) {
            AdNetworkBase network = null;
            if (AdUtils.isAvailable(requiredClasses)) {
                network = new AppLovinBanner();
                network.setNetworkName(name);
            }
            instance = new AdController(name, network);
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return AppLovinUtils.getVersion();
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    @SneakyThrows
    public void load(Activity activity, int position, int requestId) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu("")), new AppLovinSdkSettings(), activity);
        sdk.initializeSdk();
        float screenWidth = AdUtils.getScreenWidthDp(activity);
        float screenHeight = AdUtils.getScreenHeightDp(activity);
        // Leader size needs all three conditions: a width of 728 dp or more, tablet banners
        // enabled, and a height above 720 dp.
        if (screenWidth < 728.0f || !InterstitialConfig.tabletBanners || screenHeight <= 720.0f) {
            this.adView = new AppLovinAdView(sdk, AppLovinAdSize.BANNER, activity);
            // The layout height is the ad height in dp times the display density, rounded to
            // pixels. A 50 dp banner at density 2.0 becomes 100 px, while this.height keeps the dp
            // value.
            this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(AppLovinAdSize.BANNER.getHeight() * AdUtils.getDensity(activity))));
            this.height = AppLovinAdSize.BANNER.getHeight();
        } else {
            this.adView = new AppLovinAdView(sdk, AppLovinAdSize.LEADER, activity);
            this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(AppLovinAdSize.LEADER.getHeight() * AdUtils.getDensity(activity))));
            this.height = AppLovinAdSize.LEADER.getHeight();
        }
        AppLovinListener appLovinListener = new AppLovinListener(instance, position, requestId);
        this.adView.setAdLoadListener(appLovinListener);
        this.adView.setAdClickListener(appLovinListener);
        // Auto-destroy is off, so the view's lifetime is left to destroy below.
        this.adView.setAutoDestroy(false);
        this.adView.loadNextAd();
    }

    @Override
    public ViewGroup getView() {
        return this.adView;
    }

    @Override
    public void destroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
    }
}
