package com.flurry.sdk;

// The agent's settings, one store for the whole agent.
public final class SettingsRegistry extends SettingsStore {
    private static SettingsRegistry instance;

    /**
     * Created lazily once; all callers share the same store.
     */
    public static synchronized SettingsRegistry getInstance() {
        if (instance == null) {
            instance = new SettingsRegistry();
        }
        return instance;
    }
}
