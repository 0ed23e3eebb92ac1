/*
 * Tests two Storage implementations. PrefsStorage keeps one JSON object per key in shared
 * preferences and has static operations over the whole store: replaceAll, loadAll and
 * removeExpired. removeExpired keeps only the keys stamped recently enough. FileStorage is checked
 * where nothing can be written; it must report nothing stored rather than throw.
 */
package com.appodeal.ads.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void prefsStorageKeepsJsonByKeyAndDropsStaleOrUnstampedEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Storage stored = new PrefsStorage("a");
        assertFalse(stored.contains(app));
        stored.save(app, new JSONObject("{\"x\":1}"));
        assertTrue(stored.contains(app));
        assertEquals(1, stored.load(app).getInt("x"));

        // replaceAll swaps the whole store: key a is gone, and loadAll returns exactly the new
        // object.
        PrefsStorage.replaceAll(app, new JSONObject("{\"b\":{\"y\":2}}"));
        assertFalse(stored.contains(app));
        assertEquals("{\"b\":{\"y\":2}}", PrefsStorage.loadAll(app).toString());

        // touch stamps fresh with the current time, while stale is stamped 259200001 ms (72 hours
        // plus 1 ms) in the past; after removeExpired only fresh remains in that preferences file.
        new PrefsStorage("fresh").touch(app);
        SharedPreferences prefs = app.getSharedPreferences("", 0);
        prefs.edit().putLong("stale", System.currentTimeMillis() - 259200001L).apply();
        PrefsStorage.removeExpired(app);
        assertEquals(1, prefs.getAll().size());
        assertTrue(prefs.contains("fresh"));
    }

    // the file name is "": it names the external storage directory itself, so nothing can be written
    @Test
    public void fileStorageFallsBackToNothingStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Storage stored = new FileStorage("a");
        // save must not throw even though the write fails; afterwards contains, load and readStore
        // all report nothing stored.
        stored.save(app, new JSONObject("{\"x\":1}"));
        assertFalse(stored.contains(app));
        assertNull(stored.load(app));
        assertNull(FileStorage.readStore());
    }
}
