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
public abstract class c_2 {

    protected final Context a_4;
    protected final Ad b_3;
    protected final AdEventListener e_3;
    // error message of the last failure
    protected String g;
    private final AdPreferences adPreferences;
    private final AdPreferences.Placement placement;

    public c_2(Context context, Ad ad, AdPreferences adPreferences, SodaPreferences sodaPreferences,
            AdEventListener adListener, AdPreferences.Placement placement) {
        this.a_4 = context;
        this.b_3 = ad;
        this.adPreferences = adPreferences;
        this.e_3 = adListener;
        this.placement = placement;
    }

    // Builds the ad request
    protected GetAdRequest a() {
        GetAdRequest request = new GetAdRequest(placement);
        request.fillApplicationDetails(a_4, adPreferences);
        request.fillLocationDetails(adPreferences, a_4);
        return request;
    }

    protected abstract Object e();

    protected abstract boolean a(Object response);

    // Sends the request and handles the response
    protected boolean d() {
        return a(e());
    }

    protected void a(Boolean result) {
        if (!result) {
            b_3.setErrorMessage(g);
            e_3.onFailedToReceiveAd(b_3);
        }
    }

    public void c() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = d();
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
