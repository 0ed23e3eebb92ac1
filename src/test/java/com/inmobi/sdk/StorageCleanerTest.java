package com.inmobi.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null).close();
        assertTrue(StorageCleaner.listStaleDatabases(context).isEmpty());
        assertFalse(StorageCleaner.clearStaleData(context));
        assertTrue(Arrays.asList(context.databaseList()).contains("app.db"));
    }
}
