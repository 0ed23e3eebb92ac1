package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The stored config answer: when it was asked (a), whether tracking was allowed (b), its bytes (c).
final class ix {
    long a;
    boolean b;
    byte[] c;

    static final class a implements StreamSerializer<ix> {
        @Override
        public final ix read(InputStream input) throws IOException {
            DataInputStream data = new DataInputStream(input);
            ix cached = new ix();
            cached.a = data.readLong();
            cached.b = data.readBoolean();
            cached.c = new byte[data.readInt()];
            data.readFully(cached.c);
            return cached;
        }

        @Override
        public final void write(OutputStream output, ix cached) throws IOException {
            DataOutputStream data = new DataOutputStream(output);
            data.writeLong(cached.a);
            data.writeBoolean(cached.b);
            data.writeInt(cached.c.length);
            data.write(cached.c);
            data.flush();
        }
    }
}
