package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.ads.inapp.AdDisplayActivity;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.PreferenceReader;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.SodaPreferences;

public class StartAppAd extends JsonAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    private transient VideoListener videoListener;
    private transient AdDisplayListener displayListener;

    public StartAppAd(Context context) {
        super(context);
    }

    // no splash is shown here
    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Requests an ad in the background; the listener hears the result on the main thread.
     */
    public boolean loadAd(AdMode adMode, AdEventListener listener) {
        // App id from the SDK preferences, which StartAppSDK.init writes; null when none is
        // stored.
        String appId = PreferenceReader.getPreference(context, NativeBridge.spu(""), null);
        new com.startapp.android.publish.a.AdLoadTask(context, this, new AdPreferences(appId, context.getPackageName()),
                new SodaPreferences(), listener, AdPreferences.Placement.INAPP_OVERLAY) {
            @Override
            protected void a(Ad ad) {
                // the ads details are kept by the ad itself
            }
        }.c();
        // Always true; the outcome comes later through the listener.
        return true;
    }

    /**
     * Shows the loaded ad in the SDK's own activity, started over the activity that this ad was made with.
     */
    public boolean showAd(AdDisplayListener listener) {
        // The display activity is started from this context, so it must be an Activity and details
        // must be loaded; otherwise adNotDisplayed and nothing starts.
        if (getAdsDetails() == null || getAdsDetails().isEmpty() || !(context instanceof Activity)) {
            listener.adNotDisplayed(this);
            return false;
        }
        displayListener = listener;
        // Handed over through a static field: a second showAd before the activity starts replaces
        // this ad.
        AdDisplayActivity.ad = this;
        context.startActivity(new Intent(context, AdDisplayActivity.class));
        return true;
    }

    public void onDisplayed() {
        // displayListener is set only by showAd, so these callbacks need a successful showAd
        // first.
        displayListener.adDisplayed(this);
    }

    public void onClicked() {
        displayListener.adClicked(this);
    }

    // the display closed; a video display has played to its end
    public void onHidden(boolean video) {
        // The video listener is optional; the display listener is not.
        if (video && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        displayListener.adHidden(this);
    }
}
