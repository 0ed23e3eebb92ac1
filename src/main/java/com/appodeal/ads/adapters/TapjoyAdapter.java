/*
 * Loads and shows Tapjoy placements for the VideoConfig pipeline. load reads an SDK key and a
 * placement id from the request and reports failure if either is empty. Otherwise it connects to
 * Tapjoy first when there is no connection, then calls requestPlacement, which builds a
 * TJPlacement with a TapjoyVideoListener for the slot and request and asks for content. show
 * displays that placement only when its content is ready. Every listener and failure report refers
 * to the single shared AdNetworkInstance from getInstance.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import decoder.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;

public class TapjoyAdapter extends AdNetwork {
    private static AdNetworkInstance sharedAdapter;
    @VisibleForTesting
    TJPlacement placement;

    /**
     * Called only once Tapjoy is connected, either directly from load or from the connect success
     * callback. It overwrites placement, so the latest request is the one show uses.
     */
    private void requestPlacement(Activity activity, int adIndex, int requestIndex,
                                  String placementId) {
        TapjoyVideoListener listener =
                new TapjoyVideoListener(sharedAdapter, adIndex, requestIndex);

        placement = new TJPlacement(activity, placementId, listener);
        // The same listener receives both placement events and video events.
        placement.setVideoListener(listener);
        placement.setMediationName(StringDecoder.decode(""));
        placement.setAdapterVersion(StringDecoder.decode(""));
        placement.requestContent();
    }

    public static AdNetworkInstance getInstance(String name, String[] required) {
        if (sharedAdapter == null) {
            AdNetwork adapter = null;
            if (AdUtils.isAvailable(required)) {
                adapter = new TapjoyAdapter();
                adapter.init(name);
            }
            // A failed required check still yields an instance, wrapping a null adapter.
            sharedAdapter = new AdNetworkInstance(name, getRequiredKeys(), adapter);
        }
        return sharedAdapter;
    }

    private static String[] getRequiredKeys() {
        return new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
    }

    @Override
    public void show(Activity activity, int adIndex) {
        // When no content is ready, show returns silently and sends no VideoConfig callback.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        }
    }

    @Override
    public void load(final Activity activity, final int adIndex, final int requestIndex) throws JSONException {
        String id = VideoConfig.requests.get(adIndex).params.getString(StringDecoder.decode(""));
        final String placementId = VideoConfig.requests.get(adIndex).params.getString(StringDecoder.decode(""));

        // TextUtils.isEmpty treats null and empty alike. The failure is reported before the
        // message is logged and the method returns, so no connect is tried.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(placementId)) {
            VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, sharedAdapter);
            Appodeal.logMessage(String.format(StringDecoder.decode(""), id, placementId));
            return;
        }

        // Connecting is asynchronous. The placement is requested in onConnectSuccess, and
        // onConnectFailure reports a load failure for the same indexes.
        if (!Tapjoy.isConnected()) {
            Tapjoy.connect(Appodeal.currentActivity, id, new Hashtable<String, Object>(), new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    requestPlacement(activity, adIndex, requestIndex, placementId);
                }

                @Override
                public void onConnectFailure() {
                    VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, sharedAdapter);
                }
            });
        } else {
            requestPlacement(activity, adIndex, requestIndex, placementId);
        }
    }

    @Override
    public String getSdkVersion() {
        return TapjoyNetwork.getVersion();
    }

    @Override
    public void setLogEnabled(boolean debug) {
        // Passes the debug flag straight to the Tapjoy SDK's own logging.
        Tapjoy.setDebugEnabled(debug);
    }
}
