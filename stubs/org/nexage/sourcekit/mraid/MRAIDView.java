// Stand-in for the Nexage source kit's MRAIDView (outside code, not here): a plain view; load: loaded for markup, no fill for none.
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MRAIDView extends FrameLayout {
    private final String data;
    private MRAIDViewListener listener;

    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                     MRAIDViewListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        super(context);
        this.data = data;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (data != null && !data.isEmpty()) {
                listener.mraidViewLoaded(this);
            } else {
                listener.mraidViewNoFill(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
