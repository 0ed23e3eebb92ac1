package com.appodeal.ads.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ab;
import com.appodeal.ads.ar;
import com.appodeal.ads.av;
import com.appodeal.ads.frequency.FrequencyEntry;
import com.appodeal.ads.frequency.SyncGate;
import com.appodeal.ads.i;
import com.appodeal.ads.q;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Placements {

    private static FrequencyEntry c;

    @VisibleForTesting
    public static final Map<String, FrequencyEntry> a = new TreeMap<>();
    @VisibleForTesting
    public static final Map<String, FrequencyEntry> b = new TreeMap<>();

    public static FrequencyEntry a(String source) {
        if (a.containsKey(source)) {
            return a.get(source);
        }

        if (b.containsKey(source)) {
            return b.get(source);
        }

        if (!source.equals(SXbbk.spu(""))) {
            Appodeal.a(String.format(SXbbk.spu(""), source));
        }

        if (a.containsKey(SXbbk.spu(""))) {
            return a.get(SXbbk.spu(""));
        }

        if (b.containsKey(SXbbk.spu(""))) {
            return b.get(SXbbk.spu(""));
        }

        f();
        return c;
    }

    public static void a(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE);
        long nowMinutes = System.currentTimeMillis() / 1000 / 60;
        // Stored timestamps are in minutes; keep only those from the last 30 days
        long blockTime = nowMinutes - 43200;
        Map<String, ?> all = prefs.getAll();

        for (String key : all.keySet()) {
            try {
                JSONArray array = new JSONArray(prefs.getString(key, SXbbk.spu("")));
                JSONArray list = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    long time = array.getLong(i);
                    if (time > blockTime) {
                        list.put(time);
                    }
                }

                prefs.edit().putString(key, list.toString()).apply();
            } catch (Exception e) {
                Appodeal.a(e);
            }
        }
    }

    public static void a(JSONArray entryArray) throws JSONException {
        if (entryArray == null) {
            return;
        }

        for (int i = 0; i < entryArray.length(); i++) {
            JSONObject obj = entryArray.getJSONObject(i);
            int id = obj.getInt(SXbbk.spu(""));
            String impressions = obj.getString(SXbbk.spu(""));
            JSONObject source = obj.getJSONObject(SXbbk.spu(""));

            FrequencyEntry entry = new FrequencyEntry(id, impressions, source);

            b.put(impressions, entry);
        }
    }

    public static boolean a() {
        return !b.isEmpty() && !SyncGate.isUnset();
    }

    public static boolean a(FrequencyEntry entry) {
        return entry == null || entry.equals(c);
    }

    public static FrequencyEntry b() {
        return a(SXbbk.spu(""));
    }

    public static void c() {
        if (d()) {
            e();
        }
    }

    private static boolean d() {
        return i.v != null
                || ab.s != null
                || q.m != null
                || ar.j_2 != null
                || av.n != null;
    }

    private static void e() {
        if (a(i.u) && i.v != null) {
            i.u = Placements.a(i.v);
            i.v = null;
        }

        if (a(ab.r) && ab.s != null) {
            ab.r = Placements.a(ab.s);
            ab.s = null;
        }

        if (a(q.l) && q.m != null) {
            q.l = Placements.a(q.m);
            q.m = null;
        }

        if (a(ar.i) && ar.j_2 != null) {
            ar.i = Placements.a(ar.j_2);
            ar.j_2 = null;
        }

        if (a(av.m) && av.n != null) {
            av.m = Placements.a(av.n);
            av.n = null;
        }
    }

    private static void f() {
        if (c == null) {
            c = new FrequencyEntry(-1, SXbbk.spu(""), new JSONObject());
        }
    }
}
