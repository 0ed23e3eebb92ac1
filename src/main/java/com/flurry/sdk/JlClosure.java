package com.flurry.sdk;

import java.io.DataOutputStream;
import java.io.OutputStream;

// A DataOutputStream for the JsonReportSerializer that leaves the stream it wraps open on close.
final class JlClosure extends DataOutputStream {
    JlClosure(JsonReportSerializer owner, OutputStream stream) {
        super(stream);
    }

    @Override
    public final void close() {
    }
}
