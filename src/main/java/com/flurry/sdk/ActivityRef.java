package com.flurry.sdk;

// Identifies the session whose lifecycle events a SessionAgent follows.
public final class ActivityRef {
    // True when the app came from an installer (a store), not a side load.
    static boolean isInstalled() {
        // Any failure, including AgentContext not being initialised yet, counts as not installed.
        try {
            android.content.Context context = AgentContext.getInstance().context;
            return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
