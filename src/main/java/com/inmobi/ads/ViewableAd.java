/*
 * Holds an optional AdContainer and a weak reference to the ad's view. Subclasses supply
 * inflation, impression tracking and handling of AdEvent values. destroy() drops only the view
 * reference.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * An ad's view as measured for impressions and viewability; wrappers forward each call to the ad they wrap.
 */
public abstract class ViewableAd {

    public enum AdEvent {
        AD_EVENT_VIDEO_PREPARED,
        AD_EVENT_VIDEO_PLAYED,
        AD_EVENT_VIDEO_PAUSED,
        AD_EVENT_VIDEO_RESUMED,
        AD_EVENT_VIDEO_SKIPPED,
        AD_EVENT_VIDEO_QUARTILE_1,
        AD_EVENT_VIDEO_QUARTILE_2,
        AD_EVENT_VIDEO_QUARTILE_3,
        AD_EVENT_VIDEO_PLAY_COMPLETED,
        AD_EVENT_IMPRESSION_RECORDED,
        AD_EVENT_CLOSED,
        AD_EVENT_VIDEO_MUTE,
        AD_EVENT_VIDEO_UNMUTE,
        AD_EVENT_ENTER_FULLSCREEN,
        AD_EVENT_EXIT_FULLSCREEN,
        AD_EVENT_VIDEO_ERROR,
        AD_EVENT_CLICK_THRU,
        AD_EVENT_VIDEO_RESUME_INLINE
    }

    @Nullable
    private final AdContainer adContainer;
    /**
     * Weak, so this object does not keep the view alive: the view reads as null once it is
     * collected or after destroy().
     */
    @Nullable
    private WeakReference<View> adViewRef;

    protected ViewableAd() {
        this(null);
    }

    protected ViewableAd(@Nullable AdContainer adContainer) {
        this.adContainer = adContainer;
    }

    @Nullable
    public AdContainer getAdContainer() {
        return adContainer;
    }

    void setAdView(@Nullable View view) {
        // Each call replaces the reference, and a null view gives a reference that yields null.
        adViewRef = new WeakReference<>(view);
    }

    @Nullable
    public View getView() {
        // Here it is the same as getAdView().
        return getAdView();
    }

    @Nullable
    public View getAdView() {
        return null == adViewRef ? null : adViewRef.get();
    }

    @Nullable
    public abstract View inflateView(View container, ViewGroup parent, boolean attachToParent);

    public abstract void startTrackingForImpression(@NonNull AdCacheConfig.ImageConfig imageConfig, @Nullable View... views);

    public abstract void stopTrackingForImpression();

    public abstract void onAdEvent(AdEvent adEvent);

    public void destroy() {
        if (null != adViewRef) {
            // The container reference is kept; only the view reference is cleared.
            adViewRef.clear();
        }
    }
}
