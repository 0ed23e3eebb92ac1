package com.appodeal.ads.b;

import android.app.Activity;
import android.os.Build;

import strings.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.az;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class n extends com.appodeal.ads.v {
    private static com.appodeal.ads.s d;
    private FlurryAdInterstitial e;
    private WeakReference<Activity> f;
    private int g = 0;

    public static com.appodeal.ads.s getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            com.appodeal.ads.v network;
            if (az.b(pubOptKeys)) {
                network = new n();
                network.c(pubKey);
            } else {
                network = null;
            }
            d = new com.appodeal.ads.s(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    public boolean p() {
        return true;
    }

    public void a(final Activity activity, final int position, final int requestCode) throws JSONException {
        final String apiKey = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
        final String spaceKeyword = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
        if (FlurryAgent.isSessionActive()) {
            a(activity, position, requestCode, spaceKeyword);
            return;
        }
        // Without an active session the ad is fetched once the session has started
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        if (this.g > 0) {
            builder.withLogEnabled(true);
            builder.withLogLevel(this.g);
        }
        builder.withListener(new FlurryAgentListener() {
            public void onSessionStarted() {
                n.this.a(activity, position, requestCode, spaceKeyword);
            }
        });
        com.appodeal.ads.networks.j.a(activity);
        builder.build(activity, apiKey);
    }

    private void a(Activity activity, int position, int requestCode, String spaceKeyword) {
        this.f = new WeakReference(activity);
        this.e = new FlurryAdInterstitial(activity, spaceKeyword);
        this.e.setListener(new o(d, position, requestCode));
        this.e.fetchAd();
    }

    public void a(Activity activity, int position) {
        try {
            Activity actv = (Activity) this.f.get();
            boolean destroyed = actv == null || (Build.VERSION.SDK_INT >= 18 && actv.isDestroyed());
            if (!this.e.isReady() || destroyed) {
                com.appodeal.ads.q.a().a(true);
            } else {
                this.e.displayAd();
            }
        } catch (Exception e) {
            Appodeal.a(e);
            com.appodeal.ads.q.a().a(true);
        }
    }

    public String d() {
        return com.appodeal.ads.networks.j.a();
    }

    public void a(boolean testMode) {
        if (testMode) {
            this.g = 2;
        } else {
            this.g = 0;
        }
    }
}
