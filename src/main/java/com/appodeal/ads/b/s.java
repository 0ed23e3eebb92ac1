package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.az;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONException;

public class s extends com.appodeal.ads.v {
    private static com.appodeal.ads.s d;

    public static com.appodeal.ads.s getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            com.appodeal.ads.v network;
            if (az.b(pubOptKeys)) {
                network = new s();
                network.c(pubKey);
            } else {
                network = null;
            }
            d = new com.appodeal.ads.s(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    public void a(Activity activity, int position, int requestCode) throws JSONException {
        String key = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
        IronSource.setInterstitialListener(new t(d, position, requestCode));
        com.appodeal.ads.networks.n.a(activity, key);
        IronSource.loadInterstitial();
    }

    public void a(Activity activity, int position) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            com.appodeal.ads.q.a().a(true);
        }
    }

    public String d() {
        return com.appodeal.ads.networks.n.a();
    }
}
