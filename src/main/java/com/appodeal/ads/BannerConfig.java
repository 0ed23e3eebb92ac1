/*
 * Records what happens for each placement index in a static list: which ad instances loaded or
 * failed, the newest loaded view and its height, and whether a click happened. Network callbacks
 * reach the lazily created shared instance, so the list must already hold a placement at the index
 * a callback passes, or get throws IndexOutOfBoundsException.
 */
package com.appodeal.ads;

import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BannerConfig {

    public static boolean enabled;

    // 300x250 placements by index; each keeps what its networks reported
    public static final List<Placement> placements = new ArrayList<>();
    private static BannerConfig instance;

    public static class Placement {
        public JSONObject params;
        public List<AdInstance> loaded = new ArrayList<>();
        public List<AdInstance> failed = new ArrayList<>();
        // the loaded banner and its height in pixels
        public ViewGroup view;
        public int height;
        public boolean clicked;

        public Placement(JSONObject params) {
            this.params = params;
        }
    }

    public static BannerConfig getInstance() {
        if (instance == null) {
            instance = new BannerConfig();
        }
        return instance;
    }

    /**
     * Each load replaces view and height, so they belong to the latest network that loaded, while
     * the loaded list keeps every one of them in arrival order.
     */
    public void onLoaded(int requestId, int adTypeId, AdInstance ad) {
        Placement placement = placements.get(requestId);
        placement.loaded.add(ad);
        placement.view = ad.getNetwork().getView();
        placement.height = ad.getNetwork().getHeight();
    }

    public void onFailed(int requestId, int adTypeId, AdInstance ad) {
        placements.get(requestId).failed.add(ad);
    }

    public void onClicked(int requestId, AdInstance ad) {
        placements.get(requestId).clicked = true;
    }
}
