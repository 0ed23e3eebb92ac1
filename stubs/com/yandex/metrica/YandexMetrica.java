// Stand-in for the Yandex AppMetrica SDK's YandexMetrica (outside code, not here): activate (nothing to set up here) and the library API level.
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    private static final int LIBRARY_API_LEVEL = 1;

    private YandexMetrica() {
    }

    public static void activate(Context context, String key) {
    }

    public static int getLibraryApiLevel() {
        return LIBRARY_API_LEVEL;
    }
}
