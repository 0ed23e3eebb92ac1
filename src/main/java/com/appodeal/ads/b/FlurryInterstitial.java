/*
 * Loads and shows Flurry interstitials in the RewardedConfig mediation flow. getInstance lazily
 * builds one shared AdNetworkHolder. load reads the API key and ad space from the request params.
 * If a Flurry session is already running, it fetches the ad at once; otherwise it starts a session
 * and fetches from the session-start callback. a() keeps the activity weakly and keeps the ad
 * object, and show() checks both before displaying. setTestMode picks the log level used the next
 * time a session is built.
 */
package com.appodeal.ads.b;

import android.app.Activity;
import android.os.Build;

import strings.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.FlurrySdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class FlurryInterstitial extends AdBase {
    /**
     * Static, so every instance and every load shares the holder that the listener reports results
     * against.
     */
    private static AdNetworkHolder d;
    private FlurryAdInterstitial e;
    private WeakReference<Activity> f;
    private int g = 0;

    /**
     * Only the first call builds the holder; later calls return it unchanged whatever arguments
     * they pass. When AdUtils.isAvailable rejects pubOptKeys, the holder carries a null network.
     */
    public static AdNetworkHolder getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            AdBase network;
            if (AdUtils.isAvailable(pubOptKeys)) {
                network = new FlurryInterstitial();
                network.setName(pubKey);
            } else {
                network = null;
            }
            d = new AdNetworkHolder(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    public boolean isCacheable() {
        return true;
    }

    public void load(final Activity activity, final int position, final int requestCode) throws JSONException {
        // Both values use getString, so a missing key throws JSONException out of load before any
        // SDK call.
        final String apiKey = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
        final String spaceKeyword = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
        if (FlurryAgent.isSessionActive()) {
            a(activity, position, requestCode, spaceKeyword);
            return;
        }
        // Without an active session the ad is fetched once the session has started
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        // g comes from setTestMode: 0 leaves logging at the SDK default, and test mode gives 2,
        // which enables logging at level 2.
        if (this.g > 0) {
            builder.withLogEnabled(true);
            builder.withLogLevel(this.g);
        }
        // The listener is attached before build, so the session-start callback reaches a() with
        // this load's position and request code.
        builder.withListener(new FlurryAgentListener() {
            public void onSessionStarted() {
                FlurryInterstitial.this.a(activity, position, requestCode, spaceKeyword);
            }
        });
        FlurrySdk.init(activity);
        builder.build(activity, apiKey);
    }

    private void a(Activity activity, int position, int requestCode, String spaceKeyword) {
        // Holding the activity weakly means the adapter does not keep it alive; show() treats a
        // cleared reference as unusable.
        this.f = new WeakReference(activity);
        this.e = new FlurryAdInterstitial(activity, spaceKeyword);
        this.e.setListener(new FlurryInterstitialListener(d, position, requestCode));
        this.e.fetchAd();
    }

    public void show(Activity activity, int position) {
        try {
            Activity actv = this.f.get();
            // Activity.isDestroyed exists only from API 18 (JELLY_BEAN_MR2), so on older devices
            // only a cleared reference counts as destroyed.
            boolean destroyed = actv == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && actv.isDestroyed());
            if (!this.e.isReady() || destroyed) {
                RewardedConfig.getInstance().onShowFailed(true);
            } else {
                this.e.displayAd();
            }
        } catch (Exception e) {
            Appodeal.a(e);
            RewardedConfig.getInstance().onShowFailed(true);
        }
    }

    public String getAdapterName() {
        return FlurrySdk.getVersion();
    }

    public void setTestMode(boolean testMode) {
        if (testMode) {
            this.g = 2;
        } else {
            this.g = 0;
        }
    }
}
