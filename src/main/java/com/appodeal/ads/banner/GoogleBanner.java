/*
 * Adapts the Google Mobile Ads AdView into a refreshable banner network with a lazily created
 * controller. load sets the ad unit id from the request parameters and picks a size. It then
 * builds an AdRequest with child-directed, test-device and location settings. A
 * GoogleBannerListener, which also receives the chosen AdSize, reports the result. destroy
 * releases the view.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.location.Location;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.DeviceIds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;

public class GoogleBanner extends AdNetworkBase {
    private static AdController instance;
    private AdView adView;

    public static AdController getInstance() {
        if (instance == null) {
            GoogleBanner network = null;
            if (AdUtils.isAvailable(new String[]{NativeBridge.spu("")})) {
                network = new GoogleBanner();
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
    public void load(Activity activity, int position, int requestId) throws JSONException {
        String adUnitId = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        this.adView = new AdView(activity);
        this.adView.setAdUnitId(adUnitId);
        float screenWidth = AdUtils.getScreenWidthDp(activity);
        float screenHeight = AdUtils.getScreenHeightDp(activity);
        // Smart banners take precedence over the tablet check. Their height is 32 for 400 dp or
        // less, 90 above 720 dp, and 50 in between; a 640 dp screen yields 50.
        if (InterstitialConfig.smartBanners) {
            this.adView.setAdSize(AdSize.SMART_BANNER);
            // Smart banner height depends on the screen height
            this.height = screenHeight <= 400.0f ? 32 : screenHeight > 720.0f ? 90 : 50;
        } else if (!InterstitialConfig.tabletBanners || screenWidth < 728.0f || screenHeight <= 720.0f) {
            this.adView.setAdSize(AdSize.BANNER);
            this.height = 50;
        } else {
            this.adView.setAdSize(AdSize.LEADERBOARD);
            this.height = 90;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // The child-directed flag follows AdSettings.h, the same flag that suppresses location
        // below.
        builder.tagForChildDirectedTreatment(AdSettings.h);
        // In test mode, the device's own id and a second fixed id are both registered as test
        // devices.
        if (AppodealConfig.sdkInfo) {
            builder.addTestDevice(DeviceIds.getTestDeviceId(activity));
            builder.addTestDevice(NativeBridge.spu(""));
        }
        if (!AdSettings.h) {
            // The reflective lookup only checks that the method exists. If it does not, the
            // exception is logged and the request goes out without a location.
            try {
                // Only set the location when this SDK version supports it
                builder.getClass().getDeclaredMethod(NativeBridge.spu(""), new Class[]{Location.class});
                builder.setLocation(AdUtils.getLocation(activity));
            } catch (NoSuchMethodException e) {
                Appodeal.logException(e);
            }
        }
        AdRequest build = builder.build();
        // The size is read back from the view, so the listener gets the size that was actually set
        // above.
        this.adView.setAdListener(new GoogleBannerListener(instance, position, requestId, this.adView.getAdSize()));
        this.adView.loadAd(build);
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
