/*
 * Requests sit in a static list by index, and each adapter callback finds its request by that
 * index and sets one flag on it. Load and failure also record the reporting network, which is how
 * VideoActivity reaches its adapter later. showFailed is shared by all requests, and the instance
 * is created once under the class lock.
 */
package com.appodeal.ads;

import com.appodeal.ads.frequency.FrequencyEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// the video and rewarded video controller: its requests, and what the adapters report for each
public class VideoConfig {

    public static boolean enabled;
    public static int delayMillis;

    public static final List<Request> requests = new ArrayList<>();
    public static FrequencyEntry currentSegment;
    public static boolean trackParams;
    public static int maxDuration;
    public static boolean disableLongVideo;

    private static VideoConfig instance;

    public boolean showFailed;

    // one ad request: the network's settings from the server and how far it got
    public static class Request {
        public final JSONObject params;
        public int segmentId;
        public AdNetworkInstance network;
        public boolean loaded;
        public boolean failed;
        public boolean shown;
        public boolean clicked;
        public boolean closed;
        public boolean finished;

        public Request(JSONObject params) {
            this.params = params;
        }

        public void reset() {
            network = null;
            // The chained assignment clears all six flags together; params and segmentId survive,
            // so the request can load again with the same server settings.
            loaded = failed = shown = clicked = closed = finished = false;
        }
    }

    public static synchronized VideoConfig getInstance() {
        if (instance == null) {
            instance = new VideoConfig();
        }
        return instance;
    }

    public void onLoaded(int requestId, int adType, AdNetworkInstance network) {
        Request request = requests.get(requestId);
        request.network = network;
        request.loaded = true;
    }

    public void onLoadFailed(int requestId, int adType, AdNetworkInstance network) {
        Request request = requests.get(requestId);
        request.network = network;
        // A failure also replaces network, so after a failed retry network points at the failing
        // adapter, and loaded can still be true from an earlier load.
        request.failed = true;
    }

    public void onShown(int requestId, AdNetworkInstance network) {
        requests.get(requestId).shown = true;
    }

    public void onClicked(int requestId, AdNetworkInstance network) {
        requests.get(requestId).clicked = true;
    }

    public void onClosed(int requestId, AdNetworkInstance network) {
        requests.get(requestId).closed = true;
    }

    public void onFinished(int requestId, AdNetworkInstance network) {
        requests.get(requestId).finished = true;
    }

    public void onShowFailed(boolean value) {
        showFailed = value;
    }
}
