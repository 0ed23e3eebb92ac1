package com.inmobi.commons.core.d;

import android.content.ContentValues;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class f {
    private static final String a = f.class.getSimpleName();

    public f() {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();

        databaseManager.a(NativeBridge
                .spu(""), NativeBridge.spu(""));

        databaseManager.a(NativeBridge
                .spu(""), NativeBridge.spu(""));

        databaseManager.b();
    }

    public void a(g event) {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();
        databaseManager.a(NativeBridge
                .spu(""), event.f());
        databaseManager.b();
    }

    public void a(String topic, String timeStamp, String payload) {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();
        ContentValues values = new ContentValues();
        values.put(NativeBridge.spu(""), topic);
        values.put(NativeBridge.spu(""), timeStamp);
        values.put(NativeBridge.spu(""), payload);

        databaseManager.a(NativeBridge
                .spu(""), values);
        databaseManager.b();
    }

    public List<ContentValues> a() {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();

        List<ContentValues> cv = databaseManager.a(
                NativeBridge.spu(""),
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        databaseManager.b();
        b();
        return cv;
    }

    public void b() {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();

        databaseManager.a(NativeBridge
                .spu(""), null, null);
        databaseManager.b();
    }

    public void a(List<g> events) {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();

        for (g event : events) {
            databaseManager.a(NativeBridge
                   .spu(""), event.f());
        }
        databaseManager.b();
    }

    public List<g> a(int limit) {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                NativeBridge.spu(""));
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();
        List<ContentValues> contentValues = databaseManager.a(
                NativeBridge.spu(""),
                null,
                null,
                null,
                null,
                null,
                NativeBridge.spu(""),
                String.valueOf(limit));
        b(contentValues);
        List<g> events = new ArrayList<>();
        databaseManager.b();

        for (ContentValues cv : contentValues) {
            events.add(g.a(cv));
        }
        return events;
    }

    private void b(List<ContentValues> events) {
        if (!events.isEmpty()) {
            com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();
            String ids = NativeBridge.spu("");
            for (int i = 0; i < events.size() - 1; i++) {
                ids += events.get(i).getAsString(NativeBridge
                        .spu("")) + NativeBridge
                        .spu("");
            }
            ids += events.get(events.size() - 1).getAsString(NativeBridge
                    .spu(""));

            Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                    NativeBridge.spu("") + ids);
            int rowsDeleted = databaseManager.a(NativeBridge
                            .spu(""),
                    NativeBridge.spu("") + ids
                            + NativeBridge.spu(""), null);

            databaseManager.b();
            Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                    NativeBridge.spu("") + rowsDeleted);
        }
    }

    public int c() {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();
        int count = databaseManager.a(NativeBridge
                .spu(""));
        databaseManager.b();
        return count;
    }

    public int a(long maxAgeSeconds) {
        com.inmobi.commons.core.c.b databaseManager = com.inmobi.commons.core.c.b.a();

        long threshold = System.currentTimeMillis() - (maxAgeSeconds * 1000L);
        int rowsDeleted = databaseManager.a(
                NativeBridge.spu(""),
                NativeBridge.spu(""),
                new String[]{String.valueOf(threshold)});
        Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                NativeBridge.spu("") + rowsDeleted + NativeBridge
                        .spu(""));
        databaseManager.b();
        return rowsDeleted;
    }
}
