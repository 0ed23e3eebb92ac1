/*
 * Provides Flurry banners to the mediation layer, fetching each one into a RelativeLayout
 * container that getView returns. load reads an API key and an ad space from the request
 * parameters. If no Flurry session is active, it builds the agent with a listener that calls
 * loadBanner when the session starts; otherwise it calls loadBanner at once. Display is deferred:
 * show calls displayAd and records the ad content before handing off to the base class. setLogging
 * must run before the session is built for its level to apply.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.FlurrySdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdBanner;

import org.json.JSONException;

public class FlurryBanner extends AdNetworkBase {
    private static AdController instance;
    private ViewGroup container;
    private FlurryAdBanner banner;
    /**
     * 0 means logging is off; setLogging sets 2 when logging is enabled.
     */
    private int logLevel = 0;

    public static AdController getInstance(String name, String[] requiredClasses) {
        if (instance == null) {
            AdNetworkBase network = null;
            if (AdUtils.isAvailable(requiredClasses)) {
                network = new FlurryBanner();
                network.setNetworkName(name);
            }
            instance = new AdController(name, network);
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return FlurrySdk.getVersion();
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void setLogging(boolean z) {
        if (z) {
            this.logLevel = 2;
        } else {
            this.logLevel = 0;
        }
    }

    @Override
    public void load(final Activity activity, final int position, final int requestId) throws JSONException {
        String apiKey = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        final String adSpace = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        if (!FlurryAgent.isSessionActive()) {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            if (this.logLevel > 0) {
                builder.withLogEnabled(true).withLogLevel(this.logLevel);
            }
            // The banner can only be fetched once the Flurry session has started
            builder.withListener(new FlurryAgentListener() {
                public void onSessionStarted() {
                    FlurryBanner.this.loadBanner(activity, position, requestId, adSpace);
                }
            });
            FlurrySdk.init(activity);
            builder.build(activity, apiKey);
            // Returning here keeps the banner from being fetched before the session exists; the
            // session listener fetches it later.
            return;
        }
        loadBanner(activity, position, requestId, adSpace);
    }

    private void loadBanner(Activity activity, int position, int requestId, String adSpace) {
        this.container = new RelativeLayout(activity);
        // The banner renders into this container, which is the view getView exposes.
        this.banner = new FlurryAdBanner(activity, this.container, adSpace);
        this.banner.setListener(new FlurryBannerListener(instance, position, requestId));
        // The height is fixed at 50 whatever the screen size.
        this.height = 50;
        this.banner.fetchAd();
    }

    @Override
    public void show(Activity activity, AdController adController, int i, InterstitialConfig.DisplayOptions options, boolean z, InterstitialConfig.DisplayOptions options2) {
        // show expects loadBanner to have run already; banner is null before that and after
        // destroy.
        this.banner.displayAd();
        this.adContent = FlurrySdk.getAdContent(this.banner);
        super.show(activity, adController, i, options, z, options2);
    }

    @Override
    public ViewGroup getView() {
        return this.container;
    }

    @Override
    public void destroy() {
        if (this.banner != null) {
            this.banner.destroy();
            this.banner = null;
        }
        // The container is cleared even when no banner was created.
        this.container = null;
    }
}
