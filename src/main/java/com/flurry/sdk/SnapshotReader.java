/*
 * Opens the file, decodes it with ReportBatch's serializer, and always closes the stream. Any
 * failure is logged as a warning and turned into a null result.
 */
package com.flurry.sdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// Reads the agent file of an earlier format into a ReportBatch.
final class SnapshotReader {
    private static final String TAG = SnapshotReader.class.getSimpleName();

    private SnapshotReader() {}

    static ReportBatch read(File file) {
        InputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            // A wrong type from the serializer raises a ClassCastException, which the catch below
            // handles.
            return (ReportBatch) new ReportBatch.ReportBatchSerializer().read(input);
        } catch (Exception e) {
            // Catching Exception covers a missing file, an I/O error, bad data and a wrong cast;
            // all of them give null.
            Logger.logException(Log.WARN, TAG, "", e);
            return null;
        } finally {
            // input is still null if the FileInputStream constructor threw, and closeQuietly skips
            // null.
            StringUtil.closeQuietly(input);
        }
    }
}
