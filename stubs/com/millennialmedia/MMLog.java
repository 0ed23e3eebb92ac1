// Stand-in for the Millennial Media SDK's MMLog (outside code, not here): the log level switch; there is no log here.
package com.millennialmedia;

public final class MMLog {
    private MMLog() {
    }

    public static void setLogLevel(int level) {
    }
}
