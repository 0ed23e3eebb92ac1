/*
 * Reads a value from a stream and writes a value to a stream; either call may throw IOException.
 */
package com.flurry.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamSerializer<T> {
    T read(InputStream input) throws IOException;

    void write(OutputStream output, T value) throws IOException;
}
