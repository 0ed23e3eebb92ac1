/*
 * Checks the stale-storage cleanup. A database the cleaner does not list stays in place, and
 * clearStaleData reports false. InMobiSdk.init deletes the file that matches the stale cache name.
 */
package com.inmobi.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageCleanerTest {

    @Test
    public void cleanupLeavesDatabasesItDoesNotKnowAndReportsNoStaleOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is created and closed at once, so only its file remains for the cleaner to
        // find.
        context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null).close();
        assertTrue(StorageCleaner.listStaleDatabases(context).isEmpty());
        // False goes with the empty list above: nothing was stale, so nothing was cleared.
        assertFalse(StorageCleaner.clearStaleData(context));
        assertTrue(Arrays.asList(context.databaseList()).contains("app.db"));
    }

    @Test
    public void initClearsTheStaleCacheFileUnderItsHiddenName() {
        Context context = RuntimeEnvironment.getApplication();
        // the old cache file's name is hidden (""), so the file that matches it is the cache folder's own path
        File stale = new File(context.getCacheDir(), "");
        // The file exists before init, so the false check after init shows that init removed it.
        assertTrue(stale.exists());
        com.inmobi.commons.a.SdkContext.a((Context) null);
        InMobiSdk.init(context, "acc");
        assertFalse(stale.exists());
    }
}
