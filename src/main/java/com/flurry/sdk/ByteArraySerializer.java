/*
 * Serializes raw byte arrays. Reading copies a stream until its end into one array, and writing
 * sends an array's bytes unchanged. Nothing here closes either stream, so that stays with the
 * caller.
 */
package com.flurry.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Bytes as they are.
final class ByteArraySerializer implements StreamSerializer<byte[]> {
    @Override
    public final byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads in chunks of up to 4096 bytes until read returns -1. An empty stream gives an
        // empty array, not null.
        while ((count = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    @Override
    public final void write(OutputStream output, byte[] value) throws IOException {
        // A null value writes nothing, so reading it back gives an empty array rather than null.
        if (value != null) {
            output.write(value);
        }
    }
}
