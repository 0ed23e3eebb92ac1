// Stand-in for the Yandex Mobile Ads SDK's AdView (outside code, not here): a plain banner view; loadAd loads for a block id, else fails.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String blockId;
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        // the stand-in never refreshes on its own
    }

    public void loadAd(AdRequest request) {
        final String id = blockId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (id == null || id.isEmpty()) {
                listener.onAdFailedToLoad(new AdRequestError());
            } else {
                // Success adds no ad content to the view, unlike Yandex's AdView.
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
