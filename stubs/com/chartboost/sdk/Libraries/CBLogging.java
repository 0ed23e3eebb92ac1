// Stand-in for the Chartboost SDK's CBLogging (outside code, not here): only the log levels used.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    private CBLogging() {
    }

    public enum Level {
        NONE, ALL
    }
}
