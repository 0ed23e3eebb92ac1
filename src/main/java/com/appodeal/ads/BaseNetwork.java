/*
 * Base for banner networks. A subclass loads for a request index, and the MRAID callbacks built
 * here report loaded, no fill and clicks to BannerConfig under that same index. show then moves
 * getView's view into the activity at a density-scaled 300 by 250 size, centred. Subclasses supply
 * loading, the view and its release, and may override the defaults for the rest.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;

// a 300x250 network: loads a banner view for a placement of BannerConfig
public abstract class BaseNetwork {
    protected String adUnitId;
    private String id;

    public abstract void loadAd(Activity activity, int requestId, int adTypeId) throws JSONException;

    public abstract ViewGroup getView();

    // releases the banner view
    public abstract void release();

    // size of the banner in pixels
    public int getWidth() {
        // Scales the dp size by the screen density of Appodeal.d_3, which must be set first; at
        // density 2.0 this gives 600 by 500 pixels, rounded to the nearest integer.
        return Math.round(300 * AdUtils.getDensity(Appodeal.d_3));
    }

    public int getHeight() {
        return Math.round(250 * AdUtils.getDensity(Appodeal.d_3));
    }

    public boolean isSupported() {
        return false;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return id;
    }

    public void setDebugLogging(boolean loggingEnabled) {
    }

    public String[] getDependencies() {
        return new String[0];
    }

    public Pair<String, Pair<String, String>> getSdkInfo() {
        return null;
    }

    // puts the loaded banner in the middle of the activity's screen
    public void show(Activity activity, AdInstance ad, int adTypeId, boolean uiClear) {
        ViewGroup view = getView();
        // A view can have only one parent, so it is detached from any earlier container first;
        // addContentView would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        activity.addContentView(view, new FrameLayout.LayoutParams(getWidth(), getHeight(), Gravity.CENTER));
    }

    // an MRAID banner view for the markup whose events reach the controller
    protected MRAIDView createMraidView(final Context context, final AdInstance ad, final int requestId, final int adTypeId,
                                        String baseUrl, long closeDelay, int width, int height, boolean closable) {
        // Built with baseUrl, the adUnitId field and an empty array; an open-browser request
        // counts the click before it opens the URL in a new task, which the flag allows even when
        // the context is not an activity.
        return new MRAIDView(context, baseUrl, adUnitId, new String[0], new MRAIDViewListener() {
            @Override
            public void mraidViewLoaded(MRAIDView view) {
                BannerConfig.getInstance().onLoaded(requestId, adTypeId, ad);
            }

            @Override
            public void mraidViewNoFill(MRAIDView view) {
                BannerConfig.getInstance().onFailed(requestId, adTypeId, ad);
            }
        }, new MRAIDNativeFeatureListener() {
            @Override
            public void mraidNativeFeatureOpenBrowser(String url) {
                BannerConfig.getInstance().onClicked(requestId, ad);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
