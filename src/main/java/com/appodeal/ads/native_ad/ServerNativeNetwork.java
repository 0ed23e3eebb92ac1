/*
 * Loads native ads from an ad server and turns the JSON reply into one native ad object.
 * getInstance creates a single shared wrapper around this adapter. loadAds reads request settings
 * from the Native.requests entry for the given index and starts a ServerAdRequest built by
 * createRequest. That request calls back onLoaded or onFailed on this same object. onLoaded
 * gathers click and impression tracker URLs, fills ad fields from typed assets, then either stores
 * a ServerNativeAd and notifies listeners or reports failure to the Native controller.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import strings.StringDecoder;

import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdNetworkWrapper;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdBase;
import com.appodeal.ads.networks.ServerAdRequest;
import com.appodeal.ads.utils.ClickHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServerAdRequest callback, so each request it starts reports back to onLoaded or
 * onFailed here.
 */
public class ServerNativeNetwork extends AdNetworkAdapter implements ServerAdRequest.Callback {
    /**
     * Set once by getInstance and never reset; getAdProvider, onFailed and onLoaded all read it,
     * so getInstance must run before any of them.
     */
    private static AdNetworkWrapper instance;

    /**
     * One parsed server ad: base fields go to NativeAdBase, and the rest are kept here for rating,
     * click handling and tracking.
     */
    @VisibleForTesting
    static class ServerNativeAd extends NativeAdBase {
        /**
         * Rating exactly as parsed (0 when the reply had none), returned by getRating.
         */
        final float h;
        /**
         * URL that trackClick opens and getClickAction returns.
         */
        final String i;
        /**
         * Returned by getVideoUrl, and therefore what containsVideo tests.
         */
        final String j;
        /**
         * Click tracker URLs fired by trackClick; k and l may be null, and both trackers then skip
         * them.
         */
        final ArrayList<String> k;
        /**
         * Impression tracker URLs fired by trackImpression.
         */
        final ArrayList<String> l;

        ServerNativeAd(String title, String description, String videoUrl, float rating, String imageUrl, String network, String clickUrl, String videoSource, ArrayList<String> clickTrackers, ArrayList<String> impressionTrackers, int requestId, AdNetworkWrapper ams) {
            super(requestId, ams, title, description, videoUrl, imageUrl, network);
            this.h = rating;
            this.i = clickUrl;
            this.j = videoSource;
            this.k = clickTrackers;
            this.l = impressionTrackers;
        }

        @Override
        public String getAdProvider() {
            // Every ad from this adapter reports the same name, taken from the shared wrapper.
            return ServerNativeNetwork.instance.getName();
        }

        @Override
        public boolean containsVideo() {
            // Null and empty both count as no video.
            return getVideoUrl() != null && !getVideoUrl().isEmpty();
        }

        @Override
        public float getRating() {
            return this.h;
        }

        @Override
        @Nullable
        protected String getVideoUrl() {
            return this.j;
        }

        @Override
        public String getClickAction() {
            return this.i;
        }

        @Override
        public boolean hasImage() {
            return getImage() != null;
        }

        @Override
        protected void trackImpression(View view) {
            // Each impression URL is handed to AdUtils.trackUrl with ClickHandler.executor; the
            // view argument is not used.
            if (this.l != null) {
                for (String track : this.l) {
                    AdUtils.trackUrl(track, ClickHandler.executor);
                }
            }
        }

        @Override
        protected void trackClick(View view) {
            // The dialog is shown before the URL is opened, and the Runnable passed to openUrl
            // hides it again, so it stays up until openUrl runs that callback.
            showProgressDialog(view.getContext());
            AdUtils.openUrl(view.getContext(), this.i, new Runnable() {
                @Override
                public void run() {
                    ServerNativeAd.this.hideProgressDialog();
                }
            });
            // Click trackers are fired right after the openUrl call is made, without waiting for
            // the callback.
            if (this.k != null) {
                for (String track : this.k) {
                    AdUtils.trackUrl(track, ClickHandler.executor);
                }
            }
        }
    }

    @Override
    public void loadAds(Activity activity, int availableAdTypes, int adTypes, int requestedCount) throws JSONException {
        String appKey = Native.requests.get(availableAdTypes).config.getString(StringDecoder.decode(""));
        String bundleKey = Native.requests.get(availableAdTypes).config.optString(StringDecoder.decode(""));
        String adsKey = Native.requests.get(availableAdTypes).config.getString(StringDecoder.decode(""));
        String requestsKey = Native.requests.get(availableAdTypes).config.getString(StringDecoder.decode(""));
        Integer requestedCount2 = Integer.valueOf(Native.requests.get(availableAdTypes).config.getInt(StringDecoder.decode("")));
        Integer currentCount = Integer.valueOf(Native.requests.get(availableAdTypes).config.getInt(StringDecoder.decode("")));
        Float bidPercentage = Float.valueOf((float) Native.requests.get(availableAdTypes).config.optDouble(StringDecoder.decode(""), 0.0d));
        createRequest(activity, availableAdTypes, adTypes, appKey, bundleKey, requestedCount2.intValue(), currentCount.intValue(), bidPercentage, adsKey, requestsKey, requestedCount).start();
    }

    @Override
    public void onFailed(int availableAdTypes, int adTypes) {
        Native.getController().onLoadFailed(availableAdTypes, adTypes, instance);
    }

    @VisibleForTesting
    ServerAdRequest createRequest(Activity activity, int availableAdTypes, int adTypes, String appKey, String bundleKey, int requested, int current, Float bidPercentage, String adsKey, String requestsKey, int requestedCount) {
        return new ServerAdRequest(activity, this, availableAdTypes, adTypes, appKey, 3, bundleKey, requested, current, bidPercentage, adsKey, requestsKey, requestedCount);
    }

    @Override
    public void onLoaded(JSONObject json, int availableAdTypes, int adTypes, int requestedCount) {
        try {
            JSONArray adTrackers;
            int i;
            // loadedAds is replaced on each reply, so ads from an earlier reply are dropped.
            loadedAds = new ArrayList<>();
            ArrayList<String> impressionTrackers = new ArrayList<>();
            ArrayList<String> clickTrackers = new ArrayList<>();
            // The first root-level array feeds the click trackers and the second the impression
            // trackers; an absent array is skipped.
            JSONArray rootTrackers = json.optJSONArray(StringDecoder.decode(""));
            if (rootTrackers != null) {
                for (i = 0; i < rootTrackers.length(); i++) {
                    clickTrackers.add(rootTrackers.getString(i));
                }
            }
            rootTrackers = json.optJSONArray(StringDecoder.decode(""));
            if (rootTrackers != null) {
                for (i = 0; i < rootTrackers.length(); i++) {
                    impressionTrackers.add(rootTrackers.getString(i));
                }
            }
            String title = StringDecoder.decode("");
            String description = StringDecoder.decode("");
            String videoUrl = StringDecoder.decode("");
            // Stays 0 unless an asset of type 4 is present.
            float rating = 0.0f;
            String imageUrl = StringDecoder.decode("");
            String network = StringDecoder.decode("");
            JSONObject nativeAdJSON = json.getJSONObject(StringDecoder.decode(""));
            JSONArray assets = nativeAdJSON.getJSONArray(StringDecoder.decode(""));
            // Null entries and unknown type ids are skipped, and a later asset of the same type
            // overwrites an earlier one.
            for (i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                if (asset != null) {
                    JSONObject data;
                    // The asset's type id selects which field it fills
                    switch (asset.getInt(StringDecoder.decode(""))) {
                        case 0:
                            // Uses getJSONObject and getString, so a type-0 asset without these
                            // fields throws and the whole reply fails.
                            title = asset.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                            break;
                        case 1:
                            data = asset.getJSONObject(StringDecoder.decode(""));
                            if (data != null) {
                                network = data.getString(StringDecoder.decode(""));
                                break;
                            }
                            break;
                        case 2:
                            // Uses opt lookups, so a broken image asset leaves imageUrl at its
                            // default instead of failing.
                            data = asset.optJSONObject(StringDecoder.decode(""));
                            if (data != null) {
                                imageUrl = data.optString(StringDecoder.decode(""));
                                break;
                            }
                            break;
                        case 3:
                            description = asset.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
                            break;
                        case 4:
                            // A missing rating value inside the object gives 0.
                            rating = (float) asset.getJSONObject(StringDecoder.decode("")).optDouble(StringDecoder.decode(""), 0.0d);
                            break;
                        case 5:
                            videoUrl = asset.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                            break;
                        default:
                            break;
                    }
                }
            }
            // Ad-level impression trackers are appended after the root-level ones, so root-level
            // URLs are fired first.
            adTrackers = nativeAdJSON.optJSONArray(StringDecoder.decode(""));
            if (adTrackers != null) {
                for (i = 0; i < adTrackers.length(); i++) {
                    impressionTrackers.add(adTrackers.getString(i));
                }
            }
            // The link object and its URI are required and throw if absent; the link's trackers
            // are appended to the click list.
            JSONObject link = nativeAdJSON.getJSONObject(StringDecoder.decode(""));
            String uri = link.getString(StringDecoder.decode(""));
            adTrackers = link.optJSONArray(StringDecoder.decode(""));
            if (adTrackers != null) {
                for (i = 0; i < adTrackers.length(); i++) {
                    clickTrackers.add(adTrackers.getString(i));
                }
            }
            // Title, description, video URL, link URI and network must all be non-empty; image and
            // rating are optional. Example: a reply without a type-5 asset keeps the default
            // videoUrl and is accepted only if that default is non-empty.
            if (!title.isEmpty() && !description.isEmpty() && !videoUrl.isEmpty() && !uri.isEmpty() && !network.isEmpty()) {
                loadedAds.add(new ServerNativeAd(title, description, videoUrl, rating, imageUrl, network, uri, null, clickTrackers, impressionTrackers, availableAdTypes, instance));
                notifyAdsLoaded(availableAdTypes, adTypes, instance, requestedCount);
                // Returning here keeps the success path from also reporting a failure.
                return;
            }
            Native.getController().onLoadFailed(availableAdTypes, adTypes, instance);
        } catch (JSONException e) {
            Appodeal.a(e);
            Native.getController().onLoadFailed(availableAdTypes, adTypes, instance);
        }
    }

    /**
     * Lazily creates the shared wrapper. Only the first call's networkName and requiredClasses
     * take effect, and later calls return the same wrapper. When requiredClasses are unavailable,
     * the wrapper holds a null adapter.
     */
    public static AdNetworkWrapper getInstance(String networkName, String[] requiredClasses) {
        if (instance == null) {
            instance = new AdNetworkWrapper(networkName, AdUtils.isAvailable(requiredClasses) ? new ServerNativeNetwork() : null);
        }
        return instance;
    }
}
