// Stand-in for the Yandex AppMetrica SDK's YandexMetrica (outside code, not here): remembers the activated API key.
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    private static final int LIBRARY_API_LEVEL = 1;
    private static String apiKey;

    private YandexMetrica() {
    }

    public static void activate(Context context, String key) {
        apiKey = key;
    }

    public static int getLibraryApiLevel() {
        return LIBRARY_API_LEVEL;
    }
}
