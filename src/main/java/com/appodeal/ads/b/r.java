package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.az;
import com.appodeal.ads.be;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class r extends com.appodeal.ads.v implements com.appodeal.ads.networks.m.a {
    private static com.appodeal.ads.s d;
    private InterstitialActivity f;
    private MRAIDInterstitial e;

    public static com.appodeal.ads.s getInstance(String pubKey, String[] pubOptKeys) {
        com.appodeal.ads.v network = null;
        if (d == null) {
            if (az.b(pubOptKeys)) {
                network = new r();
            }
            d = new com.appodeal.ads.s(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[0];
    }

    com.appodeal.ads.networks.m a(Activity activity, int position, int requestCode, String adUrl, int adsVisibilityTimeout) {
        return new com.appodeal.ads.networks.m(activity, this, position, requestCode, adUrl, adsVisibilityTimeout);
    }

    public void a(Activity activity, int position, int requestCode) throws JSONException {
        this.e = null;
        String adUrl = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
        Integer adsVisibilityTimeout = Integer.valueOf(com.appodeal.ads.q.k_2.get(position).l.optInt(StringDecoder.decode(""), 100));
        if (adsVisibilityTimeout.intValue() == -1 && !az.b(activity).c) {
            com.appodeal.ads.q.a().b(position, requestCode, d);
        } else {
            a(activity, position, requestCode, adUrl, adsVisibilityTimeout.intValue()).a();
        }
    }

    public void a(String store_url, int position, int requestCode) {
        try {
            this.a_4 = store_url;
            this.e = a(Appodeal.c_3, d, position, requestCode, null, 0, 320, 480, false);
        } catch (Exception e) {
            Appodeal.a(e);
            com.appodeal.ads.q.a().b(position, requestCode, d);
        }
    }

    public void a(Activity activity, int position) {
        az.a(activity, d, position);
    }

    public InterstitialActivity n() {
        return this.f;
    }

    public void a(InterstitialActivity activity, int requestCode) {
        this.f = activity;
        this.f.a(this.e);
        be.a(activity);
        this.e.show(activity);
        com.appodeal.ads.q.a().a(requestCode, d);
    }

    public void a(int position, int requestCode) {
        com.appodeal.ads.q.a().b(position, requestCode, d);
    }

    public void i() {
        if (this.f != null) {
            this.f = null;
        }
    }
}
