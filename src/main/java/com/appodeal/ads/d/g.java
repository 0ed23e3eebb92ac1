/*
 * Keeps the ordered network configurations for one request round, a flag marking the list empty or
 * unusable, and an h statistics object. The list can come from a single config, be shared with
 * another g, or be parsed from JSON, where configs whose b() is false are dropped and an empty or
 * malformed array sets the flag. a(int, Criteria) returns the list minus the networks whose o()
 * appears in the settings ignore list for the given ad type.
 */
package com.appodeal.ads.d;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g implements Serializable {

    private boolean b;
    private List<e> a;
    private h c;

    public g(e network) {
        a = new ArrayList<>();
        a.add(network);
        b = false;
        c = new h();
    }

    /**
     * The list is shared with the source rather than copied, so changes made through either object
     * show in both. Each copy gets a fresh h.
     */
    public g(g networkList) {
        if (networkList != null) {
            a = networkList.a();
            b = networkList.b();
        }

        c = new h();
    }

    public g(JSONObject networksList) {
        if (networksList != null) {
            try {
                // A missing key or a non-array value throws here, and the catch marks the list as
                // empty.
                JSONArray configArray = networksList.getJSONArray(NativeBridge.decode(""));
                a = new ArrayList<>();

                if (configArray != null) {
                    for (int i = 0; i < configArray.length(); ++i) {
                        e config = new e(configArray.getJSONObject(i));
                        if (config.b()) {
                            a.add(config);
                        }
                    }
                }

                // An array whose entries were all dropped counts as empty too.
                if (a.isEmpty()) {
                    b = true;
                }

            } catch (JSONException e) {
                b = true;
            }
        } else {
            a = new ArrayList<>();
        }
    }

    public List<e> a() {
        return a;
    }

    public List<e> a(int adType, com.appodeal.ads.f.Criteria rule) {
        List<e> resultList;
        //filter networks listed in settings for this ad type
        JSONArray ignoreList = new JSONArray();
        // Only types 1 to 5 and 7 fetch an ignore list; any other value, such as 6, keeps the
        // empty array and skips filtering.
        switch (adType) {
            case 1:
                ignoreList = rule.getSettings().a(4);
                break;
            case 2:
                ignoreList = rule.getSettings().a(2);
                break;
            case 3:
                ignoreList = rule.getSettings().a(1);
                break;
            case 4:
                ignoreList = rule.getSettings().a(128);
                break;
            case 5:
                ignoreList = rule.getSettings().a(512);
                break;
            case 7:
                ignoreList = rule.getSettings().a(256);
                break;
        }

        if (ignoreList != null && ignoreList.length() > 0) {
            try {
                HashSet<String> ignoreSet = new HashSet<>(ignoreList.length());
                for (int i = 0; i < ignoreList.length(); i++) {
                    ignoreSet.add(ignoreList.getString(i));
                }

                // Filtering works on a copy, so the stored list stays intact; for example, with
                // configs X, Y and Z and Y's o() in the ignore set, the result is X and Z while
                // a() still returns all three.
                resultList = new ArrayList<>(a);

                for (Iterator<e> it = resultList.iterator();
                     it.hasNext(); ) {
                    e networkConfig = it.next();
                    if (networkConfig.o() != null
                            && ignoreSet
                            .contains(networkConfig.o())) {
                        it.remove();
                    }
                }

                return resultList;
            } catch (JSONException e) {
                // If reading the ignore list fails, the error is logged and the unfiltered list
                // below is returned.
                Appodeal.a(e);
            }
        }

        //return all networks
        resultList = a;
        // The unfiltered path returns the stored list itself, so a caller that changes it changes
        // this object.
        return resultList;
    }

    public void a(h stats) {
        this.c = stats;
    }

    public void a(boolean empty) {
        this.b = empty;
    }

    public boolean b() {
        return b;
    }

    public h c() {
        return c;
    }
}
