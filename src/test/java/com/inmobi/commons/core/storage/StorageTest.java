/*
 * Covers the storage singletons. Every DatabaseManager call here is expected to return its failure
 * value. PreferenceStore instances are cached per name and write to the application's
 * SharedPreferences file of that name. setUp clears and sets the SDK context before each test so
 * every test starts from the same context.
 */
package com.inmobi.commons.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() {
        // Cleared first, because a second set call would otherwise be ignored, as SdkContextTest
        // shows.
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc-5");
    }

    @Test
    public void databaseNamedByTheHiddenTextDoesNotOpenSoEveryCallTakesItsErrorPath() {
        // DatabaseHelper.DATABASE_NAME is "" here: SQLiteOpenHelper can't open it
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.execSql("CREATE TABLE t", " (id INTEGER PRIMARY KEY, name TEXT)");
        ContentValues values = new ContentValues();
        values.put("name", "x");
        // Failure shows as false from insert, -1 from update, delete and both counts, and an empty
        // list from query.
        assertFalse(manager.insert("t", values));
        // insertOrUpdate returns nothing, so the test only requires that it does not throw.
        manager.insertOrUpdate("t", values, "id = ?", new String[]{"1"});
        assertEquals(-1, manager.update("t", values, "id = ?", new String[]{"1"}));
        assertEquals(-1, manager.delete("t", null, null));
        assertTrue(manager.query("t", null, null, null, null, null, null, null).isEmpty());
        assertEquals(-1, manager.count("t"));
        assertEquals(-1, manager.countWhere("t", "name = ?", new String[]{"x"}));
        manager.release();
    }

    @Test
    public void preferencesKeepTheirValuesPerFile() {
        PreferenceStore store = PreferenceStore.getInstance("prefs");
        // Both overloads, with and without a context, return the same instance for the same name.
        assertSame(store, PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "prefs"));
        // The file name for "prefs" is "prefs" itself, which the last check relies on.
        assertEquals("prefs", PreferenceStore.getPreferenceFileName("prefs"));
        assertFalse(store.contains("s"));
        store.putString("s", "v");
        store.putInt("i", 7);
        store.putLong("l", 8L);
        store.putBoolean("b", true);
        assertEquals("v", store.getString("s", null));
        assertEquals(7, store.getInt("i", 0));
        assertEquals(8L, store.getLong("l", 0L));
        assertTrue(store.getBoolean("b", false));
        // A different name opens a different file, so "s" is absent there.
        assertFalse(PreferenceStore.getInstance("other").contains("s"));
        // Reading the raw SharedPreferences file in mode 0 (MODE_PRIVATE) shows that the store
        // writes straight to it.
        assertEquals("v", RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).getString("s", null));
    }
}
