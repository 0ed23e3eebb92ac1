/*
 * Plays VAST rewarded video through the VideoConfig pipeline. load reads ad content, a URL, an XML
 * URL, a skip flag, a close time and a tracking URL from the request. Inline content goes straight
 * to a new VASTPlayer. Otherwise a VastRequest fetches the data and calls back into onDataLoaded
 * or onDataFailed. Both paths build the player with createPlayer and load it with the
 * VastVideoCallback made in load, so that callback exists before any fetch finishes. show plays
 * the ready file, tracks the video URL and reports onShown, or reports a show failure.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import decoder.StringDecoder;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdTypes;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.networks.VastRequest;
import com.appodeal.ads.utils.DataFetcher;
import com.appodeal.ads.utils.ClickHandler;

import org.nexage.sourcekit.vast.VASTPlayer;

public class VastAdapter extends AdNetwork implements VastRequest.Callback {
    private static AdNetworkInstance sharedAdapter;

    private VASTPlayer vastPlayer;
    private VastVideoCallback videoCallback;
    /**
     * These fields keep values from the latest load, for show and onDataLoaded to use later.
     */
    private boolean skipEnabled;
    private String videoUrl;
    private int closeTime;

    public static AdNetworkInstance getInstance(String name, String[] required) {
        if (sharedAdapter == null) {
            AdNetwork adapter = null;
            if (AdUtils.isAvailable(required)) {
                adapter = new VastAdapter();
            }
            // If the required check fails, the instance still exists but holds a null adapter.
            sharedAdapter = new AdNetworkInstance(name, getRequiredKeys(), adapter);
        }
        return sharedAdapter;
    }

    private static String[] getRequiredKeys() {
        return new String[]{StringDecoder.decode("")};
    }

    @VisibleForTesting
    VastRequest createListener(int adIndex, int requestIndex, String url) {
        return new VastRequest(this, adIndex, requestIndex, url);
    }

    @VisibleForTesting
    VASTPlayer createPlayer(Activity activity, String xml, int closeTime) {
        // Each call replaces any earlier player. Precaching is turned on, and show plays only when
        // checkFile returns true.
        vastPlayer = new VASTPlayer(activity);
        vastPlayer.setPrecache(true);
        // From load this is an optString result, which is an empty string rather than null when
        // the key is absent. From onDataLoaded it is the fetched URL.
        if (xml != null) {
            vastPlayer.setXmlUrl(xml);
        }

        vastPlayer.setCloseTime(closeTime);
        // Duration limits come from static VideoConfig settings that all loads share.
        vastPlayer.setMaxDuration(VideoConfig.maxDuration);
        vastPlayer.setDisableLongVideo(VideoConfig.disableLongVideo);

        return vastPlayer;
    }

    @Override
    public void onDataFailed(int adIndex, int requestIndex) {
        VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, sharedAdapter);
    }

    @Override
    public void show(Activity activity, int index) {
        if (vastPlayer.checkFile()) {
            // optString gives an empty string for an absent key, so a request without a tracking
            // URL skips tracking here.
            if (!videoUrl.isEmpty()) AdUtils.trackUrl(videoUrl, ClickHandler.executor);
            vastPlayer.play(AdTypes.Kind.REWARDED_VIDEO, skipEnabled, videoCallback);

            // onShown is reported right after play is called, not from the player callback.
            VideoConfig.getInstance().onShown(index, sharedAdapter);
        } else {
            VideoConfig.getInstance().onShowFailed(true);
        }
    }

    @Override
    public void load(Activity activity, int adIndex, int requestIndex) {
        adContent = VideoConfig.requests.get(adIndex).params.optString(StringDecoder.decode(""));
        String url = VideoConfig.requests.get(adIndex).params.optString(StringDecoder.decode(""));//广告的链接地址
        String xml = VideoConfig.requests.get(adIndex).params.optString(StringDecoder.decode(""));

        // When these keys are absent, skipping defaults to off and the close time defaults to 0.
        skipEnabled = VideoConfig.requests.get(adIndex).params.optBoolean(StringDecoder.decode(""), false);
        closeTime = VideoConfig.requests.get(adIndex).params.optInt(StringDecoder.decode(""), 0);
        videoUrl = VideoConfig.requests.get(adIndex).params.optString(StringDecoder.decode(""));

        // 广告数据和 url 都为空
        if ((adContent == null || adContent.isEmpty() || adContent.equals(StringDecoder.decode(""))) &&
                (url == null || url.isEmpty() || url.equals(StringDecoder.decode("")))) {
            VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, sharedAdapter);
            return;
        }

        // The callback is made before the branch so that the fetch path, which finishes later in
        // onDataLoaded, can reuse it.
        videoCallback = createCallback(adIndex, requestIndex);

        // Inline content wins. The URL is fetched only when the content is empty or matches the
        // excluded value, for example empty content with a set url starts a VastRequest.
        if (adContent != null && !adContent.isEmpty() && !adContent.equals(StringDecoder.decode(""))) {
            vastPlayer = createPlayer(activity, xml, closeTime);
            vastPlayer.loadVideoWithData(adContent, videoCallback);
        } else {
            VastRequest listener = createListener(adIndex, requestIndex, url);
            listener.start();
        }
    }

    @Override
    public void onDataLoaded(DataFetcher fetcher, int adIndex, int requestIndex, String url) {
        // Any exception while storing the fetcher, reading its data or building the player is
        // logged and turned into a load failure for the same indexes.
        try {
            setFetcher(fetcher);

            adContent = fetcher.getData();
            // No activity comes back from the fetch, so Appodeal.currentActivity is used, and the
            // fetched URL is passed as the player's XML URL in place of the xml value read in
            // load.
            vastPlayer = createPlayer(Appodeal.currentActivity, url, closeTime);
            vastPlayer.loadVideoWithData(adContent, videoCallback);
        } catch (Exception ex) {
            Appodeal.logException(ex);
            VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, sharedAdapter);
        }

    }

    @VisibleForTesting
    VastVideoCallback createCallback(int adIndex, int requestIndex) {
        return new VastVideoCallback(sharedAdapter, adIndex, requestIndex);
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }

}
