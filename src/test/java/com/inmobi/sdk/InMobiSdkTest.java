/*
 * Checks InMobiSdk.init end to end. A second init with another account id leaves the first id in
 * place, and the default uncaught-exception handler becomes a CrashHandler. The test then
 * registers a listener for an AppConfig with the ConfigManager singleton and calls c() and b() on
 * it in that order. It expects exactly one config update to reach the listener over that sequence.
 */
package com.inmobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.inmobi.commons.core.configs.AppConfig;
import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.crash.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InMobiSdkTest {

    @Test
    public void initSetsUpTheContextOnceAndStartsConfigsAndTheCrashHandler() {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        InMobiSdk.init(RuntimeEnvironment.getApplication(), "acc-9");
        InMobiSdk.init(RuntimeEnvironment.getApplication(), "acc-other");
        assertEquals("acc-9", com.inmobi.commons.a.SdkContext.c());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // the config manager runs: it takes the registration, and hands the config on when it starts again
        final List<ConfigSection> seen = new ArrayList<ConfigSection>();
        ConfigManager.ConfigListener listener = new ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated(ConfigSection config) {
                seen.add(config);
            }
        };
        ConfigManager.a().a(new AppConfig(), listener);
        ConfigManager.a().c();
        ConfigManager.a().b();
        assertEquals(1, seen.size());
    }
}
