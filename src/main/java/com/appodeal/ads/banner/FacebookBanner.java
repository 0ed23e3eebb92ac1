/*
 * Connects the Facebook Audience Network AdView to the mediation layer as a banner network. load
 * reads a placement id from the request parameters and chooses a 50 or 90 dp height. It then
 * invokes a private method on the view's internal DisplayAdController through reflection. Finally
 * it disables the SDK's own refresh and starts a load whose outcome FacebookListener reports.
 * destroy releases the view, and getView returns null afterwards.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.FacebookUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.DisplayAdController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class FacebookBanner extends AdNetworkBase {
    private static AdController instance;
    private AdView adView;

    public static AdController getInstance(String name, String[] requiredClasses) {
        if (instance == null) {
            AdNetworkBase network = null;
            if (AdUtils.isAvailable(requiredClasses)) {
                network = new FacebookBanner();
                network.setNetworkName(name);
            }
            instance = new AdController(name, network);
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return FacebookUtils.getVersion();
    }

    @Override
    @SneakyThrows
    public void load(Activity activity, int position, int requestId) {
        String placementId = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        float screenHeight = AdUtils.getScreenHeightDp(activity);
        // Only the screen height is checked here, not the width. A 500x800 dp screen with tablet
        // banners on therefore gets the 90 dp banner.
        if (!InterstitialConfig.tabletBanners || screenHeight <= 720.0f) {
            this.adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
            this.height = 50;
        } else {
            this.adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_90);
            this.height = 90;
        }
        // Any reflection failure is logged, and loading carries on with the view as it is.
        try {
            // Invoke a private method of the view's internal ad controller via reflection
            Field declaredField = this.adView.getClass().getDeclaredField(NativeBridge.spu(""));
            declaredField.setAccessible(true);
            DisplayAdController controller = (DisplayAdController) declaredField.get(this.adView);
            Method declaredMethod = controller.getClass().getDeclaredMethod(NativeBridge.spu(""));
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(controller, new Object[0]);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        // The SDK's own automatic refresh is turned off before loading.
        this.adView.disableAutoRefresh();
        // The listener uses the static instance, so getInstance must have been called before load.
        this.adView.setAdListener(new FacebookListener(instance, position, requestId));
        this.adView.loadAd();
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
