package com.inmobi.commons.core.utilities.info;

import android.os.Build;

import app.bootstrap.NativeBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The device as request parameters.
 */
public final class DeviceParams {

    private DeviceParams() {
    }

    /**
     * Maker, model and OS version of the device.
     */
    public static Map<String, String> getParams() {
        // A new map is built on each call, filled straight from Build.
        Map<String, String> params = new HashMap<String, String>();
        params.put(NativeBridge.decode(""), Build.MANUFACTURER);
        params.put(NativeBridge.decode(""), Build.MODEL);
        params.put(NativeBridge.decode(""), Build.VERSION.RELEASE);
        return params;
    }
}
