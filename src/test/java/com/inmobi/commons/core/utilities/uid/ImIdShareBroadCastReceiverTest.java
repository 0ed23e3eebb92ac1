/*
 * Checks that a share broadcast leaves the stored package ids alone. With nothing stored, the
 * receiver keeps them null. With "{}" stored, it keeps that value and sends no broadcast of its
 * own. The test builds an ImIdStore on the Robolectric application and runs the receiver twice on
 * one intent. It clears the store at the end so later tests start empty.
 */
package com.inmobi.commons.core.utilities.uid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImIdShareBroadCastReceiverTest {

    @Test
    public void sharedIdIsLeftAsItIsWhileItsValuesShareTheHiddenKey() {
        Application app = RuntimeEnvironment.getApplication();
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(app, "acc-8");
        ImIdStore store = new ImIdStore(app);
        // The action and the extra's key are both the empty string, and the extra carries a
        // package name other than this app's.
        Intent intent = new Intent("");
        intent.putExtra("", "com.other.app");

        new ImIdShareBroadCastReceiver().onReceive(app, intent);
        assertNull(store.getPackageIds());

        // the package ids and the last cleared time are both kept under "": reading the time fails and is logged
        store.setPackageIds("{}");
        new ImIdShareBroadCastReceiver().onReceive(app, intent);
        assertEquals("{}", store.getPackageIds());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        store.setPackageIds(null);
    }
}
