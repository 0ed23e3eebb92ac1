/*
 * Sends an ad request, checks the response and reports the outcome, with at most one retry when
 * filtering leaves no ads. e() builds the request from the subclass-supplied a(), attaches the
 * excluded-package set and returns the response or null. a(Object) validates that response,
 * filters its ads against installed apps and stores them on the JsonAd. a(Boolean) broadcasts the
 * result and, on success, hands the ad to the subclass hook and then the listener. The retries
 * counter and the excludedPackages set live on the task, so a retry reuses the same exclusion set.
 */
package com.startapp.android.publish.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.AdRequestTask;
import com.startapp.android.publish.adsCommon.JsonAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.Constants;
import com.startapp.android.publish.common.LocalBroadcastHelper;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.NetworkException;
import com.startapp.android.publish.common.network.NetworkRequester;
import com.startapp.android.publish.common.model.AdDetails;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;
import com.startapp.android.publish.common.model.GetAdResponse;
import com.startapp.android.publish.common.model.SodaPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ad request task. Each deriving class handles the received ad in
 * {@link #a(Ad)} according to the Ad type.
 */
public abstract class AdLoadTask extends AdRequestTask {

    // number of retries done
    private int retries = 0;
    // package names excluded from the ad request
    private Set<String> excludedPackages = new HashSet<String>();

    public AdLoadTask(Context context, Ad ad, AdPreferences adPreferences, SodaPreferences sodaPreferences,
                         AdEventListener adListener, AdPreferences.Placement placement) {
        super(context, ad, adPreferences, sodaPreferences, adListener, placement);
    }

    // Send the ad request
    @Override
    protected Object e() {
        GetAdRequest adRequest = a();
        GetAdResponse adResponse = null;
        if (adRequest != null) {
            // Seeds the exclusions with this app's own package once; on a retry the set is already
            // non-empty and is sent as it stands.
            if (excludedPackages.size() == 0) {
                excludedPackages.add(context.getPackageName());
            }
            if (retries > 0) {
                adRequest.setEngInclude(false);
            }
            adRequest.setPackageExclude(excludedPackages);
            // This call sets the final value: engagement inclusion is on only when retries is 0,
            // so only the first attempt sends it.
            adRequest.setEngInclude((retries == 0));
            // A network failure is logged and its message kept in errorMessage, leaving the
            // response null so a(Object) reports failure.
            try {
                adResponse = NetworkRequester.sendRequest(context, Constants.getUrl(Constants.ApiType.JSON),
                        adRequest, null, GetAdResponse.class);
            } catch (NetworkException e) {
                Logger.log(NativeBridge.spu(""), Log.ERROR, NativeBridge.spu(""), e);
                errorMessage = e.getMessage();
            }
        }
        return (adResponse);
    }

    @Override
    protected boolean a(Object response) {
        boolean success = false;
        GetAdResponse br = (GetAdResponse) response;
        // A null here covers both a null request from a() and a failed network call.
        if (response == null) {
            errorMessage = NativeBridge.spu("");
            Logger.log(NativeBridge.spu(""), Log.ERROR, NativeBridge.spu(""));
        } else if (!br.isValidResponse()) {
            errorMessage = br.getErrorMessage();
            Logger.log(NativeBridge.spu(""), Log.ERROR, NativeBridge.spu("") + errorMessage
                    + NativeBridge.spu(""));
        } else {
            JsonAd dAd = (JsonAd) ad;
            // The filter gets the current retry count and the shared exclusion set along with the
            // response's ads.
            List<AdDetails> filtered = com.startapp.android.publish.adsCommon.b.InstalledAppsFilter.filter(context,
                    br.getAdsDetails(), retries, excludedPackages);
            dAd.setAdsDetails(filtered);
            dAd.setAdInfoOverride(br.getAdInfoOverride());
            // Success is judged on the response's own list, not on filtered: for example, three
            // ads that are all filtered out still set success to true before the retry check
            // below.
            success = br.getAdsDetails() != null && br.getAdsDetails().size() > 0;
            if (!success) {
                errorMessage = NativeBridge.spu("");
            }
            // Retry once if no ads are left after filtering
            if (filtered.size() == 0 && retries == 0) {
                Logger.log(NativeBridge.spu(""), Log.DEBUG, NativeBridge.spu(""));
                success = retry();
            }
        }
        return success;
    }

    private boolean retry() {
        // Raising the count before d() makes the next e() send engagement inclusion off and keeps
        // a later empty result from retrying again.
        retries += 1;
        return d();
    }

    // Broadcast the load result
    @Override
    protected void a(Boolean result) {
        super.a(result);
        // The local broadcast carries the ad's hashCode and the boolean result.
        Intent intent = new Intent(NativeBridge.spu(""));
        intent.putExtra(NativeBridge.spu(""), ad.hashCode());
        intent.putExtra(NativeBridge.spu(""), result);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        // On success the subclass hook runs before the listener is told, so the ad is handled by
        // its type first.
        if (result) {
            a((JsonAd) ad);
            adListener.onReceiveAd(ad);
        }
    }

    /**
     * Implemented per ad type to take the loaded ad; a(Boolean) calls it only after a successful
     * load.
     */
    protected abstract void a(com.startapp.android.publish.adsCommon.Ad ad);
}
