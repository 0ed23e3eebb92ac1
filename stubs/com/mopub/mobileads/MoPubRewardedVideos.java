// Stand-in for the MoPub SDK's MoPubRewardedVideos (outside code, not here): loads for an ad unit id; show: started, completed, closed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void initializeRewardedVideo(Activity activity) {
        // nothing to set up in the stand-in
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            loaded.add(adUnitId);
            if (listener != null) listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) return;
        final MoPubRewardedVideoListener showListener = listener;
        // Start, completion with its reward, and close all fire at once with nothing shown; the
        // real SDK reports completion only after playback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showListener == null) return;
            showListener.onRewardedVideoStarted(adUnitId);
            showListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            showListener.onRewardedVideoClosed(adUnitId);
        });
    }
}
