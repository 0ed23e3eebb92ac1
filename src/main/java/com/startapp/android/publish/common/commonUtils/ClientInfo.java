/*
 * A single eagerly built instance caches the device's default WebView user agent. getInfo fetches
 * it on the first call and returns the instance, and getUserAgent returns null until that has
 * happened.
 */
package com.startapp.android.publish.common.commonUtils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * What the SDK tells the server about the device.
 */
public class ClientInfo {

    private static final ClientInfo instance = new ClientInfo();

    private String userAgent;

    public static ClientInfo getInstance() {
        return instance;
    }

    public synchronized ClientInfo getInfo(Context context) {
        if (userAgent == null) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        }
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
