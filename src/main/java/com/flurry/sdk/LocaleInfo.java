/*
 * Lazily created singleton that formats the default locale as language, underscore, then country.
 */
package com.flurry.sdk;

import java.util.Locale;

final class LocaleInfo {
    private static LocaleInfo instance;

    static synchronized LocaleInfo getInstance() {
        if (instance == null) {
            instance = new LocaleInfo();
        }
        return instance;
    }

    static String getLocale() {
        // A locale with no country gives a trailing underscore: English with no region yields
        // "en_", and US English yields "en_US".
        return Locale.getDefault().getLanguage() + '_' + Locale.getDefault().getCountry();
    }
}
