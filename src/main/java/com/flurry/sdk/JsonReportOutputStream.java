package com.flurry.sdk;

import java.io.DataOutputStream;
import java.io.OutputStream;

// A DataOutputStream for the JsonReportSerializer that leaves the stream it wraps open on close.
final class JsonReportOutputStream extends DataOutputStream {
    JsonReportOutputStream(JsonReportSerializer owner, OutputStream stream) {
        super(stream);
    }

    /**
     * Left empty so closing this wrapper never closes the caller's stream.
     */
    @Override
    public final void close() {
    }
}
