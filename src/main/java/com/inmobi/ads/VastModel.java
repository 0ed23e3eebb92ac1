package com.inmobi.ads;

import java.util.List;

/**
 * A parsed VAST response: media files, trackers and companions.
 */
public interface VastModel {
    String getTrackingId();

    String getVastUrl();

    /**
     * Replaces the chosen media URL; VastResponse ignores the call until a URL has been chosen.
     */
    void a(String url);

    List<VastMediaFile> d();

    List<AssetHint> getAssetHints();

    List<VastExtension> getExtensions();

    VastExtension getVastExtension();

    void a(VastExtension extension);
}
