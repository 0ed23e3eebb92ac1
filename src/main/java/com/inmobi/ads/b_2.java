package com.inmobi.ads;

/**
 * An asset to download into the cache folder, and how long its download took.
 */
public class b_2 {
    private final String b;
    private long a;

    public b_2(String url) {
        this.b = url;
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
}
