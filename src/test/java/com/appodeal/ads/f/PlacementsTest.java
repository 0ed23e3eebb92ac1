/*
 * Tests placement lookup, pruning of stored show times, and the network order that
 * Criteria.Settings builds from eCPM values. Placement state sits in the static fields
 * Placements.a, Placements.b, i.u and i.v, so reset clears all four after each test. The ordering
 * tests pass lists of JSON networks and compare the returned list as text.
 */
package com.appodeal.ads.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import com.appodeal.ads.frequency.FrequencyEntry;
import com.appodeal.ads.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacementsTest {

    @After
    public void reset() {
        // These static fields outlive a single test, so they are cleared to keep tests
        // independent.
        Placements.a.clear();
        Placements.b.clear();
        i.u = null;
        i.v = null;
    }

    @Test
    public void pendingPlacementIsLookedUpAndUnknownNamesGetTheDefault() throws Exception {
        FrequencyEntry placement = new FrequencyEntry(2, "p", new JSONObject());
        Placements.a.put("p", placement);
        // i.v holds the pending name. After resolvePending, i.u holds the matching entry and i.v
        // is null.
        i.v = "p";

        Placements.resolvePending();

        assertSame(placement, i.u);
        assertNull(i.v);
        // An unknown name yields a placement of type -1, which isDefault accepts and getDefault
        // returns as the same object.
        FrequencyEntry fallback = Placements.get("x");
        assertEquals(-1, fallback.getType());
        assertTrue(Placements.isDefault(fallback));
        assertSame(fallback, Placements.getDefault());
        // an entry's id and its config share the key "": no default placement can be read
        try {
            // load must throw JSONException here.
            Placements.load(new JSONArray("[{\"\":1}]"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void pruningKeepsTheShowsOfTheLast30Days() {
        Application app = RuntimeEnvironment.getApplication();
        // Stamps are minutes since the epoch. Thirty days are 30 * 24 * 60 = 43200 minutes, so the
        // stamp 43201 minutes old falls outside the window and the one 1 minute old stays inside
        // it.
        long now = System.currentTimeMillis() / 1000 / 60;
        SharedPreferences prefs = app.getSharedPreferences("", 0);
        // The stamps are stored as a JSON array text under the key "128".
        prefs.edit().putString("128", "[" + (now - 43201) + "," + (now - 1) + "]").apply();

        Placements.pruneShowTimes(app);

        // Only the recent stamp remains in the stored array.
        assertEquals("[" + (now - 1) + "]", prefs.getString("128", null));
    }

    // every key is "": a network's id and its eCPM share it
    @Test
    public void networkOrderDropsExcludedAndCheapNetworksAndOverridesEcpm() throws Exception {
        Criteria.Settings excluding = new Criteria.Settings(new JSONObject("{\"\":{\"\":[\"x\"]}}"));
        // The settings exclude the id "x", so for type 1 only the entry with "y" remains.
        assertEquals("[{\"\":\"y\"}]", excluding.a(list("{\"\":\"x\"}", "{\"\":\"y\"}"), 1).toString());

        Criteria.Settings overriding = new Criteria.Settings(new JSONObject("{\"\":{\"\":{\"true\":1,\"false\":2.5}}}"));
        List<JSONObject> networks = list("{\"\":\"true\"}", "{\"\":\"false\"}", "{\"\":\"y\"}");
        // For type 2 the result holds an entry carrying 2.5 and the unlisted "y"; the entry listed
        // as "true" is not in it.
        assertEquals("[{\"\":2.5}, {\"\":\"y\"}]", overriding.a(networks, 2).toString());
        // The input object still holds "false", so the overridden value is written into a
        // different object.
        assertEquals("false", networks.get(1).getString(""));

        Criteria.Settings threshold = new Criteria.Settings(new JSONObject("{\"\":{\"\":2.0}}"));
        // With a threshold of 2.0 for type 512, the entry with 1 is dropped and the one with 3
        // stays.
        assertEquals("[{\"\":3}]", threshold.a(list("{\"\":1}", "{\"\":3}"), 512).toString());
    }

    // the settings list "false" (it gets 2.5) and "2.5", so the overridden entries stay listed while sorted
    @Test
    public void networkOrderIsSortedByEcpmAcrossListedAndUnlistedNetworks() throws Exception {
        Criteria.Settings overriding = new Criteria.Settings(new JSONObject("{\"\":{\"\":{\"false\":2.5,\"2.5\":0}}}"));
        List<JSONObject> networks = new ArrayList<>();
        for (int k = 0; k < 32; k++) {
            // k % 4 == 0 gives "false" for 8 of the 32 entries. The rest get k * 7 % 6 as text: k
            // = 1 gives "1", k = 2 gives "2", k = 5 gives "5", and k = 6 gives "0".
            networks.add(new JSONObject().put("", k % 4 == 0 ? "false" : String.valueOf(k * 7 % 6)));
        }
        // An object with no key holds no eCPM; the test expects it to end up last.
        networks.add(new JSONObject());

        List<JSONObject> sorted = overriding.a(networks, 2);
        assertEquals(33, sorted.size());
        for (int k = 1; k < sorted.size(); k++) {
            // optDouble with a default of 0 reads non-numeric text and the keyless object as 0, so
            // the check only asks for a non-increasing order.
            assertTrue(sorted.get(k - 1).optDouble("", 0) >= sorted.get(k).optDouble("", 0));
        }
        assertEquals("{}", sorted.get(32).toString());
    }

    /**
     * Parses each string into a JSONObject in argument order. Arrays.asList returns a fixed-size
     * list backed by the array.
     */
    private static List<JSONObject> list(String... json) throws JSONException {
        JSONObject[] objects = new JSONObject[json.length];
        for (int k = 0; k < json.length; k++) {
            objects[k] = new JSONObject(json[k]);
        }
        return Arrays.asList(objects);
    }
}
