/*
 * Holds one native ad's fixed texts and image references, while subclasses supply click and
 * impression tracking. registerView ties the ad to the app's view: the first call tracks the
 * impression and reports it to Native's controller under the ad's request index, and every call
 * sets a click listener that calls trackClick. The dialog helpers let a subclass show a spinner
 * while a click is handled and clear it afterwards.
 */
package com.appodeal.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

// a loaded native ad: its texts and images, and the tracking of its impression and clicks
public abstract class NativeAdBase {
    private final int adPosition;
    private final AdNetworkWrapper wrapper;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String icon;
    private final String image;
    private boolean impressionTracked;
    protected ProgressDialog progressDialog;

    protected NativeAdBase(int adPosition, AdNetworkWrapper wrapper, String title, String description, String callToAction,
                           String icon, String image) {
        this.adPosition = adPosition;
        this.wrapper = wrapper;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.image = image;
    }

    protected abstract void trackClick(View view);

    protected abstract void trackImpression(View view);

    public abstract boolean containsVideo();

    public abstract String getAdProvider();

    // the app shows the ad in the view: its impression is tracked once, and its clicks
    public void registerView(View view) {
        // The flag counts the impression once per ad even when the ad is bound to several views in
        // turn, as in a recycled list; the click listener is still set on each view.
        if (!impressionTracked) {
            impressionTracked = true;
            trackImpression(view);
            Native.getController().onAdShown(adPosition, wrapper, this);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                trackClick(clicked);
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public float getRating() {
        return 0;
    }

    public boolean hasImage() {
        // Only a null image counts as missing.
        return image != null;
    }

    public String getClickAction() {
        return null;
    }

    protected String getVideoUrl() {
        return null;
    }

    public int getIdHash() {
        return hashCode();
    }

    // a spinner while the click opens its target
    protected void showProgressDialog(Context context) {
        try {
            // Indeterminate spinner with no title or message; show can throw, for example when the
            // context is not a running activity, so the error is logged and the field keeps its
            // earlier value.
            progressDialog = ProgressDialog.show(context, null, null, true);
        } catch (Exception e) {
            Appodeal.a(e);
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
