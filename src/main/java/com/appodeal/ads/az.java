package com.appodeal.ads;

import app.bootstrap.NativeBridge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class az {

    // name of an ad type code, for the log
    public static String a(int adType) {
        // Codes are single bits. Any other value, including combined bits, falls to the default
        // name.
        switch (adType) {
            case 1:
                return NativeBridge.decode("");
            case 2:
                return NativeBridge.decode("");
            case 4:
                return NativeBridge.decode("");
            case 128:
                return NativeBridge.decode("");
            case 256:
                return NativeBridge.decode("");
            case 512:
                return NativeBridge.decode("");
            default:
                return NativeBridge.decode("");
        }
    }

    // parses a day key, null when it is not one
    public static Date d(String day) {
        try {
            // Uses the same pattern as f, so f's output always parses. The English locale keeps
            // parsing independent of the device language.
            return new SimpleDateFormat(NativeBridge.decode(""), Locale.ENGLISH).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    // key of the current day
    public static String f() {
        return new SimpleDateFormat(NativeBridge.decode(""), Locale.ENGLISH).format(new Date());
    }
}
