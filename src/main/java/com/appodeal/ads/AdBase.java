/*
 * Subclasses implement load and show, and may override the activity and settings hooks, whose
 * defaults do nothing or return null or false. The helpers check a fetched response, build a
 * tracker, and build an MRAID interstitial. That interstitial reports load, no-fill, close and
 * click to the RewardedConfig singleton with the request's adIndex and holder.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appodeal.ads.utils.AdResponse;
import com.appodeal.ads.utils.storage.AdTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

// an interstitial network: loads an ad for a request of RewardedConfig and shows it
public abstract class AdBase {
    // markup of the loaded ad, for the networks that render it themselves
    protected String adContent;
    private String name;

    public abstract void load(Activity activity, int adIndex, int type) throws JSONException;

    public abstract void show(Activity activity, int adIndex);

    // shows the ad inside the interstitial activity that show opened
    public void showInActivity(InterstitialActivity activity, int adIndex) {
    }

    /**
     * Returns null unless overridden; the hide handler then passes null to the tracker and
     * finishes no activity.
     */
    public InterstitialActivity getActivity() {
        return null;
    }

    public void clearActivity() {
    }

    public boolean isCacheable() {
        return false;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns what setName stored; null until then.
     */
    public String getAdapterName() {
        return name;
    }

    public void setAdInfo(String adInfo) {
    }

    // the ad's display is over
    public void onFinished() {
    }

    // a fetched ad is usable only with markup
    protected void validate(AdResponse response) {
        // Null response, null markup and empty markup all throw IllegalStateException; markup of
        // only spaces passes, since isEmpty checks only the length.
        if (response == null || response.getMarkup() == null || response.getMarkup().isEmpty()) {
            throw new IllegalStateException();
        }
    }

    protected AdTracker createTracker(Activity activity, JSONObject settings, String markup) {
        return new AdTracker(settings, markup);
    }

    protected MRAIDInterstitial createMraidInterstitial(Context context, AdNetworkHolder holder, int adIndex, int type,
                                                        String htmlMarkup, long timestamp, int width, int height, boolean allowSkip) {
        // The short form uses no tracker, no extras, option false and allowClose true, so hiding
        // stops no tracker.
        return createMraidInterstitial(context, holder, adIndex, type, htmlMarkup, timestamp, width, height, allowSkip,
                null, null, false, true);
    }

    // an MRAID interstitial for adContent whose events reach the controller; its viewability tracker stops when it hides
    protected MRAIDInterstitial createMraidInterstitial(final Context context, final AdNetworkHolder holder, final int adIndex,
                                                        final int type, String htmlMarkup, long timestamp, int width, int height,
                                                        boolean allowSkip, final AdTracker tracker, String extras, boolean option,
                                                        boolean allowClose) {
        MRAIDInterstitialListener listener = new MRAIDInterstitialListener() {
            @Override
            public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
                RewardedConfig.getInstance().onLoaded(adIndex, type, holder);
            }

            @Override
            public void mraidInterstitialNoFill(MRAIDInterstitial interstitial) {
                RewardedConfig.getInstance().onLoadFailed(adIndex, type, holder);
            }

            @Override
            public void mraidInterstitialShow(MRAIDInterstitial interstitial) {
            }

            @Override
            public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
                if (tracker != null) {
                    tracker.stop(getActivity());
                }
                // The tracker is stopped first, while getActivity may still return the activity.
                // clearActivity runs last, after finish, so later calls see no activity.
                RewardedConfig.getInstance().onClosed(adIndex, holder);
                onFinished();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                clearActivity();
            }
        };
        MRAIDNativeFeatureListener featureListener = new MRAIDNativeFeatureListener() {
            @Override
            public void mraidNativeFeatureOpenBrowser(String url) {
                // The click is reported before the browser opens, so it counts even if
                // startActivity throws.
                RewardedConfig.getInstance().onClicked(adIndex, holder);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because the context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // The markup shown is read from the adContent field, so a subclass must set it before this
        // call.
        return new MRAIDInterstitial(context, extras, adContent, new String[0], width, height, listener, featureListener,
                allowSkip, 0, option, allowClose);
    }
}
