// Stand-in for the MoPub SDK's MoPubView (outside code, not here): a plain banner view; loadAd loads for an ad unit id, else fails.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        // the stand-in never refreshes on its own
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void setLocation(Location location) {
    }

    public void loadAd() {
        final String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (id == null || id.isEmpty()) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                // Nothing is added to the view on success, unlike MoPub, which places the ad's
                // content in it.
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
