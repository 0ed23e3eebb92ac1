/*
 * A lazily created singleton whose static getters return the device name and model straight from
 * android.os.Build, so calling them needs no instance.
 */
package com.flurry.sdk;

import android.os.Build;

final class SystemInfo {
    private static SystemInfo instance;

    static synchronized SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    static String getDeviceName() {
        return Build.DEVICE;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }
}
