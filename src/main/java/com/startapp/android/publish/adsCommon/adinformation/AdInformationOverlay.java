/*
 * Creates the ad-information button as an ImageView with a content description and pins it to the
 * top right of a RelativeLayout. b reports whether it is currently shown, and d hides it.
 */
package com.startapp.android.publish.adsCommon.adinformation;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.model.AdPreferences;

/**
 * The "about this ad" button laid over a shown ad.
 */
public class AdInformationOverlay {

    public enum Mode {
        REGULAR
    }

    private final ImageView view;

    public AdInformationOverlay(Activity activity, Mode mode, AdPreferences.Placement placement,
            AdInformation adInformation) {
        view = new ImageView(activity);
        view.setContentDescription(NativeBridge.spu(""));
    }

    public void addTo(RelativeLayout layout) {
        // The button wraps its content and is pinned to the parent's top and right edges.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(view, params);
    }

    // whether it is shown
    public boolean b() {
        // Returns false before addTo is called and after d is called, because visibility alone is
        // not enough.
        return view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    // hides it
    public void d() {
        // GONE hides the button and frees its space, but the view stays attached to its parent.
        view.setVisibility(View.GONE);
    }
}
