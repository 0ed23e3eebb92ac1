/*
 * Wraps the Amazon ad SDK as a refreshable banner source for the mediation layer. A lazily created
 * static AdController holds one AmazonBanner, or a null network when the required classes are
 * absent. load registers the app key taken from the request parameters at the given position and
 * picks a 320x50 or 728x90 layout from the screen size. It then attaches an AmazonBannerListener
 * bound to the shared controller, position and request id, and starts the request. getView hands
 * the layout to the caller, and destroy releases it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.InterstitialConfig;

import org.json.JSONException;

public class AmazonBanner extends AdNetworkBase {
    private static AdController instance;
    public AmazonBannerListener listener;
    private AdLayout adLayout;

    /**
     * Only the first call builds the controller; later calls return it unchanged and ignore their
     * arguments. When the required classes are missing, the controller wraps a null network.
     */
    public static AdController getInstance(String name, String[] requiredClasses) {
        if (instance == null) {
            AmazonBanner network = null;
            if (AdUtils.isAvailable(requiredClasses)) {
                network = new AmazonBanner();
            }
            instance = new AdController(name, network);
        }
        return instance;
    }

    /**
     * Same lazy setup as the two-argument form, but the class check and the controller name both
     * come from NativeBridge.spu.
     */
    public static AdController getInstance() {
        if (instance == null) {
            AmazonBanner network = null;
            if (AdUtils.isAvailable(new String[]{NativeBridge.spu("")})) {
                network = new AmazonBanner();
            }
            instance = new AdController(NativeBridge.spu(""), network);
        }
        return instance;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void setLogging(boolean z) {
        AdRegistration.enableLogging(z);
    }

    @Override
    public void load(Activity activity, int position, int requestId) throws JSONException {
        AdRegistration.setAppKey(InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu("")));
        // Test mode is switched on whenever AppodealConfig.sdkInfo is set.
        if (AppodealConfig.sdkInfo) {
            AdRegistration.enableTesting(true);
        }
        float screenWidth = AdUtils.getScreenWidthDp(activity);
        float screenHeight = AdUtils.getScreenHeightDp(activity);
        // The leaderboard needs tablet banners enabled, a width of at least 728 dp and a height
        // above 720 dp. For example, an 800x600 dp screen falls back to 320x50 because 600 <= 720.
        if (!InterstitialConfig.tabletBanners || screenWidth < 728.0f || screenHeight <= 720.0f) {
            this.adLayout = new AdLayout(activity, AdSize.SIZE_320x50.disableScaling());
            this.height = 50;
        } else {
            this.adLayout = new AdLayout(activity, AdSize.SIZE_728x90.disableScaling());
            this.height = 90;
        }
        // The listener reads the static instance, so getInstance must have run before load or the
        // listener gets null.
        this.listener = new AmazonBannerListener(instance, position, requestId);
        this.adLayout.setListener(this.listener);
        this.adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Geo location is enabled only when AdSettings.h is false.
        this.adLayout.loadAd(new AdTargetingOptions().enableGeoLocation(!AdSettings.h));
    }

    @Override
    public ViewGroup getView() {
        return this.adLayout;
    }

    @Override
    public void destroy() {
        if (this.adLayout != null) {
            this.adLayout.destroy();
            this.adLayout = null;
        }
    }
}
