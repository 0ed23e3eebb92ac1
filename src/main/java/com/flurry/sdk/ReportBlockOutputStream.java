package com.flurry.sdk;

import java.io.DataOutputStream;
import java.io.OutputStream;

// A DataOutputStream for the ReportBlockSerializer that leaves the stream it wraps open on close.
final class ReportBlockOutputStream extends DataOutputStream {
    ReportBlockOutputStream(ReportBlock.ReportBlockSerializer owner, OutputStream stream) {
        super(stream);
    }

    /**
     * Left empty so closing this wrapper leaves the underlying output stream open.
     */
    @Override
    public final void close() {
    }
}
