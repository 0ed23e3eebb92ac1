/*
 * Runs StartApp rewarded video through the VideoConfig pipeline. getInstance lazily builds one
 * shared AdNetworkInstance. load initialises the StartApp SDK with the app id from the request,
 * turns off its splash screen, creates a new StartAppAd and attaches one StartAppVideoListener for
 * both load events and video completion. show displays that ad with the same listener, so display,
 * click and close events reach VideoConfig through it. isSelfManaged reports true.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import decoder.StringDecoder;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONException;

public class StartAppRewardedAdapter extends AdNetwork {
    private static AdNetworkInstance sharedAdapter;
    @VisibleForTesting
    StartAppAd startAppAd;
    @VisibleForTesting
    StartAppVideoListener adListener;

    public static AdNetworkInstance getInstance(String name, String[] required) {
        if (sharedAdapter == null) {
            AdNetwork adapter = null;
            if (AdUtils.isAvailable(required)) {
                adapter = new com.appodeal.ads.adapters.StartAppRewardedAdapter();
                adapter.init(name);
            }
            // If the required check fails, the instance still exists but holds a null adapter.
            sharedAdapter = new AdNetworkInstance(name, getRequiredKeys(), adapter);
        }
        return sharedAdapter;
    }

    private static String[] getRequiredKeys() {
        return new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
    }

    @Override
    public void show(Activity activity, int i) {
        // There is no null check here, so show needs an earlier load on API 16 or higher, because
        // startAppAd and adListener are assigned only there.
        startAppAd.showAd(adListener);
    }

    @Override
    public void load(Activity activity, final int i, final int requestCode) throws JSONException {
        // Below API 16 the load fails at once through VideoConfig, without touching the StartApp
        // SDK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            VideoConfig.getInstance().onLoadFailed(i, requestCode, sharedAdapter);
        } else {
            String app_id = VideoConfig.requests.get(i).params.getString(StringDecoder.decode(""));
            StartAppSDK.init(activity, app_id, false);
            StartAppAd.disableSplash();

            // Each load replaces startAppAd and adListener, so show uses the ad and indexes from
            // the most recent load.
            startAppAd = new StartAppAd(activity);

            adListener = new StartAppVideoListener(sharedAdapter, i, requestCode);
            startAppAd.setVideoListener(adListener);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adListener);
        }
    }

    @Override
    public String getSdkVersion() {
        return StartAppNetwork.getVersion();
    }

    @Override
    public boolean isSelfManaged() {
        return true;
    }
}
