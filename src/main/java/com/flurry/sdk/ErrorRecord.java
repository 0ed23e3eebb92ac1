/*
 * Holds one logged error and flattens it into a compact binary record. toBytes writes the fields
 * in a fixed order through a DataOutputStream. Null strings become empty strings, and the stack
 * trace is stored as a length-prefixed UTF-8 block. On an IOException it logs and returns an empty
 * array, so callers get bytes in every case.
 */
package com.flurry.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One logged error with its message, payload and stack trace.
public final class ErrorRecord {
    private static final String TAG = ErrorRecord.class.getSimpleName();
    final int id;
    final long time;
    final String errorId;
    final String message;
    final String payload;
    final Throwable throwable;

    /**
     * time is a boxed Long unboxed into a long field, so passing null throws a
     * NullPointerException here.
     */
    ErrorRecord(int id, Long time, String errorId, String message, String payload, Throwable throwable) {
        this.id = id;
        this.time = time;
        this.errorId = errorId;
        this.message = message;
        this.payload = payload;
        this.throwable = throwable;
    }

    final byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            // writeShort keeps only the low 16 bits of id.
            output.writeShort(this.id);
            output.writeLong(this.time);
            output.writeUTF(this.errorId != null ? this.errorId : "");
            output.writeUTF(this.message != null ? this.message : "");
            output.writeUTF(this.payload != null ? this.payload : "");
            // With no throwable the trace is zero bytes, so the int length written next is 0.
            // Readers must use that length rather than expect a terminator.
            byte[] trace = this.throwable != null ? Log.getStackTraceString(this.throwable).getBytes("UTF-8") : new byte[0];
            output.writeInt(trace.length);
            output.write(trace);
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.logException(Log.ERROR, TAG, "", e);
            return new byte[0];
        }
    }
}
