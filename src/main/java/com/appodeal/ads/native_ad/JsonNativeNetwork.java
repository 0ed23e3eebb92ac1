/*
 * Turns a JSON ad description in the request's config into one native ad. loadAds reads optional
 * tracker data, a tracking URL and a delay. If tracker data exists but its Tracker is unavailable,
 * it invalidates the request and reports failure; otherwise it builds a single JsonNativeAd and
 * reports it loaded. On click, JsonNativeAd shows a progress dialog, fires tracking, and then
 * takes one of two paths. It either opens its click action directly, or, when the action equals
 * one fixed value, asks the controller for a click request whose response supplies URLs to open.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import decoder.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdBase;
import com.appodeal.ads.AdNetworkWrapper;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RequestTask;
import com.appodeal.ads.utils.UrlTracker;
import com.appodeal.ads.utils.tracking.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNativeNetwork extends AdNetworkAdapter {

    /**
     * Shared wrapper, also read by every JsonNativeAd for its provider name and passed to the
     * controller as the ad type.
     */
    private static AdNetworkWrapper instance;

    @VisibleForTesting
    static class JsonNativeAd extends NativeAdBase {

        final Double rating;
        final String clickAction;
        final String videoUrl;
        final int adPosition;
        final AdNetworkWrapper adType;
        /**
         * Null until a click request succeeds with the matching response; after that, later clicks
         * open these URLs without a new request, unless the list is empty.
         */
        private JSONArray videoCallbacks;
        private Tracker clickHandler;
        private String trackingUrl;
        private long trackingDelay;

        JsonNativeAd(String title,
                     String description,
                     String callToAction,
                     Double rating,
                     String iconUrl,
                     String imageUrl,
                     String clickAction,
                     String videoUrl,
                     Tracker clickHandler,
                     String trackingUrl,
                     long trackingDelay,
                     int adPosition,
                     AdNetworkWrapper adType) {
            super(adPosition, adType, title, description, callToAction, iconUrl, imageUrl);
            this.rating = rating;
            this.clickAction = clickAction;
            this.videoUrl = videoUrl;
            this.adPosition = adPosition;
            this.adType = adType;
            this.clickHandler = clickHandler;
            this.trackingUrl = trackingUrl;
            this.trackingDelay = trackingDelay;
        }


        @Override
        protected void trackClick(View view) {
            // Shown first; every branch below ends in hideProgressDialog, either in a callback
            // after URLs open or in an error handler.
            showProgressDialog(view.getContext());
            // The tracking URL comes from optString, which gives an empty string rather than null
            // when the key is missing, so an empty check is enough.
            if (!trackingUrl.isEmpty()) {
                UrlTracker.track(Appodeal.d_3, trackingUrl, trackingDelay);
            }
            if (clickHandler != null) {
                clickHandler.trackClick(view.getContext());
            }

            // A click action equal to this fixed value selects the server-driven path; any other
            // value is treated as a URL and opened directly.
            if (clickAction.equals(StringDecoder.decode(""))) {
                // Cached URLs from an earlier successful click request are opened directly,
                // skipping the round trip.
                if (videoCallbacks != null && videoCallbacks.length() > 0) {
                    try {
                        AdUtils.openUrls(Appodeal.d_3, videoCallbacks, new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                    } catch (Exception e) {
                        Appodeal.logException(e);
                        hideProgressDialog();
                    }
                } else {
                    // The controller performs the request; both callbacks must hide the dialog, or
                    // it would stay on screen.
                    Native.getController().sendClickRequest(adPosition, adType, this, new RequestTask.Callback() {
                        @Override
                        public void onFail(int category) {
                            try {
                                hideProgressDialog();
                            } catch (Exception e) {
                                Appodeal.logException(e);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject data, int time, String url) {
                            try {
                                // Only a response whose field matches this fixed value builds a
                                // URL list; any other response just hides the dialog.
                                if (data.getString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                                    // The list starts empty, takes the response's array if
                                    // present, then appends one extra string, so it can hold both.
                                    videoCallbacks = new JSONArray();
                                    if (data.has(StringDecoder.decode(""))) {
                                        videoCallbacks = data.getJSONArray(StringDecoder.decode(""));
                                    }
                                    if (data.has(StringDecoder.decode(""))) {
                                        videoCallbacks.put(data.getString(StringDecoder.decode("")));
                                    }
                                    // URLs open only while the dialog is still showing; if it was
                                    // dismissed meanwhile, nothing opens, but the list stays
                                    // cached for the next click.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        AdUtils.openUrls(Appodeal.d_3, videoCallbacks, new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgressDialog();
                                            }
                                        });
                                    }
                                } else {
                                    hideProgressDialog();
                                }
                            } catch (Exception e) {
                                Appodeal.logException(e);
                                hideProgressDialog();
                            }
                        }
                    });
                }
            } else {
                // On the direct path, this method reports the click to the controller itself, then
                // opens clickAction in the view's context.
                Native.getController().onAdClicked(adPosition, adType, this);
                AdUtils.openUrl(view.getContext(), clickAction, new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        }

        @Override
        protected void trackImpression(View view) {
            if (clickHandler != null) {
                // Impressions use Appodeal.d_3 instead of the view's context.
                clickHandler.trackImpression(Appodeal.d_3);
            }
        }

        @Override
        public boolean containsVideo() {
            return getVideoUrl() != null && !getVideoUrl().isEmpty();
        }

        @Override
        public String getAdProvider() {
            return instance.getName();
        }

        @Override
        public float getRating() {
            // optDouble yields NaN for a missing rating, so a missing, NaN or zero rating falls
            // back to the base class value.
            return rating != null && !rating.isNaN() && rating != 0D ? rating.floatValue() : super.getRating();
        }

        @Override
        public String getClickAction() {
            return clickAction;
        }

        @Override
        @Nullable
        protected String getVideoUrl() {
            return videoUrl;
        }

        @Override
        public boolean hasImage() {
            return getImage() != null;
        }
    }

    public static AdNetworkWrapper getInstance(String name, String[] requirements) {
        if (instance == null) {
            JsonNativeNetwork networkAdapter = null;
            if (AdUtils.isAvailable(requirements)) {
                networkAdapter = new JsonNativeNetwork();
            }
            instance = new AdNetworkWrapper(name, networkAdapter);
        }
        return instance;
    }

    @Override
    public void loadAds(Activity activity, int nativeId, int requestId, int requiredCount) throws JSONException {
        JSONObject data = Native.requests.get(nativeId).config.optJSONObject(StringDecoder.decode(""));
        String trackingUrl = Native.requests.get(nativeId).config.optString(StringDecoder.decode(""));
        // optLong gives 0 when the key is missing, so tracking is then requested with no delay.
        Long trackingDelay = Native.requests.get(nativeId).config.optLong(StringDecoder.decode(""));
        Tracker clickHandler = null;
        if (data != null) {
            clickHandler = createTracker(activity, data, trackingUrl);
            // The tracker is checked before any ad is built; an unavailable one invalidates the
            // request, so nothing is loaded.
            if (!clickHandler.isAvailable(activity)) {
                Native.requests.get(nativeId).invalidate();
                Native.getController().onLoadFailed(nativeId, requestId, instance);
                return;
            }
        }
        // getJSONObject throws JSONException when the ad object is missing, and loadAds passes it
        // on to its caller.
        JSONObject ad = Native.requests.get(nativeId).config.getJSONObject(StringDecoder.decode(""));
        loadedAds = new ArrayList<NativeAdBase>();

        String iconUrl = ad.optString(StringDecoder.decode(""));
        // optString gives an empty string for a missing key; normalizing it to null stores an
        // empty link the same way as no link.
        if (iconUrl == null || iconUrl.isEmpty()) {
            iconUrl = null;
        }
        String imageUrl = ad.optString(StringDecoder.decode(""));
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = null;
        }
        // Title, description and click action use getString, so a missing one throws
        // JSONException. Call to action, rating and video URL are optional.
        JsonNativeAd nativeAd = new JsonNativeAd(
                ad.getString(StringDecoder.decode("")),
                ad.getString(StringDecoder.decode("")),
                ad.optString(StringDecoder.decode("")),
                ad.optDouble(StringDecoder.decode("")),
                iconUrl,
                imageUrl,
                ad.getString(StringDecoder.decode("")),
                ad.optString(StringDecoder.decode("")),
                clickHandler,
                trackingUrl,
                trackingDelay,
                nativeId,
                instance);
        loadedAds.add(nativeAd);
        // Exactly one ad is reported per load, whatever requiredCount asks for.
        notifyAdsLoaded(nativeId, requestId, instance, requiredCount);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
