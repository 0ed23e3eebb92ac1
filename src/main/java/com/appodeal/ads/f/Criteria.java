/*
 * Parses one criteria JSON object into an id, a match mode, an optional array of FrequencyItem, a
 * raw array of entry objects and a nested Settings. The raw entries are left unparsed until a()
 * turns each into a FrequencyEntry and registers it in the shared Placements.a map, so a() only
 * has effect after construction. Settings wraps a settings object and serves flags, per-ad-type
 * thresholds and exclusion lists. Its a(List,int) runs a filter pipeline over a copy of the given
 * list: exclusion, per-type value overrides, threshold removal, then sorting.
 */
package com.appodeal.ads.f;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.frequency.FrequencyEntry;
import com.appodeal.ads.frequency.FrequencyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Criteria {

    /**
     * Falls back to -1 when the key is absent; the int from optInt is widened to long.
     */
    private final long id;

    public final MatchMode matchMode;
    /**
     * Has one slot per element of the source array, and a slot stays null when its element fails
     * to parse; the whole field is null when the array is absent.
     */
    public final FrequencyItem[] b;

    /**
     * Entry objects kept raw until a() parses them; null when the key is absent.
     */
    @VisibleForTesting
    final JSONArray c;
    @VisibleForTesting
    final Settings settings;

    public Criteria(@NonNull JSONObject json) {
        id = json.optInt(SXbbk.spu(""), -1);
        String matchModeName = json.optString(SXbbk.spu(""), SXbbk.spu(""));
        matchMode = MatchMode.fromName(matchModeName);

        JSONArray itemsArray = json.optJSONArray(SXbbk.spu(""));

        if (itemsArray != null) {
            // Sized before a(itemsArray) fills it, so each slot index matches its JSON array
            // index.
            b = new FrequencyItem[itemsArray.length()];
            a(itemsArray);
        } else {
            b = null;
        }

        c = json.optJSONArray(SXbbk.spu(""));
        settings = new Settings(json);
    }

    /**
     * A JSONException for one element is logged through Appodeal.a and leaves that slot null, so
     * later elements are still parsed.
     */
    private void a(JSONArray itemsArray) {
        for (int i = 0; i < itemsArray.length(); i++) {
            try {
                FrequencyItem item = new FrequencyItem(itemsArray.optJSONObject(i));
                b[i] = item;
            } catch (JSONException e) {
                Appodeal.a(e);
            }
        }
    }

    /**
     * getJSONObject, getInt and getString throw on a missing or mistyped field, which ends the
     * loop; entries registered before that element stay in the map. A null c returns with nothing
     * registered.
     */
    public void a() throws JSONException {
        if (c == null) {
            return;
        }

        for (int i = 0; i < c.length(); i++) {
            JSONObject obj = c.getJSONObject(i);
            int id = obj.getInt(SXbbk.spu(""));
            String impressions = obj.getString(SXbbk.spu(""));
            JSONObject source = obj.getJSONObject(SXbbk.spu(""));

            FrequencyEntry entry = new FrequencyEntry(
                    id,
                    impressions,
                    source
            );

            // Placements.get checks this map first; put replaces any earlier entry with the same
            // impressions string.
            Placements.a.put(impressions, entry);
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public long getId() {
        return id;
    }

    public static class Settings {
        final JSONObject a;
        public final String name;

        public Settings(JSONObject json) {
            JSONObject settings = json.optJSONObject(SXbbk.spu(""));
            // An empty object stands in for a missing one, so every getter below can read a
            // without a null check and gets its own default.
            a = settings != null ? settings : new JSONObject();
            name = json.optString(SXbbk.spu(""), null);
        }

        /**
         * Returns an empty set for a null object, which turns the value-applying and sorting steps
         * into no-ops.
         */
        private Set<String> a(JSONObject source) {
            Set<String> out = new HashSet<>();

            if (source != null) {
                for (Iterator<?> it = source.keys(); it.hasNext(); ) {
                    out.add((String) it.next());
                }
            }
            return out;
        }

        /**
         * The ad type picks the per-type object and threshold; an unlisted type leaves perType
         * null and the threshold at -1. Any exception is logged and the original input list is
         * returned unfiltered.
         */
        public List<JSONObject> a(List<JSONObject> input, int adType) {
            try {
                JSONObject perType = null;
                // With -1, step 3 removes only entries whose value is below -1; an entry with no
                // value counts as 0 and stays.
                double threshold = -1.0;

                switch (adType) {
                    case 1:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = i();
                        break;
                    case 2:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = j();
                        break;
                    case 4:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = h();
                        break;
                    case 128:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = k();
                        break;
                    case 256:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = l();
                        break;
                    case 512:
                        perType = a.optJSONObject(SXbbk.spu(""));
                        threshold = m();
                        break;
                    default:
                        break;
                }

                Set<String> sdks = a(perType);

                List<JSONObject> out = new ArrayList<>(input.size());
                for (JSONObject obj : input) {
                    // Each object is copied by re-parsing its text, so removals and puts in the
                    // steps below never touch the caller's objects.
                    out.add(new JSONObject(obj.toString()));
                }

                // 1) Remove excluded entries
                b(out, adType);

                // 2) Apply per-type values
                a(out, sdks, perType);

                // 3) Remove entries below threshold
                a(out, threshold);

                // 4) Sorting
                a(out, sdks);

                return out;
            } catch (Exception e) {
                Appodeal.a(e);
                return input;
            }
        }

        /**
         * Reads the exclusion array for the ad type and falls back to a general array when that
         * one is absent or the type is unlisted. An empty type-specific array is not null, so it
         * does not fall back.
         */
        public JSONArray a(int adType) {
            JSONArray ids = null;

            switch (adType) {
                case 1:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
                case 2:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
                case 4:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
                case 128:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
                case 256:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
                case 512:
                    ids = a.optJSONArray(SXbbk.spu(""));
                    break;
            }

            return ids == null ? a.optJSONArray(SXbbk.spu("")) : ids;
        }

        /**
         * A missing value counts as 0: with minValue 0.5 such an entry is removed, with -1 it
         * stays. An exception part way is logged and leaves the list filtered only up to that
         * point.
         */
        public void a(List<JSONObject> input, double minValue) {
            try {
                Iterator<JSONObject> it = input.iterator();
                while (it.hasNext()) {
                    JSONObject js = it.next();
                    double value = js.optDouble(SXbbk.spu(""), 0);

                    if (value < minValue) {
                        it.remove();
                    }

                }
            } catch (Exception e) {
                Appodeal.a(e);
            }
        }

        /**
         * Master flag, false by default; b(), c(), d(), e(), f() and g() each return true when it
         * is set, and otherwise read their own flag.
         */
        public boolean a() {
            return a.optBoolean(SXbbk.spu(""), false);
        }

        public boolean b() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        /**
         * True only when the exclusion array for the type holds the given string; an element that
         * cannot be read as a string is logged and skipped.
         */
        public boolean b(int baseType) {
            JSONArray array = a(baseType);

            if (array == null || array.length() == 0) {
                return false;
            }

            for (int i = 0; i < array.length(); i++) {
                try {
                    if (array.getString(i).equals(SXbbk.spu(""))) {
                        return true;
                    }
                } catch (Exception e) {
                    Appodeal.a(e);
                }
            }

            return false;
        }

        public boolean c() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        public boolean d() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        public boolean e() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        public boolean f() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        public boolean g() {
            return a() || a.optBoolean(SXbbk.spu(""), false);
        }

        /**
         * h() through m() read per-type thresholds with default -1; a(List,int) uses i for type 1,
         * j for 2, h for 4, k for 128, l for 256 and m for 512.
         */
        public double h() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        public double i() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        public double j() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        public double k() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        public double l() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        public double m() {
            return a.optDouble(SXbbk.spu(""), -1.0);
        }

        /**
         * Returns early when no per-type ids exist, so the list keeps its order. Collections.sort
         * is stable, so ties keep their relative order; values 0.2, missing and 1.5 end up as 1.5,
         * 0.2, missing.
         */
        private void a(List<JSONObject> items, Set<String> ids) {
            if (ids.isEmpty()) return;

            // Descending by value, once values of the listed ids were applied; a missing value counts as 0
            Collections.sort(items, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    double pa = a.optDouble(SXbbk.spu(""), 0);
                    double pb = b.optDouble(SXbbk.spu(""), 0);

                    return Double.compare(pb, pa);
                }
            });
        }

        /**
         * ids is non-empty only when jsonObject was non-null, so the getDouble calls below always
         * have an object. getBoolean and getDouble throw on a non-boolean flag or a non-numeric
         * value, and a(List,int) then returns its input unfiltered.
         */
        private void a(
                List<JSONObject> items,
                Set<String> ids,
                JSONObject jsonObject
        ) throws JSONException {
            if (ids.isEmpty()) return;

            Iterator<JSONObject> it = items.iterator();
            while (it.hasNext()) {
                JSONObject js = it.next();
                String shortName = js.optString(SXbbk.spu(""), null);
                String sdkName = js.optString(SXbbk.spu(""), null);

                // The second name field wins; the first is used only when the second is missing or
                // empty.
                if (sdkName == null || sdkName.isEmpty()) {
                    sdkName = shortName;
                }

                if (sdkName == null || sdkName.isEmpty()) {
                    continue;
                }

                if (!ids.contains(sdkName)) {
                    continue;
                }

                // When the item carries this key, a true boolean removes the item and false sets
                // its value from the per-type object.
                if (js.has(SXbbk.spu(""))) {
                    if (js.getBoolean(SXbbk.spu(""))) {
                        it.remove();
                    } else {
                        js.put(SXbbk.spu(""), jsonObject.getDouble(sdkName));
                    }
                } else {
                    // Without the key, the value is set only when no item with a different short
                    // name shares this item's effective name.
                    if (!a(items, js)) {
                        js.put(SXbbk.spu(""), jsonObject.getDouble(sdkName));
                    }
                }
            }
        }

        /**
         * The current item's effective name is its alias, or its sdk name when the alias is empty.
         * Other items use their alias, or their sdk name when theirs is empty. Items whose short
         * name equals the current one, the current item included, are skipped. Example: current
         * short "x" with alias "net", and another item short "y" with no alias and sdk "net":
         * returns true.
         */
        private boolean a(List<JSONObject> items, JSONObject curr) {
            String currShort = curr.optString(SXbbk.spu(""));
            String currSdk = curr.optString(SXbbk.spu(""));
            String currAlias = curr.optString(SXbbk.spu(""), null);

            if (currAlias != null && !currAlias.isEmpty()) {
                currSdk = currAlias;
            }


            for (JSONObject js : items) {
                String shortOther = js.optString(SXbbk.spu(""));

                if (shortOther != null && shortOther.equals(currShort)) {
                    continue;
                }

                String sdkOther = js.optString(SXbbk.spu(""));
                String aliasOther = js.optString(SXbbk.spu(""), null);

                if (aliasOther == null || aliasOther.isEmpty()) {
                    aliasOther = sdkOther;
                }

                if (aliasOther != null && aliasOther.equals(currSdk)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * An item is removed when either its short name or its sdk name is in the set; missing or
         * empty names never match. An exception is logged and leaves the list as far as removal
         * got.
         */
        private void b(List<JSONObject> input, int adType) {
            try {
                JSONArray exclArray = a(adType);

                if (exclArray == null || exclArray.length() == 0) {
                    return;
                }

                Set<String> exclSet = new HashSet<>(exclArray.length());
                for (int i = 0; i < exclArray.length(); i++) {
                    exclSet.add(exclArray.getString(i));
                }

                Iterator<JSONObject> it = input.iterator();
                while (it.hasNext()) {
                    JSONObject js = it.next();
                    String shortName = js.optString(SXbbk.spu(""), null);
                    String sdkName = js.optString(SXbbk.spu(""), null);

                    boolean remove = false;

                    if (shortName != null && !shortName.isEmpty() && exclSet.contains(shortName)) {
                        remove = true;
                    }

                    if (sdkName != null && !sdkName.isEmpty() && exclSet.contains(sdkName)) {
                        remove = true;
                    }

                    if (remove) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                Appodeal.a(e);
            }
        }
    }
}
