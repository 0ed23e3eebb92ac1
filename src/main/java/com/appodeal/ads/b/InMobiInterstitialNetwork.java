/*
 * Loads and shows InMobi interstitials for the RewardedConfig flow. getInstance lazily creates one
 * shared AdNetworkHolder. load initialises the InMobi SDK with the account id from the request
 * params. It then builds an interstitial for the numeric placement, with a listener bound to the
 * holder, position and request code, adds extras including Appodeal's version, and starts the
 * load. show captures the creative markup before displaying, and b copies a flag into
 * InMobiNetwork.
 */
package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

import org.json.JSONException;

public class InMobiInterstitialNetwork extends AdBase {
    private static AdNetworkHolder d;
    /**
     * Static flag shared by all instances; while it is true, load skips the SDK and reports a load
     * failure at once.
     */
    private static boolean f = false;
    private InMobiInterstitial e;

    public static AdNetworkHolder getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            AdBase network;
            if (AdUtils.isAvailable(pubOptKeys)) {
                network = new InMobiInterstitialNetwork();
                network.setName(pubKey);
            } else {
                network = null;
            }
            d = new AdNetworkHolder(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode("")};
    }

    public void load(Activity activity, int position, int requestCode) throws JSONException {
        if (!f) {
            String accountId = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
            String placementId = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
            InMobiSdk.init(activity, accountId);
            InMobiNetwork.init(activity);
            // Long.parseLong throws an unchecked NumberFormatException for a non-numeric placement
            // id; it is not a JSONException, and it leaves load uncaught.
            this.e = new InMobiInterstitial(activity, Long.parseLong(placementId), new InMobiInterstitialListener(d, position, requestCode));
            HashMap<String, String> extras = new HashMap();
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            extras.put(StringDecoder.decode(""), Appodeal.getVersion());
            this.e.setExtras(extras);
            this.e.load();
            return;
        }
        RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
    }

    public void show(Activity activity, int position) {
        if (this.e.isReady()) {
            // The markup is read before show() so that adContent holds the creative that is about
            // to be displayed.
            this.adContent = InMobiNetwork.getMarkup(this.e);
            this.e.show();
            return;
        }
        RewardedConfig.getInstance().onShowFailed(true);
    }

    public String getAdapterName() {
        return InMobiNetwork.getVersion();
    }

    public String[] g() {
        return new String[]{StringDecoder.decode("")};
    }

    public void setTestMode(boolean testMode) {
        InMobiNetwork.setTestMode(testMode);
    }

    /**
     * The argument is stored in the static InMobiNetwork.userConsent field, not in this instance.
     */
    public void b(boolean loggingEnabled) {
        InMobiNetwork.userConsent = loggingEnabled;
    }
}
