package com.inmobi.ads;

/**
 * An asset to download into the cache folder for an ad, and how long its download took.
 */
public class AssetDownload {
    private final String url;
    private final String payload;
    /**
     * Stays 0 until setDownloadMillis is called.
     */
    private long downloadMillis;

    public AssetDownload(String url, String payload) {
        this.url = url;
        this.payload = payload;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloadMillis() {
        return downloadMillis;
    }

    public void setDownloadMillis(long downloadMillis) {
        this.downloadMillis = downloadMillis;
    }

    public String getPayload() {
        return payload;
    }
}
