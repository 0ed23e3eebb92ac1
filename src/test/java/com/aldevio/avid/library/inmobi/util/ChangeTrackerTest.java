/*
 * Takes one ChangeTracker through three kinds of check: a state check before any state exists,
 * attribute comparisons against a stored state, and a child-count comparison after reset.
 */
package com.aldevio.avid.library.inmobi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeTrackerTest {

    @Test
    public void aViewStateChangesWithNoPreviousStateADifferentValueOrChildCount() throws Exception {
        ChangeTracker tracker = new ChangeTracker();
        // No state has been set yet, so this first check must report a change.
        tracker.checkStateChanged();
        assertTrue(tracker.isChanged());

        tracker.setState(new JSONObject().put("", 5));
        tracker.checkStateChanged();
        // The value 5 equals the stored 5, so isChanged is still false. This also shows that the
        // checkStateChanged call after setState did not flag a change.
        tracker.checkAttributesChanged(new JSONObject().put("", 5), tracker.getState());
        assertFalse(tracker.isChanged());
        // The value 6 differs from the stored 5, so the flag turns true.
        tracker.checkAttributesChanged(new JSONObject().put("", 6), tracker.getState());
        assertTrue(tracker.isChanged());

        // reset clears the flag, so the count check below starts from false. Two child views
        // against a one-element array differ in count.
        tracker.reset();
        View view = new View(RuntimeEnvironment.getApplication());
        tracker.checkCountChanged(Arrays.asList(view, view), new JSONArray().put(1));
        assertTrue(tracker.isChanged());
    }
}
