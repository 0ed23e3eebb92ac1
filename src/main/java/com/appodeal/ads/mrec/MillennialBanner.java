/*
 * Adapts a Millennial Media inline medium-rectangle ad to the BaseNetwork contract. getInstance
 * builds one shared AdInstance. loadAd creates a fresh container and InlineAd for the requested
 * placement and sends results to a listener built from that instance and request. show, getView
 * and release then work on the container left by the latest load. release clears it, so getView
 * returns null until the next load and show skips the activity update.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BannerConfig;
import com.appodeal.ads.BaseNetwork;
import com.appodeal.ads.networks.MillennialHelper;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;

import org.json.JSONException;

public class MillennialBanner extends BaseNetwork {
    /**
     * Static, so every load shares one AdInstance; it is made on the first call and later ids and
     * userParams are ignored.
     */
    private static AdInstance cachedAd;
    private InlineAd inlineAd;
    private FrameLayout container;

    public static AdInstance getInstance(String id, String[] userParams) {
        if (MillennialBanner.cachedAd == null) {
            MillennialBanner network = null;
            // When the user parameters rule the network out, the AdInstance is still created, but
            // with a null network.
            if (AdUtils.isAvailable(userParams)) {
                network = new MillennialBanner();
                network.setId(id);
            }
            cachedAd = new AdInstance(id, network);
        }
        return cachedAd;
    }

    @Override
    public void loadAd(Activity activity, final int requestId, final int adTypeId) throws JSONException {
        // Devices below API 16 report a failure at once instead of loading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            BannerConfig.getInstance().onFailed(requestId, adTypeId, cachedAd);
        } else {
            // Read outside the try, so a missing key throws JSONException to the caller rather
            // than reporting onFailed.
            String adUnitId = BannerConfig.placements.get(requestId).params.getString(NativeBridge.spu(""));
            try {
                container = new FrameLayout(activity);
                final InlineAd.InlineAdMetadata adRequest = new InlineAd.InlineAdMetadata().setAdSize(InlineAd.AdSize.MEDIUM_RECTANGLE);
                // 300x250 dp scaled to pixels; at density 2.0 this gives 600x500.
                container.setLayoutParams(new ViewGroup.LayoutParams(Math.round(300 * AdUtils.getDensity(activity)), Math.round(250 * AdUtils.getDensity(activity))));
                MMSDK.initialize(activity.getApplication());
                MillennialHelper.configure(activity);
                inlineAd = InlineAd.createInstance(adUnitId, container);
                inlineAd.setListener(new MraidAdListener(cachedAd, requestId, adTypeId));
                inlineAd.request(adRequest);
            } catch (Exception e) {
                BannerConfig.getInstance().onFailed(requestId, adTypeId, cachedAd);
            }
        }
    }

    @Override
    public void show(Activity activity, AdInstance ad, int adTypeId, boolean uiClear) {
        // Hands the helper both the current activity and the one the container was built with,
        // before the base show runs.
        if (container != null && container.getContext() instanceof Activity) {
            MillennialHelper.updateActivity(activity, (Activity) container.getContext());
        }
        super.show(activity, ad, adTypeId, uiClear);
    }

    @Override
    public void setDebugLogging(boolean loggingEnabled) {
        if (loggingEnabled) {
            MMLog.setLogLevel(3);
        } else {
            MMLog.setLogLevel(4);
        }
    }

    @Override
    public String getVersion() {
        return MillennialHelper.getVersion();
    }

    @Override
    public void release() {
        if (inlineAd != null) {
            inlineAd.destroy();
            inlineAd = null;
        }
        container = null;
    }

    @Override
    public ViewGroup getView() {
        return container;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
