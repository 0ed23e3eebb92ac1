/*
 * Static settings for native ads plus a list of requests by index, each collecting the ads its
 * networks returned, the wrappers that failed, and the ads shown and clicked. Callbacks on the
 * lazily created controller add to these lists by index, so a request must already exist at that
 * index. sendClickRequest records the click first, then starts a background request whose JSON
 * reply reaches the caller's callback on the main thread.
 */
package com.appodeal.ads;

import app.bootstrap.NativeBridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Native {

    public enum NativeAdType {
        Video, NoVideo, Auto
    }

    public static boolean enabled;
    public static int adType;
    public static int timeoutMillis;
    public static boolean imageRequired;
    public static boolean iconRequired;
    /**
     * Defaults to Auto; the other settings start at false or zero.
     */
    public static NativeAdType nativeAdType = NativeAdType.Auto;

    // native requests by index; each keeps the ads its networks gave and what the user did with them
    public static final List<Request> requests = new ArrayList<>();
    private static Native controller;

    public static class Request {
        public JSONObject config;
        public List<NativeAdBase> ads = new ArrayList<>();
        public List<AdNetworkWrapper> failed = new ArrayList<>();
        public List<NativeAdBase> shown = new ArrayList<>();
        public List<NativeAdBase> clicked = new ArrayList<>();

        public Request(JSONObject config) {
            this.config = config;
        }

        public void invalidate() {
        }
    }

    public static Native getController() {
        if (controller == null) {
            controller = new Native();
        }
        return controller;
    }

    public void onLoaded(int nativeId, int requestId, AdNetworkWrapper wrapper, List<NativeAdBase> ads) {
        // Appends the whole batch, so ads from repeated loads pile up; nothing in this class
        // removes them.
        requests.get(nativeId).ads.addAll(ads);
    }

    public void onLoadFailed(int nativeId, int requestId, AdNetworkWrapper wrapper) {
        requests.get(nativeId).failed.add(wrapper);
    }

    public void onAdShown(int nativeId, AdNetworkWrapper wrapper, NativeAdBase ad) {
        requests.get(nativeId).shown.add(ad);
    }

    public void onAdClicked(int nativeId, AdNetworkWrapper wrapper, NativeAdBase ad) {
        requests.get(nativeId).clicked.add(ad);
    }

    // a click that the ad server resolves: it answers with the URLs to open
    public void sendClickRequest(int nativeId, AdNetworkWrapper wrapper, NativeAdBase ad, RequestTask.Callback callback) {
        onAdClicked(nativeId, wrapper, ad);
        new RequestTask(NativeBridge.decode(""), callback).start();
    }
}
