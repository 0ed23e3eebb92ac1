package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.InputStream;

// A DataInputStream for the ReportBatchSerializer that leaves the stream it wraps open on close.
final class ReportBatchInputStream extends DataInputStream {
    ReportBatchInputStream(ReportBatch.ReportBatchSerializer owner, InputStream stream) {
        super(stream);
    }

    /**
     * Left empty so closing this wrapper leaves the underlying stream open.
     */
    @Override
    public final void close() {
    }
}
