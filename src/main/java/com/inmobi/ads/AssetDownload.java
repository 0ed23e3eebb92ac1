package com.inmobi.ads;

/**
 * An asset to download into the cache folder for an ad, and how long its download took.
 */
public class AssetDownload {
    private final String b;
    private final String e;
    private long a;

    public AssetDownload(String url, String payload) {
        this.b = url;
        this.e = payload;
    }

    public String b() {
        return b;
    }

    public long a() {
        return a;
    }

    public void a(long downloadMillis) {
        this.a = downloadMillis;
    }

    public String e() {
        return e;
    }
}
