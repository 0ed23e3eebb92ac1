// Stand-in for the Millennial Media SDK's InlineAd (outside code, not here): an inline ad (it draws nothing in the caller's container); loads for a placement id.
package com.millennialmedia;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class InlineAd {
    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);
    }

    public static final class InlineErrorStatus {
    }

    public static final class AdSize {
        public static final AdSize MEDIUM_RECTANGLE = new AdSize();

        private AdSize() {
        }
    }

    public static final class InlineAdMetadata {
        public InlineAdMetadata setAdSize(AdSize adSize) {
            return this;
        }
    }

    private final String placementId;
    private InlineListener listener;

    private InlineAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The container is ignored and nothing is added to it, unlike the real SDK, which shows the ad
     * inside that container.
     */
    public static InlineAd createInstance(String placementId, ViewGroup container) {
        return new InlineAd(placementId);
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    public void request(InlineAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onRequestFailed(this, new InlineErrorStatus());
            } else {
                listener.onRequestSucceeded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
