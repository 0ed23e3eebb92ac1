/*
 * Implements Storage over a private SharedPreferences file, keeping per-key JSON entries as
 * strings. The instance methods work on one key, while the static methods work on the whole file.
 * replaceAll clears the file and rewrites it from a JSON object, loadAll parses every entry back
 * into JSON objects, and removeExpired prunes entries by timestamp. touch writes a long under the
 * same key that save fills with a string.
 */
package com.appodeal.ads.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class PrefsStorage implements Storage {
    private final String key;

    public PrefsStorage(String key) {
        this.key = key;
    }

    public static void replaceAll(Context context, JSONObject json) {
        Editor edit = context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE).edit();
        // An Editor carries out clear before any put in the same commit, so the result holds only
        // the keys of json that were read.
        edit.clear();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            try {
                String name = (String) keys.next();
                // A key whose value getString cannot read is logged and skipped, and the remaining
                // keys are still written.
                edit.putString(name, json.getString(name));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
        edit.apply();
    }

    public static JSONObject loadAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE);
        JSONObject json = new JSONObject();
        for (Entry entry : sharedPreferences.getAll().entrySet()) {
            try {
                // A value that is not a JSON string, such as a long written by touch, fails the
                // cast or the parse, and is logged and left out of the result.
                json.put((String) entry.getKey(), new JSONObject((String) entry.getValue()));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
        return json;
    }

    public static void removeExpired(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        // Removals go through the editor rather than this map, so marking keys during the loop
        // does not change the map being iterated.
        Map<String, ?> all = sharedPreferences.getAll();
        // Entries stamped more than three days ago are dropped, as are entries without a timestamp
        long threshold = System.currentTimeMillis() - 259200000;
        for (Entry entry : all.entrySet()) {
            try {
                // A String value written by save fails the Long cast and is removed by the catch.
                if (((Long) entry.getValue()).longValue() < threshold) {
                    edit.remove((String) entry.getKey());
                }
            } catch (Exception e) {
                edit.remove((String) entry.getKey());
            }
        }
        edit.apply();
    }

    @Override
    public JSONObject load(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE);
        // getString throws ClassCastException if the key holds a long from touch; the catch logs
        // it and null is returned.
        if (sharedPreferences.contains(this.key)) {
            try {
                return new JSONObject(sharedPreferences.getString(this.key, null));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
        return null;
    }

    @Override
    public void save(Context context, JSONObject json) {
        try {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later contains or load already sees the new value.
            context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE).edit().putString(this.key, json.toString()).apply();
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    public boolean contains(Context context) {
        return context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE).contains(this.key);
    }

    @Override
    public void touch(Context context) {
        try {
            context.getSharedPreferences(SXbbk.spu(""), Context.MODE_PRIVATE).edit().putLong(this.key, System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
}
