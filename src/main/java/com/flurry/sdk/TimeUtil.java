/*
 * Static time helper that cannot be instantiated.
 */
package com.flurry.sdk;

import android.os.SystemClock;

final class TimeUtil {
    private TimeUtil() {}

    // Seconds since boot.
    static int getTimestamp() {
        // Integer division truncates, so 125,999 ms since boot gives 125.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
