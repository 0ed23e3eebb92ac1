// Stand-in for the Amazon Mobile Ads SDK's AdLayout (outside code, not here): a plain banner view; loads once an app key is registered.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;

    public AdLayout(Context context, AdSize size) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        final boolean keyed = AdRegistration.hasAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (keyed) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad(this, new AdError());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
