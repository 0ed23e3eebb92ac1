/*
 * Subclasses load a banner, expose it through getView and release it in destroy. show moves that
 * view onto the activity's content at full width and the stored dp height. createMraidView builds
 * an MRAID banner whose load, no-fill and click events go to the InterstitialConfig singleton with
 * the request's adIndex and controller.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;

// a banner network: loads a banner view for a request of InterstitialConfig
public abstract class AdNetworkBase {
    // height of the loaded banner in dp
    protected int height;
    // markup of the loaded banner, for the networks that render it themselves
    protected String adContent;
    private String networkName;

    public abstract void load(Activity activity, int adIndex, int type) throws JSONException;

    public abstract ViewGroup getView();

    // releases the banner view
    public abstract void destroy();

    public int getHeight() {
        return height;
    }

    public boolean isRefreshable() {
        return false;
    }

    public void setLogging(boolean loggingEnabled) {
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Returns the name set by setNetworkName, not a version; null until set.
     */
    public String getVersion() {
        return networkName;
    }

    public String[] getPermissions() {
        return new String[0];
    }

    public Pair<String, Pair<String, String>> getSdkVersionInfo() {
        return null;
    }

    // puts the loaded banner on the activity's screen
    public void show(Activity activity, AdController adController, int adIndex, InterstitialConfig.DisplayOptions options,
                     boolean animate, InterstitialConfig.DisplayOptions previousOptions) {
        // getView must not return null here, and options must not be null, since its gravity
        // places the banner.
        ViewGroup view = getView();
        // A view has only one parent, so it is taken off any earlier one before addContentView,
        // which would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The pixel height is the dp height times density, rounded: 50 dp at density 2.75 gives
        // 137.5, which rounds to 138.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(height * AdUtils.getDensity(activity)), options.gravity);
        activity.addContentView(view, params);
    }

    // an MRAID banner view for adContent whose events reach the controller
    protected MRAIDView createMraidView(final Context context, final AdController adController, final int adIndex, final int type,
                                        String baseUrl, long closeDelay, int width, int height, boolean closable) {
        // The markup comes from the adContent field, which must be set before this call.
        return new MRAIDView(context, baseUrl, adContent, new String[0], new MRAIDViewListener() {
            @Override
            public void mraidViewLoaded(MRAIDView view) {
                InterstitialConfig.getInstance().onLoaded(adIndex, type, adController);
            }

            @Override
            public void mraidViewNoFill(MRAIDView view) {
                InterstitialConfig.getInstance().onFailed(adIndex, type, adController);
            }
        }, new MRAIDNativeFeatureListener() {
            @Override
            public void mraidNativeFeatureOpenBrowser(String url) {
                // The click is reported before the browser opens; NEW_TASK lets a context that is
                // not an Activity start it.
                InterstitialConfig.getInstance().onClicked(adIndex, adController);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
