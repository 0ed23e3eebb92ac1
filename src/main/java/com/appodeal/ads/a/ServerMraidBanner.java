/*
 * Loads a server-delivered banner ad and shows it in an MRAID view. load reads the parameters for
 * a position from the shared InterstitialConfig request list and starts a ServerAdRequest with
 * this object as its callback. The request reports back through onLoaded or onFailed. onLoaded
 * reads the response JSON, picks a banner size, fills a markup template, and builds and loads the
 * view that getView exposes and destroy releases. One AdController is created lazily and kept in a
 * static field that is shared by every callback.
 */
package com.appodeal.ads.a;

import android.app.Activity;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.ServerAdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDView;

public class ServerMraidBanner extends AdNetworkBase implements ServerAdRequest.Callback {

    private MRAIDView mraidView;
    private static AdController instance;

    /**
     * Only the first call builds the controller; later calls return it and ignore their arguments.
     * When the JSON configs are unavailable, the controller gets a null network.
     */
    public static AdController getInstance(String userId, String[] jsons) {
		if (instance == null) {
			ServerMraidBanner adNetwork = null;
			if (AdUtils.isAvailable(jsons)) {
				adNetwork = new ServerMraidBanner();
			}
			instance = new AdController(userId, adNetwork);
        }
        return instance;
    }

    ServerAdRequest createRequest(Activity activity, int position, int requestId, String id_key, String name, int width, int height, float price, String html, String output) {
        // Fixed zeros fill the two extra integer slots of the request.
        return new ServerAdRequest(activity, this, position, requestId, id_key, 0, name, width, height, price, html, output, 0);
    }

    @Override
    public void onFailed(int position, int requestId) {
        InterstitialConfig.getInstance().onFailed(position, requestId, instance);
    }

    @Override
    public void load(Activity activity, int position, int requestId) throws JSONException {
        // A key missing for getString or getInt throws JSONException out of load, while optString
        // and optDouble fall back to defaults, so a missing price becomes 0.
        String id_key = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        String name = InterstitialConfig.requests.get(position).params.optString(NativeBridge.spu(""));
        String output = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        String adm = InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        Integer width = InterstitialConfig.requests.get(position).params.getInt(NativeBridge.spu(""));
        Integer height = InterstitialConfig.requests.get(position).params.getInt(NativeBridge.spu(""));
        Float price = (float) InterstitialConfig.requests.get(position).params.optDouble(NativeBridge.spu(""), 0);
        ServerAdRequest mraidNetworkAd = createRequest(activity, position, requestId, id_key, name, width, height, price, output, adm);
        // The outcome arrives later through onLoaded or onFailed on this object.
        mraidNetworkAd.start();
    }

    @Override
    public void onLoaded(final JSONObject jSONObject, final int position, final int requestId, final int requestedCount) {
        try {
            String id_key = jSONObject.getString(NativeBridge.spu(""));
            // An empty id counts as a failure, so no view is built.
            if (id_key.isEmpty()) {
                InterstitialConfig.getInstance().onFailed(position, requestId, instance);
                return;
            }
			// Integer division picks the size: with 728 and 90 the quotient is 8, giving 728x90,
			// while 320 and 50 give 6 and keep the 320x50 default.
			int width = 320;
			height = 50;
			if(((jSONObject.getInt(NativeBridge.spu(""))) / (jSONObject.getInt(NativeBridge.spu("")))) == 8){
				width = 728;
				height = 90;
			}
            String name = jSONObject.getString(NativeBridge.spu(""));
            JSONArray image_url = jSONObject.optJSONArray(NativeBridge.spu(""));
            // A missing array keeps the default string; otherwise the array's JSON text is used.
            String image_url_str = NativeBridge.spu("");
            if (image_url != null) {
                image_url_str = image_url.toString();
            }
            JSONArray clickurl = jSONObject.optJSONArray(NativeBridge.spu(""));
            String clickurl_str = NativeBridge.spu("");
            if (clickurl != null) {
                clickurl_str = clickurl.toString();
            }
            adContent = fillTemplate(id_key, name, clickurl_str, image_url_str);
            // The view is sized from the width and height chosen above.
            mraidView = this.createMraidView(Appodeal.d_3, instance, position, requestId, null, 0L, width, height, true);
            mraidView.load();
        } catch (JSONException e) {
            Appodeal.a(e);
            InterstitialConfig.getInstance().onFailed(position, requestId, instance);
        }
    }

    // Substitutes the ad values into the markup template
    private String fillTemplate(String id, String name, String clickurl_str, String image_url_str) {
        // String.replace swaps every literal occurrence, in the order click, image, name, id, so a
        // value containing a later placeholder is also rewritten.
        return NativeBridge.spu("").replace(NativeBridge.spu(""), clickurl_str).replace(NativeBridge.spu(""), image_url_str).replace(NativeBridge.spu(""), name).replace(NativeBridge.spu(""), id);
    }

    @Override
    public ViewGroup getView() {
        // Null before a successful onLoaded and after destroy.
        return mraidView;
    }

    @Override
    public void destroy() {
        // The null check lets destroy run more than once, and clearing the field makes getView
        // return null afterwards.
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
