/*
 * Adapts MoPub for two ad kinds, chosen per request by a type string: a full-screen interstitial
 * and a rewarded video. load reads the unit id and type from the request params at the given index
 * and routes to loadInterstitial or loadRewardedVideo. show works out the same kind again from the
 * stored adType, so load must run before show. One shared AdNetworkInstance is created lazily and
 * passed to the listeners, which report events to VideoConfig.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.VideoConfig;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.VastVideoViewController;

import org.json.JSONException;

public class MoPubInterstitialAdapter extends AdNetwork {
    /**
     * Shared by every adapter object. It is built on the first getInstance call and returned
     * afterwards, even when later calls pass a different name or requirements.
     */
    private static AdNetworkInstance instance;
    @VisibleForTesting
    String adType;
    @VisibleForTesting
    MoPubInterstitial interstitial;
    private String unitId;

    /**
     * Builds a fresh array of four server keys on each call; it is only used when the shared
     * instance is first built.
     */
    private static String[] getServerKeys() {
        return new String[]{NativeBridge.spu(""), NativeBridge.spu(""), NativeBridge.spu(""), NativeBridge.spu("")};
    }

    public static AdNetworkInstance getInstance(String name, String[] requirements) {
        if (instance == null) {
            MoPubInterstitialAdapter adapter = null;
            // When the requirements are not available, the adapter stays null, yet an instance is
            // still built and cached around it.
            if (AdUtils.isAvailable(requirements)) {
                adapter = new MoPubInterstitialAdapter();
            }
            // The value returned by prepare() is what gets cached and returned.
            instance = new AdNetworkInstance(name, getServerKeys(), adapter).prepare();
        }
        return instance;
    }

    @Override
    public void show(Activity activity, int index) {
        char kind;
        // Reset MoPub's skippable state before showing a new ad
        VastVideoViewController.mShowingSkippable = false;
        // Requires load to have run first; otherwise adType is null and type.hashCode() throws
        // NullPointerException.
        String type = this.adType;
        // Each hash case is confirmed with equals, so a string whose hash matches but whose text
        // differs ends as 65535, the same as the default.
        switch (type.hashCode()) {
            case -239580146:
                if (type.equals(NativeBridge.spu(""))) {
                    kind = 1;
                    break;
                }
                kind = 65535;
                break;
            case 604727084:
                if (type.equals(NativeBridge.spu(""))) {
                    kind = 0;
                    break;
                }
                kind = 65535;
                break;
            default:
                kind = 65535;
                break;
        }
        // Kind 0 shows the interstitial built in loadInterstitial, kind 1 goes to rewarded video,
        // and any other value reports a failed show.
        if (kind == 0) {
            this.interstitial.show();
        } else if (kind != 1) {
            VideoConfig.getInstance().onShowFailed(true);
        } else {
            // A rewarded video is shown only when MoPub reports one ready for this unitId;
            // otherwise the show is reported failed.
            if (MoPubRewardedVideos.hasRewardedVideo(this.unitId)) {
                MoPubRewardedVideos.showRewardedVideo(this.unitId);
            } else {
                VideoConfig.getInstance().onShowFailed(true);
            }
        }
    }

    @Override
    public void load(Activity activity, int index, int slot) throws JSONException {
        char kind;
        // Clears tracking params left on the shared instance by an earlier load;
        // onRewardedVideoLoadSuccess may set them again.
        instance.setParams(null);
        // getString throws JSONException when the key is missing, which ends load before any
        // failure callback. The type uses optString with a default instead.
        this.unitId = VideoConfig.requests.get(index).params.getString(NativeBridge.spu(""));
        this.adType = VideoConfig.requests.get(index).params.optString(NativeBridge.spu(""), NativeBridge.spu(""));
        String type = this.adType;
        switch (type.hashCode()) {
            case -239580146:
                if (type.equals(NativeBridge.spu(""))) {
                    kind = 1;
                    break;
                }
                kind = 65535;
                break;
            case 604727084:
                if (type.equals(NativeBridge.spu(""))) {
                    kind = 0;
                    break;
                }
                kind = 65535;
                break;
            default:
                kind = 65535;
                break;
        }
        if (kind == 0) {
            loadInterstitial(activity, index, slot, this.unitId);
        } else if (kind != 1) {
            VideoConfig.getInstance().onLoadFailed(index, slot, instance);
        } else {
            loadRewardedVideo(activity, index, slot, this.unitId);
        }
    }

    @VisibleForTesting
    void loadInterstitial(Activity activity, int index, int slot, String adUnitId) {
        // Each load creates a new MoPubInterstitial and replaces the previous reference. The
        // listener carries index and slot so callbacks report against this request.
        this.interstitial = new MoPubInterstitial(activity, adUnitId);
        this.interstitial.setInterstitialAdListener(new MoPubInterstitialListener(instance, index, slot));
        if (!AdSettings.disableUserData) {
            String keywords = AdUtils.getUserSettings(activity).getKeywords();
            if (keywords != null) {
                this.interstitial.setKeywords(keywords);
            }
        }
        this.interstitial.load();
    }

    @VisibleForTesting
    void loadRewardedVideo(Activity activity, int index, int slot, String adUnitId) {
        MoPubRewardedVideoManager.RequestParameters requestParameters = null;
        MoPubRewardedVideos.initializeRewardedVideo(activity);
        if (!AdSettings.disableUserData) {
            String keywords = AdUtils.getUserSettings(activity).getKeywords();
            Location location = AdUtils.getLocation(activity);
            // requestParameters stay null when user data is disabled or no keywords exist. In that
            // case the location is dropped as well.
            if (keywords != null) {
                requestParameters = new MoPubRewardedVideoManager.RequestParameters(keywords, location, null);
            }
        }
        // The listener is set globally on MoPubRewardedVideos, so callbacks go to the listener of
        // the latest load.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedListener(instance, index, slot));
        MoPubRewardedVideos.loadRewardedVideo(adUnitId, requestParameters);
    }
}
