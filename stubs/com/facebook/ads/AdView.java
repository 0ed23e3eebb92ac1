// Stand-in for the Facebook Audience Network SDK's AdView (outside code, not here): a plain banner view; loads for a placement id, else error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void disableAutoRefresh() {
        // the stand-in never refreshes on its own
    }

    public void loadAd() {
        final AdListener loadListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                loadListener.onError(this, new AdError());
            } else {
                loadListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
