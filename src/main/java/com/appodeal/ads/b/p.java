package com.appodeal.ads.b;

import android.app.Activity;

import strings.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.az;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

import org.json.JSONException;

public class p extends com.appodeal.ads.v {
    private static com.appodeal.ads.s d;
    private static boolean f = false;
    private InMobiInterstitial e;

    public static com.appodeal.ads.s getInstance(String pubKey, String[] pubOptKeys) {
        if (d == null) {
            com.appodeal.ads.v network;
            if (az.b(pubOptKeys)) {
                network = new p();
                network.c(pubKey);
            } else {
                network = null;
            }
            d = new com.appodeal.ads.s(pubKey, q(), network);
        }
        return d;
    }

    private static String[] q() {
        return new String[]{StringDecoder.decode("")};
    }

    public void a(Activity activity, int position, int requestCode) throws JSONException {
        if (!f) {
            String account_id = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
            String str = com.appodeal.ads.q.k_2.get(position).l.getString(StringDecoder.decode(""));
            InMobiSdk.init(activity, account_id);
            com.appodeal.ads.networks.l.a(activity);
            this.e = new InMobiInterstitial(activity, Long.parseLong(str), new q(d, position, requestCode));
            HashMap<String, String> extras = new HashMap();
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            extras.put(StringDecoder.decode(""), Appodeal.getVersion());
            this.e.setExtras(extras);
            this.e.load();
            return;
        }
        com.appodeal.ads.q.a().b(position, requestCode, d);
    }

    public void a(Activity activity, int position) {
        if (this.e.isReady()) {
            this.a_4 = com.appodeal.ads.networks.l.a(this.e);
            this.e.show();
            return;
        }
        com.appodeal.ads.q.a().a(true);
    }

    public String d() {
        return com.appodeal.ads.networks.l.a();
    }

    public String[] g() {
        return new String[]{StringDecoder.decode("")};
    }

    public void a(boolean testMode) {
        com.appodeal.ads.networks.l.a(testMode);
    }

    public void b(boolean loggingEnabled) {
        com.appodeal.ads.networks.l.a = loggingEnabled;
    }
}
