package com.startapp.android.publish.common;

import android.content.Context;

import java.util.UUID;

public class SessionHelper {

    private static String sessionId;

    /**
     * Starts the SDK session of this process once.
     */
    public static synchronized void initSession(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
    }
}
