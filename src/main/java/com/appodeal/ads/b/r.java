package com.appodeal.ads.b;

import android.app.Activity;
import android.util.Pair;

import strings.StringDecoder;

import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.MraidAdapter;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class r extends AdBase implements MraidAdapter.MraidListener {
    private static AdNetworkHolder d;
    private InterstitialActivity f;
    private MRAIDInterstitial e;

    public static AdNetworkHolder getInstance(String pubKey, String[] pubOptKeys) {
        AdBase network = null;
        if (d == null) {
            if (AdUtils.isAvailable(pubOptKeys)) {
                network = new r();
            }
            d = new AdNetworkHolder(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[0];
    }

    MraidAdapter a(Activity activity, int position, int requestCode, String adUrl, int adsVisibilityTimeout) {
        return new MraidAdapter(activity, this, position, requestCode, adUrl, adsVisibilityTimeout);
    }

    public void load(Activity activity, int position, int requestCode) throws JSONException {
        this.e = null;
        String adUrl = RewardedConfig.requests.get(position).params.getString(StringDecoder.decode(""));
        Integer adsVisibilityTimeout = Integer.valueOf(RewardedConfig.requests.get(position).params.optInt(StringDecoder.decode(""), 100));
        if (adsVisibilityTimeout.intValue() == -1 && !AdUtils.isConnected(activity)) {
            RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
        } else {
            a(activity, position, requestCode, adUrl, adsVisibilityTimeout.intValue()).load();
        }
    }

    public void loadWithInfo(Pair<String, Pair<Integer, Integer>> networkObject, int position, int requestCode) {
        try {
            this.adContent = networkObject.first;
            this.e = createMraidInterstitial(Appodeal.d_3, d, position, requestCode, null, 0, 320, 480, false);
        } catch (Exception e) {
            Appodeal.a(e);
            RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
        }
    }

    public void show(Activity activity, int position) {
        AdUtils.showInterstitialActivity(activity, d, position);
    }

    public InterstitialActivity getActivity() {
        return this.f;
    }

    public void showInActivity(InterstitialActivity activity, int requestCode) {
        this.f = activity;
        this.f.setMraidInterstitial(this.e);
        ActivityTracker.track(activity);
        this.e.show(activity);
        RewardedConfig.getInstance().onShown(requestCode, d);
    }

    public void onLoadFailed(int position, int requestCode) {
        RewardedConfig.getInstance().onLoadFailed(position, requestCode, d);
    }

    public void clearActivity() {
        if (this.f != null) {
            this.f = null;
        }
    }
}
