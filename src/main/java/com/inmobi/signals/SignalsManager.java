/*
 * Singleton that registers a default SignalsConfig together with itself as a listener, then swaps
 * in each section passed to onConfigUpdated. It also accumulates request bytes, response bytes and
 * network time.
 */
package com.inmobi.signals;

import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.configs.ConfigManager;

/**
 * Holds the signals config, kept current by the config manager, and the session's network usage totals that the
 * ad and ping requests report.
 */
public class SignalsManager implements ConfigManager.ConfigListener {
    private static volatile SignalsManager instance;
    private static final Object instanceLock = new Object();

    private SignalsConfig config;
    private long requestBytes;
    private long responseBytes;
    private long networkTimeMillis;

    private SignalsManager() {
        config = new SignalsConfig();
        // Registration happens in the constructor, so it runs once, the first time getInstance is
        // called.
        ConfigManager.a().a(config, this);
    }

    public static SignalsManager getInstance() {
        SignalsManager result = instance;
        if (result == null) {
            synchronized (instanceLock) {
                result = instance;
                if (result == null) {
                    result = new SignalsManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    public void onConfigUpdated(ConfigSection configSection) {
        // The cast assumes the section passed in is a SignalsConfig.
        config = (SignalsConfig) configSection;
    }

    public SignalsConfig getConfig() {
        return config;
    }

    /**
     * The three totals share this object's lock, so concurrent updates are not lost. The totals
     * only ever grow.
     */
    public synchronized void recordRequestSize(long size) {
        requestBytes += size;
    }

    public synchronized void recordResponseSize(long size) {
        responseBytes += size;
    }

    public synchronized void recordNetworkTime(long millis) {
        networkTimeMillis += millis;
    }
}
