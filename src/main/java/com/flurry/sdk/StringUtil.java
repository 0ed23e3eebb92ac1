package com.flurry.sdk;

import android.os.Looper;

import java.io.Closeable;

// String, number and stream helpers of the agent.
public final class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    private StringUtil() {}

    // Trims a name and cuts it to 255 characters.
    public static String sanitize(String value) {
        if (value == null) {
            // A null name becomes an empty string rather than throwing.
            return "";
        }
        String trimmed = value.trim();
        // The cut counts UTF-16 chars, so a surrogate pair straddling 255 gets split.
        return trimmed.length() > 255 ? trimmed.substring(0, 255) : trimmed;
    }

    // Rounds to the given number of decimal places; -1 leaves the value as it is.
    public static double round(double value, int places) {
        if (places == -1) {
            return value;
        }
        // Example: 3.14159 with places 2 gives 314.159, which rounds to 314 and then becomes 3.14.
        return Math.round(value * Math.pow(10, places)) / Math.pow(10, places);
    }

    // FNV-1a hash of the string (the stored file names derive from it).
    public static long hashLong(String value) {
        // These are the 64-bit FNV offset basis and prime; changing either changes every hash.
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < value.length(); i++) {
            // Hashes UTF-16 chars, not bytes, so non-ASCII text differs from byte-wise FNV-1a.
            hash ^= value.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 15 drops sign extension: byte -1 gives "ff", not a negative digit.
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    // Logs when agent work runs on the main thread.
    public static void checkWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.log(2, TAG, "");
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
