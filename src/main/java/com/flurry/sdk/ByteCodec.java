/*
 * Wraps a StreamSerializer so values go to and from in-memory byte arrays. Method a runs the
 * serializer's write into a fresh ByteArrayOutputStream. Method b runs its read over a
 * ByteArrayInputStream. The name is used only as the message when b gets null.
 */
package com.flurry.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

// Turns values into bytes and back with a serializer.
final class ByteCodec<T> {
    private final String name;
    private final StreamSerializer<T> serializer;

    ByteCodec(String name, StreamSerializer<T> serializer) {
        this.name = name;
        this.serializer = serializer;
    }

    final byte[] a(T value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        this.serializer.write(bytes, value);
        return bytes.toByteArray();
    }

    final T b(byte[] bytes) throws IOException {
        if (bytes == null) {
            // Null input fails with an IOException carrying this codec's name, instead of reaching
            // the serializer.
            throw new IOException(this.name);
        }
        return this.serializer.read(new ByteArrayInputStream(bytes));
    }

    // CRC32 of the bytes.
    static int crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // The cast keeps the low 32 bits of the unsigned CRC, so a CRC of 0xFFFFFFFF comes back as
        // -1.
        return (int) crc.getValue();
    }
}
