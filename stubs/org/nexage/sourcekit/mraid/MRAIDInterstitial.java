// Stand-in for the Nexage source kit's MRAIDInterstitial (outside code, not here): loaded for markup, else no fill; show: shown, hidden.
package org.nexage.sourcekit.mraid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MRAIDInterstitial {
    // set by the caller before show; the stand-in keeps it only
    public long afd;

    private final MRAIDInterstitialListener listener;
    private boolean ready;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures, int width,
                             int height, MRAIDInterstitialListener listener,
                             MRAIDNativeFeatureListener nativeFeatureListener, boolean skippable, int closeDelay,
                             boolean option, boolean closable) {
        this.listener = listener;
        this.ready = data != null && !data.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ready) {
                listener.mraidInterstitialLoaded(this);
            } else {
                listener.mraidInterstitialNoFill(this);
            }
        });
    }

    public void setSegmentAndPlacement(String segmentId, String placementId) {
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        // Hide follows show at once here; the source kit reports hide only when the ad is closed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.mraidInterstitialShow(this);
            listener.mraidInterstitialHide(this);
        });
    }

    public void trackAppodealXFinish() {
        // a finish-tracking ping; the stand-in sends nothing
    }
}
