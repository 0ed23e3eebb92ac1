/*
 * Tests SyncGate's rule matching: storing rules, finding a rule whose items match values given as
 * extras, and comparing an item's value according to its declared type. SyncGate keeps the extras,
 * the rules JSON and the current criteria in static fields, which reset clears after each test.
 */
package com.appodeal.ads.frequency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appodeal.ads.Appodeal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SyncGateTest {

    @After
    public void reset() {
        SyncGate.extras = null;
        SyncGate.rulesJson = null;
        SyncGate.currentCriteria = null;
    }

    // every key is "": the item {"": "EQUAL"} reads key, operator and value from the one entry
    @Test
    public void ruleMatchesOnceItsItemFindsItsValueAmongTheExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Appodeal.d_3 = app;
        SyncGate gate = new SyncGate(app, new JSONObject());
        JSONArray rules = new JSONArray("[{\"\":[{\"\":\"EQUAL\"}]}]");
        // updateRules returns true for new rules and false for a separate copy parsed from their
        // text, so it compares rules by content rather than by object identity.
        assertTrue(gate.updateRules(rules));
        assertFalse(gate.updateRules(new JSONArray(rules.toString())));
        // No extras have been put yet, so no rule matches.
        assertNull(gate.findMatch(rules));

        SyncGate.putExtra("EQUAL", "xEQUALx");

        // Once "xEQUALx" is stored under the key "EQUAL", the same rules find a match.
        assertNotNull(gate.findMatch(rules));
        // An unknown operator matches nothing, even with the extra present.
        assertNull(gate.findMatch(new JSONArray("[{\"\":[{\"\":\"NO_SUCH_OPERATOR\"}]}]")));
        // a rule's id shares the key with its items, so it stays -1 and refresh keeps the current rule
        assertTrue(SyncGate.isUnset());
    }

    @Test
    public void refreshBeforeAnyRuleWasSetComparesWithTheDefaultRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Appodeal.d_3 = app;
        new SyncGate(app, new JSONObject()).updateRules(new JSONArray("[{\"\":[{\"\":\"EQUAL\"}]}]"));
        // The log is cleared so that only entries written during putExtra are inspected.
        ShadowLog.clear();

        SyncGate.putExtra("EQUAL", "xEQUALx");

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No entry may carry a throwable: a refresh before any rule was set must not log an
            // exception.
            assertNull(item.throwable);
        }
        assertTrue(SyncGate.isUnset());
    }

    @Test
    public void comparesByTheItemsType() throws Exception {
        SyncGate gate = new SyncGate(RuntimeEnvironment.getApplication(), new JSONObject());
        FrequencyItem item = new FrequencyItem(new JSONObject("{\"\":\"GREATER\"}"));

        item.valueType = FrequencyItem.Type.INTEGER;
        item.value = 5;
        // As INTEGER, 5 is greater than 3, not less than it, and equal-or-greater with 5.
        assertTrue(gate.isGreater(item, 3));
        assertFalse(gate.isLess(item, 3));
        assertTrue(gate.matchesEqualOrGreater(item, 5));

        item.valueType = FrequencyItem.Type.VERSION;
        item.value = new Version("2.0");
        // As VERSION, Version objects are compared: 2.0 is above 1.5 and equal-or-less with 2.0.
        assertTrue(gate.isGreater(item, new Version("1.5")));
        assertTrue(gate.matchesEqualOrLess(item, new Version("2.0")));

        item.valueType = FrequencyItem.Type.STRING;
        item.value = "AB";
        // As STRING, "AB" is not equal to "xaby", yet matchesContains is true, so the contains
        // check ignores case.
        assertFalse(gate.isEqual(item, "xaby"));
        assertTrue(gate.matchesContains(item, "xaby"));

        item.valueType = FrequencyItem.Type.INTEGER_ARRAY;
        item.value = new JSONArray("[1,2]");
        // validate runs after the array value is set. Membership is then checked: 2 is in [1,2]
        // and 3 is not.
        item.validate();
        assertTrue(gate.matchesContains(item, 2));
        assertFalse(gate.matchesContains(item, 3));
    }
}
