/*
 * Lazily created singleton that reports the app's version name, looked up through AppPackage with
 * the agent's Context.
 */
package com.flurry.sdk;

final class ConfigProvider {
    private static ConfigProvider instance;

    static synchronized ConfigProvider getInstance() {
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    final String getAppVersion() {
        return AppPackage.getVersionName(AgentContext.getInstance().context);
    }
}
