package com.inmobi.sdk;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.crash.CrashHandler;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

/**
 * The SDK's start: sets up the SDK context for the app and account, clears older SDK versions' files, then starts
 * config fetching, the crash handler and telemetry.
 */
public final class InMobiSdk {
    private static final String TAG = InMobiSdk.class.getSimpleName();

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        // A second init is only logged. Context and account stay as first set.
        if (com.inmobi.commons.a.SdkContext.hasContext()) {
            Logger.log(Logger.InternalLogLevel.DEBUG, TAG, NativeBridge.decode(""));
            return;
        }
        com.inmobi.commons.a.SdkContext.a(context, accountId);
        // This must come after the context is set, because the cleaner receives the context read
        // back from SdkContext.
        StorageCleaner.clearStaleData(com.inmobi.commons.a.SdkContext.getContext());
        ConfigManager.a().b();
        CrashHandler.install();
        EventDispatcher.getInstance().start();
    }
}
