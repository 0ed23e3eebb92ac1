package com.inmobi.commons.core.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import app.bootstrap.NativeBridge;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when the app holds the permission; the caller names itself for the log.
     */
    public static boolean hasPermission(Context context, String caller, String permission) {
        // A null context counts as not granted.
        boolean granted = context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // A denial is logged under the caller's tag, followed by the permission name.
            Logger.log(Logger.InternalLogLevel.INTERNAL, caller, NativeBridge.decode("") + permission);
        }
        return granted;
    }
}
