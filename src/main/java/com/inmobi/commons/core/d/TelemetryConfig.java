/*
 * Config section for telemetry settings: a server URL, six integer limits, a retention period in
 * seconds and an EventConfig holding the enabled flag, priority and allowed flag. populate reads
 * every value with the required JSON getters, so a missing key throws JSONException, and values
 * set before the failing key keep their new contents. toJson writes the same values back, nesting
 * the three event settings in their own object, and isValid checks each value against its range.
 */
package com.inmobi.commons.core.d;

import app.bootstrap.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class TelemetryConfig extends com.inmobi.commons.core.configs.ConfigSection {
    private String b = NativeBridge
            .spu("");
    /**
     * As named by their private setters, the int fields are c for max queue size, d for flush
     * interval in seconds, e for batch limit, f for retry limit, g for max stored events and h for
     * thread count.
     */
    private int c = 300;
    private int d = 60;
    private int e = 50;
    private int f = 3;
    private int g = 1000;
    private int h = 10;
    /**
     * 3 * 24 * 60 * 60 = 259,200 seconds, which is three days.
     */
    private long i = 3 * 24 * 60 * 60; // in seconds

    private EventConfig a = new EventConfig();

    public TelemetryConfig() {
        super();
    }

    @Override
    public String getName() {
        return NativeBridge
                .spu("");
    }

    @Override
    public boolean isValid() {
        // Requires the event priority to be at least 0 and the URL to be non-blank and to start
        // with one of two prefixes. Zero is accepted for flush interval, queue size and retry
        // limit, but thread count, batch limit and max stored events must be above 0.
        return (a != null && a.c() >= 0
                && b.trim().length() != 0
                && (b.startsWith(NativeBridge
                .spu("")) || b.startsWith(NativeBridge
                .spu("")))
                && d >= 0
                && c >= 0
                && f >= 0
                && h > 0
                && e > 0
                && g > 0);
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        super.populate(json);

        // This nested object must be present, and its three values go into the event config.
        JSONObject stats = json.getJSONObject(NativeBridge
                .spu(""));
        a.b(stats.getBoolean(NativeBridge
                .spu("")));
        a.a(stats.getInt(NativeBridge
                .spu("")));
        a.a(stats.getBoolean(NativeBridge
                .spu("")));
        // Overloads decide the target: a(String) sets the URL and a(int) the queue size, while the
        // (long) cast on the last call routes retention to a(long) instead of a(int).
        a(json.getString(NativeBridge
                .spu("")));
        a(json.getInt(NativeBridge
                .spu("")));
        f(json.getInt(NativeBridge
                .spu("")));
        c(json.getInt(NativeBridge
                .spu("")));
        b(json.getInt(NativeBridge
                .spu("")));
        d(json.getInt(NativeBridge
                .spu("")));
        e(json.getInt(NativeBridge
                .spu("")));
        a((long) json.getInt(NativeBridge
                .spu("")));

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject root = super.toJson();
        JSONObject lmt = new JSONObject();

        // The nested object mirrors what populate reads: enabled flag, priority and allowed flag.
        lmt.put(NativeBridge
                        .spu(""),
                a.b());
        lmt.put(NativeBridge
                        .spu(""),
                a.c());
        lmt.put(NativeBridge
                        .spu(""),
                a.d());
        root.put(NativeBridge
                .spu(""), lmt);

        root.put(NativeBridge
                .spu(""), g());
        root.put(NativeBridge
                        .spu(""),
                l());
        root.put(NativeBridge
                        .spu(""),
                h());

        root.put(NativeBridge.spu(""), j());
        root.put(NativeBridge.spu(""), k());

        root.put(NativeBridge
                        .spu(""),
                m());
        root.put(NativeBridge
                        .spu(""),
                i());

        root.put(NativeBridge.spu(""), e());
        return root;
    }

    public long e() {
        return i;
    }

    public void a(long retentionPeriod) {
        this.i = retentionPeriod;
    }

    /**
     * Reports the event config's enabled flag.
     */
    public boolean f() {
        return a.b();
    }

    private void a(String serverUrl) {
        this.b = serverUrl;
    }

    public String g() {
        return b;
    }

    private void a(int maxQueueSize) {
        this.c = maxQueueSize;
    }

    private void b(int retryLimit) {
        this.f = retryLimit;
    }

    private void c(int batchLimit) {
        this.e = batchLimit;
    }

    private void d(int maxStoredEvents) {
        this.g = maxStoredEvents;
    }

    private void e(int threadCount) {
        this.h = threadCount;
    }

    private void f(int flushIntervalSec) {
        this.d = flushIntervalSec;
    }

    public int h() {
        return d;
    }

    public int i() {
        return h;
    }

    public int j() {
        return e;
    }

    public int k() {
        return f;
    }

    public int l() {
        return c;
    }

    public int m() {
        return g;
    }


    @Override
    public com.inmobi.commons.core.configs.ConfigSection copy() {
        // Returns a new instance holding only the field initial values; none of this instance's
        // values are carried over.
        TelemetryConfig c = new TelemetryConfig();
        return c;
    }

    /**
     * Returns the held EventConfig itself, so changes made through it change this config.
     */
    public EventConfig n() {
        return a;
    }
}
