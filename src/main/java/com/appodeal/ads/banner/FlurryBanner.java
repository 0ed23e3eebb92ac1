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
    private int logLevel = 0;

    public static AdController getInstance(String str, String[] strArr) {
        if (instance == null) {
            AdNetworkBase network = null;
            if (AdUtils.isAvailable(strArr)) {
                network = new FlurryBanner();
                network.setNetworkName(str);
            }
            instance = new AdController(str, network);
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
    public void load(final Activity activity, final int i, final int i2) throws JSONException {
        String string = InterstitialConfig.requests.get(i).params.getString(NativeBridge.spu(""));
        final String string2 = InterstitialConfig.requests.get(i).params.getString(NativeBridge.spu(""));
        if (!FlurryAgent.isSessionActive()) {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            if (this.logLevel > 0) {
                builder.withLogEnabled(true).withLogLevel(this.logLevel);
            }
            // The banner can only be fetched once the Flurry session has started
            builder.withListener(new FlurryAgentListener() {
                public void onSessionStarted() {
                    FlurryBanner.this.loadBanner(activity, i, i2, string2);
                }
            });
            FlurrySdk.init(activity);
            builder.build(activity, string);
            return;
        }
        loadBanner(activity, i, i2, string2);
    }

    private void loadBanner(Activity activity, int i, int i2, String str) {
        this.container = new RelativeLayout(activity);
        this.banner = new FlurryAdBanner(activity, this.container, str);
        this.banner.setListener(new FlurryBannerListener(instance, i, i2));
        this.height = 50;
        this.banner.fetchAd();
    }

    @Override
    public void show(Activity activity, AdController adController, int i, InterstitialConfig.DisplayOptions options, boolean z, InterstitialConfig.DisplayOptions options2) {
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
        this.container = null;
    }
}
