/*
 * Loads and shows MRAID interstitials for the RewardedConfig flow, from inline markup or from an
 * ad URL in the request params. load saves display options in fields, may prepare an AdTracker,
 * and then builds the MRAIDInterstitial at once from markup or starts an MraidLoader. The loader's
 * handleResponse callback later builds the interstitial, possibly with the response's size. The
 * fields set in load are reused by that callback, so load must run first. show stops the tracker
 * and opens InterstitialActivity, and showInActivity then attaches and displays the ad.
 */
package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.MraidLoader;
import com.appodeal.ads.utils.AdResponse;
import com.appodeal.ads.utils.storage.AdTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class u extends AdBase implements MraidLoader.MraidLoaderCallback {
    private static AdNetworkHolder d;
    private InterstitialActivity f;
    private AdTracker g;
    private boolean l;
    private String m;
    private boolean n;
    private MRAIDInterstitial e;
    private long k;
    private int i;
    private int h;
    private String j;

    public static AdNetworkHolder getInstance(String pubKey, String[] pubOptKeys) {
        AdBase network = null;
        if (d == null) {
            if (AdUtils.isAvailable(pubOptKeys)) {
                network = new u();
            }
            d = new AdNetworkHolder(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[0];
    }

    /**
     * Package-private factory that passes this adapter as the loader's callback, so the response
     * comes back to handleResponse.
     */
    MraidLoader a(int position, int requestCode, String adUrl) {
        return new MraidLoader(this, position, requestCode, adUrl);
    }

    public void load(Activity activity, int position, int requestCode) throws JSONException {
        JSONObject options = RewardedConfig.requests.get(position).params.optJSONObject(StringDecoder.decode(""));
        this.j = RewardedConfig.requests.get(position).params.optString(StringDecoder.decode(""));
        this.k = RewardedConfig.requests.get(position).params.optLong(StringDecoder.decode(""));
        // l defaults to true when the key is absent, while n, read with the one-argument
        // optBoolean, defaults to false.
        this.l = RewardedConfig.requests.get(position).params.optBoolean(StringDecoder.decode(""), true);
        this.m = RewardedConfig.requests.get(position).params.optString(StringDecoder.decode(""), null);
        this.n = RewardedConfig.requests.get(position).params.optBoolean(StringDecoder.decode(""));
        // flag is used only on the inline-markup path; the loader path takes
        // response.isAllowClose() instead.
        boolean flag = RewardedConfig.requests.get(position).params.optBoolean(StringDecoder.decode(""), true);
        if (options != null) {
            this.g = createTracker(activity, options, this.j);
            // If tracker preparation fails, the request is reset and failure is reported before
            // any markup or URL is read.
            if (!this.g.prepare(activity)) {
                this.g = null;
                RewardedConfig.requests.get(position).reset();
                RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
                return;
            }
        } else {
            // Cleared so that a tracker from an earlier load is not reused for this ad.
            this.g = null;
        }
        this.adContent = RewardedConfig.requests.get(position).params.optString(StringDecoder.decode(""));
        String adUrl = RewardedConfig.requests.get(position).params.optString(StringDecoder.decode(""));
        // The URL goes through AdUtils.resolveUrl only when this param is true; by default it is
        // used as given.
        if (RewardedConfig.requests.get(position).params.optBoolean(StringDecoder.decode(""), false)) {
            adUrl = AdUtils.resolveUrl(activity, adUrl);
        }
        // Load fails only when both markup and URL are null, empty or equal to the decoded value
        // compared here; if either is usable, loading goes on.
        if ((this.adContent == null || this.adContent.isEmpty() || this.adContent.equals(StringDecoder.decode(""))) && (adUrl == null || adUrl.isEmpty() || adUrl.equals(StringDecoder.decode("")))) {
            RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
            return;
        }
        // Width h and height i use getString plus parseInt, so a missing key throws JSONException
        // and a non-numeric value throws NumberFormatException.
        this.h = Integer.parseInt(RewardedConfig.requests.get(position).params.getString(StringDecoder.decode("")));
        this.i = Integer.parseInt(RewardedConfig.requests.get(position).params.getString(StringDecoder.decode("")));
        // Markup takes priority: the loader runs only when the markup is unusable.
        if (this.adContent == null || this.adContent.isEmpty() || this.adContent.equals(StringDecoder.decode(""))) {
            a(position, requestCode, adUrl).load();
        } else {
            this.e = createMraidInterstitial(activity, d, position, requestCode, this.j, this.k, this.h, this.i, this.l, this.g, this.m, this.n, flag);
        }
    }

    public void handleResponse(AdResponse response, int position, int requestCode, String adUrl) {
        try {
            validate(response);
            this.adContent = response.getMarkup();
            // Only positive response sizes override the params: with params of 320 and 480, a
            // response width of 0 keeps 320, while 300 replaces it.
            if (response.getWidth() > 0) {
                this.h = response.getWidth();
            }
            if (response.getHeight() > 0) {
                this.i = response.getHeight();
            }
            // This callback has no activity argument, so the interstitial is built with
            // Appodeal.d_3.
            this.e = createMraidInterstitial(Appodeal.d_3, d, position, requestCode, this.j, this.k, this.h, this.i, this.l, this.g, this.m, this.n, response.isAllowClose());
        } catch (Exception e) {
            Appodeal.a(e);
            RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
        }
    }

    public void show(Activity activity, int position) {
        if (this.g != null) {
            // The tracker is stopped before the interstitial activity opens.
            this.g.stop(activity);
        }
        AdUtils.showInterstitialActivity(activity, d, position);
    }

    public InterstitialActivity getActivity() {
        return this.f;
    }

    public void showInActivity(InterstitialActivity activity, int requestCode) {
        this.f = activity;
        ActivityTracker.track(activity);
        // If e is null because the load is still pending or failed, the activity is tracked but
        // nothing is shown and onShown is not reported.
        if (this.e != null) {
            this.f.setMraidInterstitial(this.e);
            // requestCode is used here as the index into RewardedConfig.requests.
            String segmentId = String.valueOf(RewardedConfig.requests.get(requestCode).segmentId);
            String placementId = com.appodeal.ads.q.l != null ? String.valueOf(com.appodeal.ads.q.l.getPlacement()) : StringDecoder.decode("");
            this.e.setSegmentAndPlacement(segmentId, placementId);
            // afd is overwritten only when q_2 is positive; otherwise it keeps the interstitial's
            // own value.
            if (com.appodeal.ads.q.q_2 > 0) {
                this.e.afd = com.appodeal.ads.q.q_2;
            }
            this.e.show(activity);
            RewardedConfig.getInstance().onShown(requestCode, d);
        }
    }

    public void onLoadFailed(int position, int requestCode) {
        RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
    }

    public void clearActivity() {
        if (this.f != null) {
            this.f = null;
        }
    }

    public void onFinished() {
        // The base handling runs first, then the finish is tracked on the interstitial, but only
        // if one was built.
        super.onFinished();
        if (this.e != null) {
            this.e.trackAppodealXFinish();
        }
    }

    public boolean isCacheable() {
        return true;
    }
}
