// Stand-in for the Millennial Media SDK's MMLog (outside code, not here): holds the log level.
package com.millennialmedia;

public final class MMLog {
    private static int logLevel;

    private MMLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
