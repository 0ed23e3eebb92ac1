/*
 * Persists one value of type T in a file, together with the format version it was written in. read
 * takes the stored version first and asks the factory for that version's serializer, so older
 * files can be decoded by their own format. write always uses the current version. Any failure in
 * either direction deletes the file, so a damaged file is dropped instead of failing again on the
 * next read. Every method synchronizes on the instance.
 */
package com.flurry.sdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// One value kept in a file: a format version, then the value as that version's serializer writes it.
public final class FileCache<T> {
    private static final String TAG = FileCache.class.getSimpleName();
    private final File file;
    private final String name;
    private final int version;
    private final SerializerFactory<T> factory;

    public FileCache(File file, String name, int version, SerializerFactory<T> factory) {
        this.file = file;
        this.name = name;
        this.version = version;
        this.factory = factory;
    }

    public final synchronized T read() {
        if (!this.file.exists()) {
            return null;
        }
        DataInputStream input = null;
        try {
            input = new DataInputStream(new BufferedInputStream(new FileInputStream(this.file)));
            // The version is two unsigned bytes, so 0 to 65535, and it must match how write stored
            // it with writeShort.
            int storedVersion = input.readUnsignedShort();
            return this.factory.a(storedVersion).read(input);
        } catch (Exception e) {
            Logger.logException(Log.DEBUG, TAG, this.name, e);
            // Deleting after a failed read means the next read returns null at once, instead of
            // failing on the same bytes.
            clear();
            return null;
        } finally {
            StringUtil.closeQuietly(input);
        }
    }

    public final synchronized void write(T value) {
        // Writing null is how a caller removes the stored value.
        if (value == null) {
            clear();
            return;
        }
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.file)));
            // The version is written before the value, so read can pick the matching serializer.
            output.writeShort(this.version);
            this.factory.a(this.version).write(output, value);
            output.flush();
        } catch (Exception e) {
            Logger.logException(Log.DEBUG, TAG, this.name, e);
            // Removes a partially written file so it is never read back as a value.
            clear();
        } finally {
            StringUtil.closeQuietly(output);
        }
    }

    public final synchronized void clear() {
        // The result of delete is ignored, so a file that cannot be removed stays without any
        // signal.
        this.file.delete();
    }
}
