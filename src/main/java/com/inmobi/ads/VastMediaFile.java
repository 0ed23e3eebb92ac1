package com.inmobi.ads;

/**
 * A VAST media file: its URL, bitrate and the data it takes per play.
 */
public class VastMediaFile {
    private final String a;
    private final int b;
    private double c;

    public VastMediaFile(String url, int bitrate) {
        this.a = url;
        this.b = bitrate;
    }

    public String a() {
        return a;
    }

    public int b() {
        return b;
    }

    public void a(double ppi) {
        this.c = ppi;
    }

    public double c() {
        return c;
    }
}
