/*
 * Stores and retrieves event rows through the shared DatabaseManager. Each method takes the
 * instance, does its work and calls release(). Writes take either a CacheEntry's ContentValues or
 * three raw column values. Reads come in two forms: a() returns every row and then empties the
 * table with b(), while a(int) fetches up to a limit of ordered rows and deletes exactly those
 * rows by id before converting them to CacheEntry objects. a(long) removes rows older than a
 * cutoff computed from a maximum age in seconds, and c() reports the current row count.
 */
package com.inmobi.commons.core.d;

import android.content.ContentValues;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.DatabaseManager;
import com.inmobi.commons.core.storage.CacheEntry;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    private static final String a = EventStore.class.getSimpleName();

    public EventStore() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        databaseManager.execSql(NativeBridge
                .spu(""), NativeBridge.spu(""));

        databaseManager.execSql(NativeBridge
                .spu(""), NativeBridge.spu(""));

        // Each method in this class pairs getInstance with a release once its database work is
        // done.
        databaseManager.release();
    }

    public void a(CacheEntry event) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.insert(NativeBridge
                .spu(""), event.toContentValues());
        databaseManager.release();
    }

    /**
     * Builds the row from three separate column values instead of from a CacheEntry, then inserts
     * it.
     */
    public void a(String topic, String timeStamp, String payload) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        ContentValues values = new ContentValues();
        values.put(NativeBridge.spu(""), topic);
        values.put(NativeBridge.spu(""), timeStamp);
        values.put(NativeBridge.spu(""), payload);

        databaseManager.insert(NativeBridge
                .spu(""), values);
        databaseManager.release();
    }

    public List<ContentValues> a() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        List<ContentValues> cv = databaseManager.query(
                NativeBridge.spu(""),
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        databaseManager.release();
        // b() deletes with no where clause, so the rows just read are removed together with any
        // others in that table, and each row is handed out by one call only.
        b();
        return cv;
    }

    public void b() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        databaseManager.delete(NativeBridge
                .spu(""), null, null);
        databaseManager.release();
    }

    /**
     * Inserts the events one at a time under a single manager instance; an empty list inserts
     * nothing but still acquires and releases the manager.
     */
    public void a(List<CacheEntry> events) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        for (CacheEntry event : events) {
            databaseManager.insert(NativeBridge
                   .spu(""), event.toContentValues());
        }
        databaseManager.release();
    }

    /**
     * Reads at most limit rows, ordered by the string passed as the order argument, and removes
     * those same rows before returning them.
     */
    public List<CacheEntry> a(int limit) {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                NativeBridge.spu(""));
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<ContentValues> contentValues = databaseManager.query(
                NativeBridge.spu(""),
                null,
                null,
                null,
                null,
                null,
                NativeBridge.spu(""),
                String.valueOf(limit));
        // Deletes exactly the fetched rows by id, so the next call receives the next batch rather
        // than the same rows again.
        b(contentValues);
        List<CacheEntry> events = new ArrayList<>();
        databaseManager.release();

        for (ContentValues cv : contentValues) {
            events.add(CacheEntry.fromContentValues(cv));
        }
        return events;
    }

    private void b(List<ContentValues> events) {
        // This guard is required because the last-id step below reads index size - 1, which would
        // be -1 for an empty list.
        if (!events.isEmpty()) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            String ids = NativeBridge.spu("");
            // Appends every id except the last, each followed by a separator, then appends the
            // last id alone; rows with ids 4, 7 and 9 give 4, separator, 7, separator, 9 after the
            // initial string.
            for (int i = 0; i < events.size() - 1; i++) {
                ids += events.get(i).getAsString(NativeBridge
                        .spu("")) + NativeBridge
                        .spu("");
            }
            ids += events.get(events.size() - 1).getAsString(NativeBridge
                    .spu(""));

            Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                    NativeBridge.spu("") + ids);
            // The joined ids sit between two fixed strings to form the where clause, and no bound
            // arguments are passed.
            int rowsDeleted = databaseManager.delete(NativeBridge
                            .spu(""),
                    NativeBridge.spu("") + ids
                            + NativeBridge.spu(""), null);

            databaseManager.release();
            Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                    NativeBridge.spu("") + rowsDeleted);
        }
    }

    public int c() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int count = databaseManager.count(NativeBridge
                .spu(""));
        databaseManager.release();
        return count;
    }

    /**
     * Returns the number of rows the delete removed.
     */
    public int a(long maxAgeSeconds) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        // The cutoff is in epoch milliseconds; a maxAgeSeconds of 259200 gives now minus
        // 259,200,000, and the 1000L keeps the multiplication in long. The cutoff is passed as a
        // string bound argument.
        long threshold = System.currentTimeMillis() - (maxAgeSeconds * 1000L);
        int rowsDeleted = databaseManager.delete(
                NativeBridge.spu(""),
                NativeBridge.spu(""),
                new String[]{String.valueOf(threshold)});
        Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                NativeBridge.spu("") + rowsDeleted + NativeBridge
                        .spu(""));
        databaseManager.release();
        return rowsDeleted;
    }
}
