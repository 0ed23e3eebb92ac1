package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The view of a timer asset: once its duration has passed it tells its listener.
 */
class NativeStrandTimerView extends View {
    interface a {
        void a();
    }

    private final long a;

    NativeStrandTimerView(Context context, long durationMillis) {
        super(context);
        this.a = durationMillis;
    }

    /**
     * Each call posts its own notification to the main thread after the duration. Nothing here
     * cancels it, so two calls notify twice.
     */
    void setTimerEventsListener(final a listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        }, a);
    }
}
