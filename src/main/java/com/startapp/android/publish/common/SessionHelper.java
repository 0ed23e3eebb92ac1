package com.startapp.android.publish.common;

import android.content.Context;

public class SessionHelper {

    /**
     * Nothing here keeps an SDK session.
     */
    public static synchronized void initSession(Context context) {
    }
}
