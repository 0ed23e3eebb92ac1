package com.flurry.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IzTest {

    // its three settings (two flags and the user agent) are read under one hidden name "", which can't hold a flag
    // and a text at once: the config and event pulse module can't be made, and the agent's start only logs that
    @Test(expected = ClassCastException.class)
    public void pulseModuleCannotBeMadeWhileItsSettingsShareTheHiddenName() {
        AgentContext.init(RuntimeEnvironment.getApplication(), "api-key");
        SettingsRegistry.getInstance().setSetting("", Boolean.TRUE);
        // Construction alone is the test: the expected ClassCastException comes from the
        // constructor.
        new iz();
    }
}
