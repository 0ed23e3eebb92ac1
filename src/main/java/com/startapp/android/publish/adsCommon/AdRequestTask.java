/*
 * Runs an ad request on a new worker thread: d sends the request through e and handles the
 * response with a(Object). The resulting boolean is then posted to the main looper, where
 * a(Boolean) reports failures to the listener. a() builds the request from the placement, the app
 * details and the location.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;
import com.startapp.android.publish.common.model.SodaPreferences;

/**
 * An ad request task: the request (e) and its handling (a(Object)) run on a worker thread, the result
 * (a(Boolean)) on the main thread.
 */
public abstract class AdRequestTask {

    protected final Context context;
    protected final Ad ad;
    protected final AdEventListener adListener;
    // error message of the last failure
    protected String errorMessage;
    private final AdPreferences adPreferences;
    private final AdPreferences.Placement placement;

    public AdRequestTask(Context context, Ad ad, AdPreferences adPreferences, SodaPreferences sodaPreferences,
            AdEventListener adListener, AdPreferences.Placement placement) {
        this.context = context;
        this.ad = ad;
        this.adPreferences = adPreferences;
        this.adListener = adListener;
        this.placement = placement;
    }

    // Builds the ad request
    protected GetAdRequest a() {
        // The request carries the placement. The app and location details are filled in from the
        // stored preferences and context.
        GetAdRequest request = new GetAdRequest(placement);
        request.fillApplicationDetails(context, adPreferences);
        request.fillLocationDetails(adPreferences, context);
        return request;
    }

    protected abstract Object e();

    protected abstract boolean a(Object response);

    // Sends the request and handles the response
    protected boolean d() {
        // Sending and handling both happen on the calling thread, which c makes the worker thread.
        return a(e());
    }

    protected void a(Boolean result) {
        // On success nothing happens here. On failure the stored errorMessage is copied to the ad
        // before the listener hears of it.
        if (!result) {
            ad.setErrorMessage(errorMessage);
            adListener.onFailedToReceiveAd(ad);
        }
    }

    public void c() {
        // Each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = d();
                // The Handler is bound to the main looper, so a(Boolean) and the listener run on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        a(Boolean.valueOf(result));
                    }
                });
            }
        }).start();
    }
}
