/*
 * Keeps two registries of FrequencyEntry keyed by impressions string: a is filled by Criteria.a()
 * and b by load(). get looks up a then b, then the default key in a and b, and finally a lazily
 * created default entry with id -1. resolvePending turns placement names held in static fields of
 * i, ab, q, ar and av into entries while those fields still hold a default. pruneShowTimes
 * separately trims stored show timestamps in SharedPreferences.
 */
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

    /**
     * Created once by createDefault, so isDefault can compare against the same instance later.
     */
    private static FrequencyEntry defaultPlacement;

    /**
     * Both maps are TreeMaps, so get needs a non-null source, because a null key makes the lookup
     * throw.
     */
    @VisibleForTesting
    public static final Map<String, FrequencyEntry> a = new TreeMap<>();
    @VisibleForTesting
    public static final Map<String, FrequencyEntry> b = new TreeMap<>();

    public static FrequencyEntry get(String source) {
        if (a.containsKey(source)) {
            return a.get(source);
        }

        if (b.containsKey(source)) {
            return b.get(source);
        }

        // Only lookups for other names that fall through to the default are logged.
        if (!source.equals(SXbbk.spu(""))) {
            Appodeal.a(String.format(SXbbk.spu(""), source));
        }

        if (a.containsKey(SXbbk.spu(""))) {
            return a.get(SXbbk.spu(""));
        }

        if (b.containsKey(SXbbk.spu(""))) {
            return b.get(SXbbk.spu(""));
        }

        createDefault();
        return defaultPlacement;
    }

    /**
     * Every preference value is read as a JSON array of minute timestamps. A value that is not a
     * string or not a valid array is logged and skipped, and each surviving key is written back
     * with its own apply().
     */
    public static void pruneShowTimes(@NonNull Context context) {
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

    /**
     * A missing or mistyped field throws and ends the loop, with earlier entries kept. A later
     * entry with the same impressions string replaces an earlier one.
     */
    public static void load(JSONArray entryArray) throws JSONException {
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

    public static boolean isReady() {
        // Needs at least one loaded entry in b and SyncGate.isUnset() returning false.
        return !b.isEmpty() && !SyncGate.isUnset();
    }

    public static boolean isDefault(FrequencyEntry entry) {
        // null also counts as default, so fields that were never resolved qualify for
        // lookUpPending.
        return entry == null || entry.equals(defaultPlacement);
    }

    public static FrequencyEntry getDefault() {
        // Goes through get, so an entry registered under the default key is preferred over the
        // created fallback.
        return get(SXbbk.spu(""));
    }

    public static void resolvePending() {
        if (hasPending()) {
            lookUpPending();
        }
    }

    private static boolean hasPending() {
        return i.v != null
                || ab.s != null
                || q.m != null
                || ar.j_2 != null
                || av.n != null;
    }

    /**
     * Each pair is handled the same way. A pending name is resolved only while its entry is still
     * default, and is then cleared even if get returned the fallback again. A pending name beside
     * a non-default entry is kept.
     */
    private static void lookUpPending() {
        if (isDefault(i.u) && i.v != null) {
            i.u = get(i.v);
            i.v = null;
        }

        if (isDefault(ab.r) && ab.s != null) {
            ab.r = get(ab.s);
            ab.s = null;
        }

        if (isDefault(q.l) && q.m != null) {
            q.l = get(q.m);
            q.m = null;
        }

        if (isDefault(ar.i) && ar.j_2 != null) {
            ar.i = get(ar.j_2);
            ar.j_2 = null;
        }

        if (isDefault(av.m) && av.n != null) {
            av.m = get(av.n);
            av.n = null;
        }
    }

    private static void createDefault() {
        // Only the first call creates the entry, so every fallback returned by get is the same
        // instance.
        if (defaultPlacement == null) {
            defaultPlacement = new FrequencyEntry(-1, SXbbk.spu(""), new JSONObject());
        }
    }
}
