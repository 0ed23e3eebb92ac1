package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Sends an ad's impression URLs once it has been shown for the delay, or at once when it is clicked.
 */
public class ImpressionSender {

    private final Context context;
    private final String[] urls;
    private final com.startapp.android.publish.adsCommon.c.TrackingParams params;
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URLs go out at most once, however often a(true) is called.
     */
    private boolean sent;
    private final Runnable send = new Runnable() {
        @Override
        public void run() {
            a(true);
        }
    };

    public ImpressionSender(Context context, String[] urls, com.startapp.android.publish.adsCommon.c.TrackingParams params, long delay) {
        this.context = context;
        this.urls = urls;
        this.params = params;
        this.delay = delay;
    }

    // starts the delay
    public void a() {
        // Removing first keeps one pending send, so calling a() again restarts the delay.
        handler.removeCallbacks(send);
        handler.postDelayed(send, delay);
    }

    // stops the delay, sending now if asked
    public void a(boolean sendNow) {
        handler.removeCallbacks(send);
        if (sendNow && !sent) {
            sent = true;
            // Null urls still mark it sent, so later calls send nothing.
            if (urls != null) {
                for (String url : urls) {
                    ClickUtils.sendTrackingUrl(context, url, params);
                }
            }
        }
    }

    /**
     * Cancels the pending send without marking it sent, so a() can start it again.
     */
    public void b() {
        handler.removeCallbacks(send);
    }
}
