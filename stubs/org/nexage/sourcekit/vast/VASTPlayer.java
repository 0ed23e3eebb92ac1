// Stand-in for the Nexage source kit's VASTPlayer (outside code, not here): ready for VAST data, else error; play: complete, dismiss.
package org.nexage.sourcekit.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VASTPlayer {
    private static final int ERROR_NO_DATA = 1;

    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastComplete();

        void vastDismiss();
    }

    private boolean ready;

    public VASTPlayer(Context context) {
    }

    public void setPrecache(boolean precache) {
    }

    public void setXmlUrl(String xmlUrl) {
    }

    public void setCloseTime(int closeTime) {
    }

    public void setMaxDuration(int maxDuration) {
    }

    public void setDisableLongVideo(boolean disableLongVideo) {
    }

    public void loadVideoWithData(String xmlData, final VASTPlayerListener listener) {
        ready = xmlData != null && !xmlData.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ready) {
                listener.vastReady();
            } else {
                listener.vastError(ERROR_NO_DATA);
            }
        });
    }

    public boolean checkFile() {
        return ready;
    }

    // kind: the caller's ad type (com.appodeal.ads.AdTypes.Kind), passed through untouched
    public void play(Object kind, boolean skippable, final VASTPlayerListener listener) {
        if (!ready) return;
        ready = false;
        // Complete and dismiss fire at once with no video played; the real player reports them
        // only after playback ends and the user leaves it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.vastComplete();
            listener.vastDismiss();
        });
    }
}
