package com.inmobi.ads;

import java.util.List;

/**
 * A parsed VAST response: media files, trackers and companions.
 */
public interface VastModel {
    String a();

    String b();

    void a(String url);

    List<bn> d();

    List<AssetHint> e();

    List<VastExtension> f();

    VastExtension g();

    void a(VastExtension extension);
}
