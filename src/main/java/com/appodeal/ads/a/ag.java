package com.appodeal.ads.a;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.az;
import com.appodeal.ads.i;
import com.appodeal.ads.k;
import com.appodeal.ads.n;
import com.appodeal.ads.networks.ac;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDView;

public class ag extends n implements ac.a {

    private MRAIDView f;
    private static k e;

    public static k getInstance(String userId, String[] jsons) {
		if (e == null) {
			ag adNetwork = null;
			if (az.b(jsons)) {
				adNetwork = new ag();
			}
			e = new k(userId, adNetwork);
        }
        return e;
    }

    ac a(Activity activity, int ad_counter, int id, String id_key, String name, int width, int height, float price, String html, String output) {
        ac mraidNetworkAd = new ac(activity, this, ad_counter, id, id_key, 0, name, width, height, price, html, output, 0);
        return mraidNetworkAd;
    }

    @Override
    public void a(int ad_counter, int id) {
        i.a().b(ad_counter, id, e);
    }

    @Override
    public void a(Activity activity, int ad_counter, int id) throws JSONException {
        String id_key = i.t.get(ad_counter).l.getString(NativeBridge.spu(""));
        String name = i.t.get(ad_counter).l.optString(NativeBridge.spu(""));
        String output = i.t.get(ad_counter).l.getString(NativeBridge.spu(""));
        String adm = i.t.get(ad_counter).l.getString(NativeBridge.spu(""));
        Integer width = i.t.get(ad_counter).l.getInt(NativeBridge.spu(""));
        Integer height = i.t.get(ad_counter).l.getInt(NativeBridge.spu(""));
        Float price = (float) i.t.get(ad_counter).l.optDouble(NativeBridge.spu(""), 0);
        ac mraidNetworkAd = a(activity, ad_counter, id, id_key, name, width, height, price, output, adm);
        mraidNetworkAd.a();
    }

    @Override
    public void a(final JSONObject jSONObject, final int ad_counter, final int id, final int timeout) {
        try {
            String id_key = jSONObject.getString(NativeBridge.spu(""));
            if (id_key.isEmpty()) {
                i.a().b(ad_counter, id, e);
            }
			int width = 320;
			d_4 = 50;
			if(((jSONObject.getInt(NativeBridge.spu(""))) / (jSONObject.getInt(NativeBridge.spu("")))) == 8){
				width = 728;
				d_4 = 90;
			}
            String name = jSONObject.getString(NativeBridge.spu(""));
            JSONArray image_url = jSONObject.optJSONArray(NativeBridge.spu(""));
            String image_url_str = NativeBridge.spu("");
            if (image_url != null) {
                image_url_str = image_url.toString();
            }
            JSONArray clickurl = jSONObject.optJSONArray(NativeBridge.spu(""));
            String clickurl_str = NativeBridge.spu("");
            if (clickurl != null) {
                clickurl_str = clickurl.toString();
            }
            a_4 = a(id_key, name, clickurl_str, image_url_str);
            f = this.a(Appodeal.c_3, e, ad_counter, id, null, 0L, width, d_4, true);
            f.load();
        } catch (JSONException e) {
            Appodeal.a(e);
            i.a().b(ad_counter, id, ag.e);
        }
    }

    // Substitutes the ad values into the markup template
    private String a(String id, String name, String clickurl_str, String image_url_str) {
        return NativeBridge.spu("").replace(NativeBridge.spu(""), clickurl_str).replace(NativeBridge.spu(""), image_url_str).replace(NativeBridge.spu(""), name).replace(NativeBridge.spu(""), id);
    }

    @Override
    public ViewGroup n() {
        return f;
    }

    @Override
    public void i() {
        if (f != null) {
            f.destroy();
            f = null;
        }
    }
}
