/*
 * The nested Serializer lays the three fields out as an 8-byte long, a 1-byte boolean, a 4-byte
 * length and then the bytes. A 10-byte c therefore takes 23 bytes, and reading must use exactly
 * the order used for writing.
 */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The stored config answer: when it was asked (a), whether tracking was allowed (b), its bytes (c).
final class StoredReportConfig {
    long a;
    boolean b;
    byte[] c;

    static final class Serializer implements StreamSerializer<StoredReportConfig> {
        @Override
        public final StoredReportConfig read(InputStream input) throws IOException {
            DataInputStream data = new DataInputStream(input);
            StoredReportConfig cached = new StoredReportConfig();
            cached.a = data.readLong();
            cached.b = data.readBoolean();
            // A negative length throws NegativeArraySizeException, and readFully throws
            // EOFException if the stream holds fewer bytes than the length says.
            cached.c = new byte[data.readInt()];
            data.readFully(cached.c);
            return cached;
        }

        @Override
        public final void write(OutputStream output, StoredReportConfig cached) throws IOException {
            DataOutputStream data = new DataOutputStream(output);
            data.writeLong(cached.a);
            data.writeBoolean(cached.b);
            // c must be non-null here, or the length read throws a NullPointerException.
            data.writeInt(cached.c.length);
            data.write(cached.c);
            // flush pushes the data to the given stream but does not close it; the caller owns
            // that stream.
            data.flush();
        }
    }
}
