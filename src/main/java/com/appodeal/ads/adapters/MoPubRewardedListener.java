/*
 * Receives MoPub rewarded-video callbacks for one request and forwards each to VideoConfig, tagged
 * with the request index, the shared AdNetworkInstance and, for load events, the slot. On a
 * successful load it first tries to record a video URL on the instance's info through reflection,
 * and adds tracking params when they are enabled. It reports the load as done whether or not those
 * steps succeed.
 */
package com.appodeal.ads.adapters;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.networks.NetworkParams;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.lang.reflect.Method;
import java.util.Set;

class MoPubRewardedListener implements MoPubRewardedVideoListener {
    private final AdNetworkInstance adUnit;
    private final int index;
    private final int slot;

    MoPubRewardedListener(AdNetworkInstance adNetworkInstance, int index, int slot) {
        this.adUnit = adNetworkInstance;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String str) {
        VideoConfig.getInstance().onShown(this.index, this.adUnit);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String str) {
        VideoConfig.getInstance().onClosed(this.index, this.adUnit);
    }

    /**
     * Completion maps to onFinished. The reward set and the reward amount are not read.
     */
    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> set, @NonNull MoPubReward moPubReward) {
        VideoConfig.getInstance().onFinished(this.index, this.adUnit);
    }

    /**
     * Playback errors make no VideoConfig call.
     */
    @Override
    public void onRewardedVideoPlaybackError(@NonNull String str, @NonNull MoPubErrorCode moPubErrorCode) {
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String str) {
        VideoConfig.getInstance().onClicked(this.index, this.adUnit);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String str, @NonNull MoPubErrorCode moPubErrorCode) {
        VideoConfig.getInstance().onLoadFailed(this.index, this.slot, this.adUnit);
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String str) {
        // Any exception from the URL lookup or the params setup is swallowed, so onLoaded below
        // still fires.
        try {
            // setUrl receives null when resolveVideoUrl finds nothing.
            this.adUnit.getInfo().setUrl(resolveVideoUrl(str));
            if (VideoConfig.trackParams) {
                // Params are built from the request's JSON params and the ad unit id MoPub passed
                // in.
                this.adUnit.setParams(NetworkParams.create(VideoConfig.requests.get(this.index).params, str));
            }
        } catch (Exception ignored) {
        }
        VideoConfig.getInstance().onLoaded(this.index, this.slot, this.adUnit);
    }

    // Finds the loaded MoPubRewardedVideo through MoPub's private manager and reads a value from it reflectively
    private String resolveVideoUrl(String str) {
        // Chain: invoke a static no-argument method on MoPubRewardedVideoManager, then call a
        // one-String method on the result with the ad unit id. If that yields a
        // MoPubRewardedVideo, read a field and then a field of that through AdUtils.getFieldValue.
        // A null at any step, or a result of another type, gives null.
        try {
            Method declaredMethod = MoPubRewardedVideoManager.class.getDeclaredMethod(NativeBridge.spu(""), new Class[0]);
            if (declaredMethod != null) {
                // setAccessible lets the declared method be invoked even when it is not public.
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(null, new Object[0]);
                if (invoke != null) {
                    Method declaredMethod2 = invoke.getClass().getDeclaredMethod(NativeBridge.spu(""), String.class);
                    if (declaredMethod2 != null) {
                        declaredMethod2.setAccessible(true);
                        Object invoke2 = declaredMethod2.invoke(invoke, str);
                        if (invoke2 instanceof MoPubRewardedVideo) {
                            return (String) AdUtils.getFieldValue(AdUtils.getFieldValue((MoPubRewardedVideo) invoke2, NativeBridge.spu(""), false, 0), NativeBridge.spu(""), true, 1);
                        }
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, and the method then returns null.
            Appodeal.logException(e);
        }
        return null;
    }
}
