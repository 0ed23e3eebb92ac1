/*
 * Holds one cached event and converts it to and from a ContentValues row. A new entry gets a
 * random UUID, the current time in milliseconds and a default payload that setPayload can replace.
 * fromContentValues reads back with the same column names that toContentValues writes. A row with
 * no payload gets the default payload, and one with no timestamp gets 0.
 */
package com.inmobi.commons.core.storage;

import android.content.ContentValues;

import app.bootstrap.SXbbk;

import java.util.UUID;

/**
 * One telemetry event: its id, key, category, JSON payload and the time it was made.
 */
public class CacheEntry {

    /**
     * Column names are decoded once when the class loads and are shared by toContentValues and
     * fromContentValues, so both sides stay in step.
     */
    private static final String COLUMN_ID = SXbbk.spu("");
    private static final String COLUMN_KEY = SXbbk.spu("");
    private static final String COLUMN_CATEGORY = SXbbk.spu("");
    private static final String COLUMN_PAYLOAD = SXbbk.spu("");
    private static final String COLUMN_TIMESTAMP = SXbbk.spu("");

    private String id;
    private String key;
    private String category;
    private String payload;
    private long timestamp;

    public CacheEntry(String key, String category) {
        this(UUID.randomUUID().toString(), key, category, SXbbk.spu(""), System.currentTimeMillis());
    }

    private CacheEntry(String id, String key, String category, String payload, long timestamp) {
        this.id = id;
        this.key = key;
        this.category = category;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The row that the event store keeps for this event.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_CATEGORY, category);
        values.put(COLUMN_PAYLOAD, payload);
        values.put(COLUMN_TIMESTAMP, timestamp);
        return values;
    }

    public static CacheEntry fromContentValues(ContentValues values) {
        // getAsLong returns null when the column is absent, which is why the timestamp is a boxed
        // Long checked below.
        Long timestamp = values.getAsLong(COLUMN_TIMESTAMP);
        String payload = values.getAsString(COLUMN_PAYLOAD);
        return new CacheEntry(values.getAsString(COLUMN_ID), values.getAsString(COLUMN_KEY), values.getAsString(COLUMN_CATEGORY),
                payload == null ? SXbbk.spu("") : payload, timestamp == null ? 0L : timestamp);
    }
}
