/*
 * Sends an ad network request on a background task and passes the outcome to a ResponseListener.
 * send stamps the start time and starts an AsyncNetworkTask with this object as its callback,
 * which then calls onSuccess or onFailure. Both wrap the reply in an AdResponse, record sizes with
 * SignalsManager and hand the AdResponse to the listener. Metrics and listener calls sit in
 * separate try blocks, so a metrics failure still lets the listener run.
 */
package com.inmobi.ads;

import android.os.SystemClock;

import bcegp.SXbbk;

import com.inmobi.commons.core.network.AsyncNetworkTask;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.signals.SignalsManager;

final class AdRequestCallback implements AsyncNetworkTask.NetworkCallback {
    private static final String logTag = AdRequestCallback.class.getSimpleName();

    private AdNetworkRequest adUnit;
    private ResponseListener listener;
    /**
     * Set by send and subtracted in onSuccess, so send must run before any callback for the
     * latency to mean anything.
     */
    private long requestStartTime = 0;

    public AdRequestCallback(AdNetworkRequest adUnit, ResponseListener listener) {
        this.adUnit = adUnit;
        this.listener = listener;
    }

    public void send() {
        requestStartTime = SystemClock.elapsedRealtime();
        new AsyncNetworkTask(adUnit, this).execute();
    }

    @Override
    public void onSuccess(NetworkResponse response) {
        AdResponse adResponse = new AdResponse(adUnit, response);
        try {

            SignalsManager.getInstance().recordRequestSize(adUnit.getRequestSize());
            SignalsManager.getInstance().recordResponseSize(response.getResponseSize());
            // elapsedRealtime is in milliseconds and is not moved by wall-clock changes; a start
            // of 1,000 and a reading of 1,350 give 350 ms.
            long latency = SystemClock.elapsedRealtime() - requestStartTime;
            SignalsManager.getInstance().recordNetworkTime(latency);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + e.getMessage());
        }
        try {
            listener.onAdFetchSucceeded(adResponse);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + e.getMessage());
        }
    }

    @Override
    public void onFailure(NetworkResponse response) {
        AdResponse adResponse = new AdResponse(adUnit, response);
        // The failure path records sizes but no network time.
        Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + adResponse.getError().getErrorMessage());
        try {
            SignalsManager.getInstance().recordRequestSize(adUnit.getRequestSize());
            SignalsManager.getInstance().recordResponseSize(response.getResponseSize());
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + e.getMessage());
        }
        try {
            listener.onAdFetchFailed(adResponse);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + e.getMessage());
        }
    }

    public interface ResponseListener {
        void onAdFetchSucceeded(AdResponse response);

        void onAdFetchFailed(AdResponse response);
    }
}
