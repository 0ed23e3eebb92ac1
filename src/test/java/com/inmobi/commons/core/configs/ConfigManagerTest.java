/*
 * Checks the call order on the shared ConfigManager under which a registered listener gets its
 * config. A registration made right after c() leaves the listener without any notification through
 * the following b(). A registration followed by c(), b(), c() delivers the CrashConfig exactly
 * once.
 */
package com.inmobi.commons.core.configs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.inmobi.commons.core.crash.CrashConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void registeredListenerGetsItsConfigWhenTheManagerStartsAgain() {
        // The context is cleared first so the account id below is the one that is kept.
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc-2");
        final List<ConfigSection> seen = new ArrayList<ConfigSection>();
        ConfigManager.ConfigListener listener = new ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated(ConfigSection config) {
                seen.add(config);
            }
        };
        CrashConfig crash = new CrashConfig();
        ConfigManager manager = ConfigManager.a();
        manager.c();
        manager.a(crash, listener);   // ignored while stopped
        manager.b();
        // The listener registered above has not been called.
        assertEquals(0, seen.size());

        manager.a(crash, listener);
        manager.c();
        manager.b();
        manager.c();
        // Exactly one notification despite the extra calls, so the listener is not called twice.
        assertEquals(1, seen.size());
        // The notification carries the same CrashConfig that was registered.
        assertEquals(crash, seen.get(0));
    }
}
