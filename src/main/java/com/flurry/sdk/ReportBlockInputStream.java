package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.InputStream;

// A DataInputStream for the ReportBlockSerializer that leaves the stream it wraps open on close.
final class ReportBlockInputStream extends DataInputStream {
    ReportBlockInputStream(ReportBlock.ReportBlockSerializer owner, InputStream stream) {
        super(stream);
    }

    /**
     * Left empty so closing this wrapper leaves the underlying stream open.
     */
    @Override
    public final void close() {
    }
}
