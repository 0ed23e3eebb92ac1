package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

import com.yandex.metrica.YandexMetrica;

// what the Yandex networks share
public class SdkHelper {

    // the Yandex ads SDK runs on AppMetrica, which must be there with a library API level
    public static boolean isAvailable() {
        // NoClassDefFoundError means AppMetrica is not in the app; other errors still propagate.
        try {
            return YandexMetrica.getLibraryApiLevel() > 0;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
