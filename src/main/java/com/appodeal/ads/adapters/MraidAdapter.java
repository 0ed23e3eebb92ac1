/*
 * MRAID interstitial adapter driven by request params. load reads the display settings and
 * optionally prepares an ad tracker. It then either builds the MRAIDInterstitial at once from
 * inline markup or starts an MraidLoader, whose result comes back through handleResponse. play
 * attaches the built interstitial to the VideoActivity and shows it, while show stops the tracker
 * before handing off to AdUtils.showAd. All request state lives in fields, so a new load
 * overwrites the previous one.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.networks.MraidLoader;
import com.appodeal.ads.utils.AdResponse;
import com.appodeal.ads.utils.storage.AdTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class MraidAdapter extends AdNetwork implements MraidLoader.MraidLoaderCallback {
    private static AdNetworkInstance sharedNetwork;

    private int width;
    private int height;
    private int closeDelay;
    private String htmlMarkup;
    private long timestamp;
    private boolean allowSkip;
    private AdTracker tracker;
    private String extras;

    private VideoActivity videoActivity;
    private MRAIDInterstitial mraidAd;

    public static AdNetworkInstance getInstance(String appKey, String[] userKeys) {
        if (sharedNetwork == null) {
            AdNetwork main = null;
            if (AdUtils.isAvailable(userKeys)) {
                // Unlike the other adapters, no init call is made on the new adapter.
                main = new MraidAdapter();
            }
            sharedNetwork = new AdNetworkInstance(appKey, getKeys(), main);
        }
        return sharedNetwork;
    }

    private static String[] getKeys() {
        // No keys are required, so the instance is created with an empty array.
        return new String[] {
                // no keys
        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    /**
     * These package-visible factories let tests substitute the loader and the interstitial.
     */
    @VisibleForTesting
    MraidLoader createLoader(int requestId, int adType, String url) {
        return new MraidLoader(this, requestId, adType, url);
    }

    @VisibleForTesting
    MRAIDInterstitial createMraidAd(Activity activity, AdNetworkInstance network, int requestId, int adType,
                                    String htmlMarkup, long timestamp, int width, int height, boolean allowSkip,
                                    int closeDelay, AdTracker tracker, String extras, boolean allowClose) {
        // One listener object serves both listener parameters. It receives htmlMarkup, timestamp
        // and tracker, while the interstitial itself is built from the inherited markup field.
        MraidAdListener adListener = new MraidAdListener(network, requestId, adType, htmlMarkup, timestamp, tracker);
        return new MRAIDInterstitial(
                activity,
                extras,
                markup,
                null,
                width,
                height,
                adListener,
                adListener,
                allowSkip,
                closeDelay,
                false,
                allowClose
        );
    }

    @Override
    public void onLoadFailed(int requestId, int adType) {
         VideoConfig.getInstance().onLoadFailed(requestId, adType, sharedNetwork);
    }

    @Override
    public void show(Activity activity, int requestId) {
        // The tracker exists only when load found tracker params and prepared them successfully.
        if (tracker != null) {
            tracker.stop(activity);
        }
        AdUtils.showAd(activity, sharedNetwork, requestId);
    }

    @Override
    public void load(Activity activity, int requestId, int adType) throws JSONException {
        JSONObject advTracker = VideoConfig.requests.get(requestId).params.optJSONObject(NativeBridge.decode(""));
        htmlMarkup = VideoConfig.requests.get(requestId).params.optString(NativeBridge.decode(""));
        timestamp = VideoConfig.requests.get(requestId).params.optLong(NativeBridge.decode(""));
        // Skipping and closing default to allowed, and extras to null, when the params omit them.
        allowSkip = VideoConfig.requests.get(requestId).params.optBoolean(NativeBridge.decode(""), true);
        extras = VideoConfig.requests.get(requestId).params.optString(NativeBridge.decode(""), null);
        boolean allowClose = VideoConfig.requests.get(requestId).params.optBoolean(NativeBridge.decode(""), true);

        if (advTracker != null) {
            tracker = createTracker(activity, advTracker, htmlMarkup);
            // A tracker that fails to prepare ends the load: the request is reset and the failure
            // is reported before anything is built.
            if (!tracker.prepare(activity)) {
                tracker = null;

                VideoConfig.requests.get(requestId).reset();
                VideoConfig.getInstance().onLoadFailed(requestId, adType, sharedNetwork);
                return;
            }
        } else {
            tracker = null;
        }

        markup = VideoConfig.requests.get(requestId).params.optString(NativeBridge.decode(""));
        String resolveUrl = VideoConfig.requests.get(requestId).params.optString(NativeBridge.decode(""));

        boolean requireRedirect = VideoConfig.requests.get(requestId).params.optBoolean(NativeBridge.decode(""), false);
        // With the redirect flag set, the URL is resolved first, and the resolved URL is the one
        // that gets checked and fetched.
        if (requireRedirect) {
            resolveUrl = AdUtils.resolveUrl(activity, resolveUrl);
        }

        // Load fails only when both sources are unusable; either inline markup or a usable URL is
        // enough to continue.
        if ((markup == null || markup.isEmpty() || markup.equals(NativeBridge.decode(""))) &&
                (resolveUrl == null || resolveUrl.isEmpty() || resolveUrl.equals(NativeBridge.decode("")))) {
            VideoConfig.getInstance().onLoadFailed(requestId, adType, sharedNetwork);
            return;
        }

        // Width and height are required strings: a missing one throws JSONException and a
        // non-integer one throws NumberFormatException from load. closeDelay defaults to 30.
        width = Integer.parseInt(VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode("")));
        height = Integer.parseInt(VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode("")));
        closeDelay = VideoConfig.requests.get(requestId).params.optInt(NativeBridge.decode(""), 30);

        if (markup == null || markup.isEmpty() || markup.equals(NativeBridge.decode(""))) {
            // no markup: fetch it from the url
            MraidLoader loader = createLoader(requestId, adType, resolveUrl);
            loader.load();
        } else {
            // markup is present: build the interstitial directly
            mraidAd = createMraidAd(activity, sharedNetwork, requestId, adType, htmlMarkup, timestamp,
                    width, height, allowSkip, closeDelay, tracker, extras, allowClose);
        }
    }

    @Override
    public void play(VideoActivity activity, int requestId) {
        videoActivity = activity;
        ActivityTracker.track(activity);
        // Without a built interstitial, play does nothing, and neither a shown nor a failure event
        // is sent.
        if (mraidAd != null) {
            videoActivity.setInterstitial(mraidAd);

            String segmentId = String.valueOf(VideoConfig.requests.get(requestId).segmentId);
            // The placement falls back to a fixed default when no segment is current.
            String placementId = VideoConfig.currentSegment != null ? String.valueOf(VideoConfig.currentSegment.getPlacement()) : NativeBridge.decode("");
            mraidAd.setSegmentAndPlacement(segmentId, placementId);

            mraidAd.show(activity);
            VideoConfig.getInstance().onShown(requestId, sharedNetwork);
        }
    }

    @Override
    public void handleResponse(AdResponse response, int requestId, int adType, String url) {
        try {
            validate(response);

            markup = response.getMarkup();

            // Response values override the request's values only when positive. For example, a
            // response width of 0 keeps the width parsed in load, while a width of 480 replaces
            // it.
            if (response.getWidth() > 0) width = response.getWidth();
            if (response.getHeight() > 0) height = response.getHeight();
            if (response.getCloseDelay() > 0) closeDelay = response.getCloseDelay();

            // Uses the global current activity, not the activity passed to load.
            mraidAd = createMraidAd(Appodeal.currentActivity, sharedNetwork, requestId, adType, htmlMarkup, timestamp,
                    width, height, allowSkip, closeDelay, tracker, extras, response.isAllowClose());
        } catch (Exception exception) {
            // Any failure, whether from validate or from building the interstitial, is reported
            // and turned into a load failure.
            Appodeal.reportError(exception);
            VideoConfig.getInstance().onLoadFailed(requestId, adType, sharedNetwork);
        }
    }

    @Override
    public void release() {
        // Only the activity reference is dropped; the interstitial and tracker fields are kept.
        if (videoActivity != null) {
            videoActivity = null;
        }
    }

    @Override
    public VideoActivity getVideoActivity() {
        return videoActivity;
    }
}
