/*
 * Wraps a Yandex banner AdView as an ad network in the shared InterstitialConfig request flow.
 * getInstance lazily builds one process-wide AdController, and attaches no network when the
 * permission check fails. load reads the parameters of the request at a position, checks the
 * banner size against the configured maximum and the two supported sizes, then starts an ad
 * request. The outcome of that request arrives later through YandexBannerListener. destroy
 * releases the view, so getView returns null until the next load.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.location.Location;
import android.util.Pair;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.SdkHelper;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.MobileAds;

import lombok.SneakyThrows;

public class YandexBanner extends AdNetworkBase {
    /**
     * Static and shared by all objects; every failure report and every listener callback refers to
     * this controller.
     */
    private static AdController instance;
    private AdView adView;

    /**
     * Only the first call's id and permissions take effect; later calls return the cached
     * controller unchanged.
     */
    public static AdController getInstance(String id, String[] permissions) {
        if (instance == null) {
            AdNetworkBase network = null;
            if (AdUtils.isAvailable(permissions)) {
                network = new YandexBanner();
                network.setNetworkName(id);
            }
            instance = new AdController(id, network).initialize();
        }
        return instance;
    }

    @Override
    @SneakyThrows
    public void load(Activity activity, int loadingAdPosition, int loadingAdType) {
        // Each early return reports the failure to InterstitialConfig, so the request does not
        // stay pending.
        if (!SdkHelper.isAvailable()) {
            InterstitialConfig.getInstance().onFailed(loadingAdPosition, loadingAdType, instance);
            return;
        }
        // The two string parameters are read with getString, which has no default value, unlike
        // the optInt calls below.
        String appId = InterstitialConfig.requests.get(loadingAdPosition).params.getString(NativeBridge.decode(""));
        String slotId = InterstitialConfig.requests.get(loadingAdPosition).params.getString(NativeBridge.decode(""));
        // Width and height default to 728 and 90 when the request does not set them.
        int width = InterstitialConfig.requests.get(loadingAdPosition).params.optInt(NativeBridge.decode(""), 728);
        // Assigns the height field rather than a local, so the size chosen below stays on the
        // object.
        height = InterstitialConfig.requests.get(loadingAdPosition).params.optInt(NativeBridge.decode(""), 90);
        if (width > InterstitialConfig.getMaxWidth() || height > InterstitialConfig.getMaxHeight()) {
            InterstitialConfig.getInstance().onFailed(loadingAdPosition, loadingAdType, instance);
            return;
        }
        YandexMetrica.activate(activity, appId);
        adView = new AdView(activity);
        adView.setBlockId(slotId);
        float density = AdUtils.getScreenWidthDp(activity);
        float deviceHeight = AdUtils.getScreenHeightDp(activity);
        // The 728x90 size is used only when allowed and the screen is large enough.
        if (InterstitialConfig.tabletBanners && density >= 728 && deviceHeight > 720 && width == 728 && height == 90) {
            adView.setAdSize(AdSize.BANNER_728x90);
            height = 90;
        } else if (width == 320 && height == 50) {
            adView.setAdSize(AdSize.BANNER_320x50);
            height = 50;
        } else {
            InterstitialConfig.getInstance().onFailed(loadingAdPosition, loadingAdType, instance);
            return;
        }
        AdRequest.Builder builder = AdRequest.builder();
        if (!AdSettings.locationDisabled) {
            Location loc = AdUtils.getLocation(activity);
            builder.withLocation(loc);
        }
        AdRequest adRequest = builder.build();
        adView.setAdEventListener(new YandexBannerListener(instance, loadingAdPosition, loadingAdType));
        // With auto-refresh off, a new ad only comes from another call to load.
        adView.setAutoRefreshEnabled(false);
        adView.loadAd(adRequest);
    }

    @Override
    public void setLogging(boolean loggingEnabled) {
        MobileAds.enableLogging(loggingEnabled);
    }

    @Override
    public String getVersion() {
        return SdkHelper.getVersion();
    }

    @Override
    public String[] getPermissions() {
        return new String[]{NativeBridge.decode("")};
    }

    @Override
    public Pair<String, Pair<String, String>> getSdkVersionInfo() {
        return new Pair<String, Pair<String, String>>(NativeBridge.decode(""), new Pair<String, String>(NativeBridge.decode(""), String.valueOf(YandexMetrica.getLibraryApiLevel())));
    }

    @Override
    public void destroy() {
        // Clearing adView makes a second destroy do nothing.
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
