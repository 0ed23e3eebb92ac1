/*
 * Base of a full-screen adapter: subclasses implement load and show, and override the hooks. The
 * defaults report no video activity, no SDK version, not cacheable, not self-managed, not
 * available, and active. validate and createTracker serve subclasses while they load.
 */
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.AdResponse;
import com.appodeal.ads.utils.DataFetcher;
import com.appodeal.ads.utils.storage.AdTracker;

import org.json.JSONException;
import org.json.JSONObject;

// base of a full-screen (video, rewarded) adapter: loads and shows the ad of one ad network
public abstract class AdNetwork {
    protected String name;
    protected String markup;
    protected String adContent;
    protected String placementId;

    public abstract void load(Activity activity, int requestId, int adType) throws JSONException;

    public abstract void show(Activity activity, int requestId);

    /**
     * Sets only name; markup, adContent and placementId stay null until a subclass fills them.
     */
    public void init(String name) {
        this.name = name;
    }

    // plays the loaded ad inside the video activity
    public void play(VideoActivity activity, int requestId) {
    }

    public void release() {
    }

    public VideoActivity getVideoActivity() {
        return null;
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isSelfManaged() {
        return false;
    }

    /**
     * False here; a subclass reports that it can show by overriding this.
     */
    public boolean isAvailable() {
        return false;
    }

    public boolean isActive() {
        return true;
    }

    public void setActive(boolean active) {
    }

    public void setLogEnabled(boolean value) {
    }

    public String getSdkVersion() {
        return null;
    }

    public void setFetcher(DataFetcher fetcher) {
    }

    // a fetched ad is usable only with markup
    protected void validate(AdResponse response) {
        // Null response, null markup or empty markup throws IllegalStateException, as
        // AdBase.validate does.
        if (response == null || response.getMarkup() == null || response.getMarkup().isEmpty()) {
            throw new IllegalStateException();
        }
    }

    protected AdTracker createTracker(Activity activity, JSONObject settings, String markup) {
        return new AdTracker(settings, markup);
    }
}
