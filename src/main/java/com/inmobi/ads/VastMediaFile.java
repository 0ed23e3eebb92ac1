package com.inmobi.ads;

/**
 * A VAST media file: its URL, bitrate and the data it takes per play.
 */
public class VastMediaFile {
    /**
     * The data one play of this file takes; it stays 0 until VastResponse.getVastUrl works it out.
     */
    private final String url;
    private final int bitrate;
    private double ppi;

    public VastMediaFile(String url, int bitrate) {
        this.url = url;
        this.bitrate = bitrate;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setPpi(double ppi) {
        this.ppi = ppi;
    }

    public double getPpi() {
        return ppi;
    }
}
