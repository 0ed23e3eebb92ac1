package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.az;
import com.appodeal.ads.be;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class u extends com.appodeal.ads.v implements com.appodeal.ads.networks.k.a {
    private static com.appodeal.ads.s d;
    private InterstitialActivity f;
    private com.appodeal.ads.utils.a.b g;
    private boolean l;
    private String m;
    private boolean n;
    private MRAIDInterstitial e;
    private long k;
    private int i;
    private int h;
    private String j;

    public static com.appodeal.ads.s getInstance(String pubKey, String[] pubOptKeys) {
        com.appodeal.ads.v network = null;
        if (d == null) {
            if (az.b(pubOptKeys)) {
                network = new u();
            }
            d = new com.appodeal.ads.s(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[0];
    }

    com.appodeal.ads.networks.k a(int position, int requestCode, String adUrl) {
        return new com.appodeal.ads.networks.k(this, position, requestCode, adUrl);
    }

    public void a(Activity activity, int position, int requestCode) throws JSONException {
        JSONObject options = com.appodeal.ads.q.k_2.get(position).l.optJSONObject(StringDecoder.decode(""));
        this.j = com.appodeal.ads.q.k_2.get(position).l.optString(StringDecoder.decode(""));
        this.k = com.appodeal.ads.q.k_2.get(position).l.optLong(StringDecoder.decode(""));
        this.l = com.appodeal.ads.q.k_2.get(position).l.optBoolean(StringDecoder.decode(""), true);
        this.m = com.appodeal.ads.q.k_2.get(position).l.optString(StringDecoder.decode(""), null);
        this.n = com.appodeal.ads.q.k_2.get(position).l.optBoolean(StringDecoder.decode(""));
        boolean flag = com.appodeal.ads.q.k_2.get(position).l.optBoolean(StringDecoder.decode(""), true);
        if (options != null) {
            this.g = a(activity, options, this.j);
            if (!this.g.a(activity)) {
                this.g = null;
                com.appodeal.ads.q.k_2.get(position).a();
                com.appodeal.ads.q.a().b(position, requestCode, d);
                return;
            }
        } else {
            this.g = null;
        }
        this.a_4 = com.appodeal.ads.q.k_2.get(position).l.optString(StringDecoder.decode(""));
        String adUrl = com.appodeal.ads.q.k_2.get(position).l.optString(StringDecoder.decode(""));
        if (com.appodeal.ads.q.k_2.get(position).l.optBoolean(StringDecoder.decode(""), false)) {
            adUrl = az.d(activity, adUrl);
        }
        if ((this.a_4 == null || this.a_4.isEmpty() || this.a_4.equals(StringDecoder.decode(""))) && (adUrl == null || adUrl.isEmpty() || adUrl.equals(StringDecoder.decode("")))) {
            com.appodeal.ads.q.a().b(position, requestCode, d);
            return;
        }
        this.h = Integer.parseInt(com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode("")));
        this.i = Integer.parseInt(com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode("")));
        if (this.a_4 == null || this.a_4.isEmpty() || this.a_4.equals(StringDecoder.decode(""))) {
            a(position, requestCode, adUrl).a();
        } else {
            this.e = a(activity, d, position, requestCode, this.j, this.k, this.h, this.i, this.l, this.g, this.m, this.n, flag);
        }
    }

    public void a(com.appodeal.ads.utils.o response, int position, int requestCode, String adUrl) {
        try {
            a(response);
            this.a_4 = response.a();
            if (response.f() > 0) {
                this.h = response.f();
            }
            if (response.g() > 0) {
                this.i = response.g();
            }
            this.e = a(Appodeal.c_3, d, position, requestCode, this.j, this.k, this.h, this.i, this.l, this.g, this.m, this.n, response.h());
        } catch (Exception e) {
            Appodeal.a(e);
            com.appodeal.ads.q.a().b(position, requestCode, d);
        }
    }

    public void a(Activity activity, int position) {
        if (this.g != null) {
            this.g.b(activity);
        }
        az.a(activity, d, position);
    }

    public InterstitialActivity n() {
        return this.f;
    }

    public void a(InterstitialActivity activity, int requestCode) {
        this.f = activity;
        be.a(activity);
        if (this.e != null) {
            this.f.a(this.e);
            String segmentId = String.valueOf(com.appodeal.ads.q.k_2.get(requestCode).B);
            String placementId = com.appodeal.ads.q.l != null ? String.valueOf(com.appodeal.ads.q.l.b()) : StringDecoder.decode("");
            this.e.setSegmentAndPlacement(segmentId, placementId);
            if (com.appodeal.ads.q.q_2 > 0) {
                this.e.afd = com.appodeal.ads.q.q_2;
            }
            this.e.show(activity);
            com.appodeal.ads.q.a().a(requestCode, d);
        }
    }

    public void a(int position, int requestCode) {
        com.appodeal.ads.q.a().b(position, requestCode, d);
    }

    public void i() {
        if (this.f != null) {
            this.f = null;
        }
    }

    public void l() {
        super.l();
        if (this.e != null) {
            this.e.trackAppodealXFinish();
        }
    }

    public boolean p() {
        return true;
    }
}
