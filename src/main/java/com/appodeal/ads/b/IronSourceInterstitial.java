/*
 * Drives IronSource's static interstitial API for the RewardedConfig flow. load registers a
 * listener bound to the shared holder, position and request code, initialises the SDK with the app
 * key from the params, and requests an interstitial. Results return through
 * IronSourceInterstitialListener. show relies on the SDK's own readiness, since this class keeps
 * no ad object.
 */
package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.IronSourceNetwork;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONException;

public class IronSourceInterstitial extends AdBase {
    private static AdNetworkHolder d;

    public static AdNetworkHolder getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            AdBase network;
            if (AdUtils.isAvailable(pubOptKeys)) {
                network = new IronSourceInterstitial();
                network.setName(pubKey);
            } else {
                network = null;
            }
            d = new AdNetworkHolder(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    public void load(Activity activity, int position, int requestCode) throws JSONException {
        String key = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
        // The listener is registered before init and load so callbacks for this request carry its
        // position and request code; the static setter means a later load replaces it.
        IronSource.setInterstitialListener(new IronSourceInterstitialListener(d, position, requestCode));
        IronSourceNetwork.init(activity, key);
        IronSource.loadInterstitial();
    }

    public void show(Activity activity, int position) {
        // Readiness is asked of the SDK globally, not of this instance.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            RewardedConfig.getInstance().onShowFailed(true);
        }
    }

    public String getAdapterName() {
        return IronSourceNetwork.getVersion();
    }
}
