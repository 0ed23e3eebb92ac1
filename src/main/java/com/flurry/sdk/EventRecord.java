/*
 * Holds one logged event, whose parameter map can change after creation. All access to params goes
 * through synchronized methods that copy in and copy out, so callers never hold the live map.
 * toBytes writes id, name, the parameters, elapsedTime and duration in a fixed binary layout.
 * timed and ended are not part of those bytes.
 */
package com.flurry.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// One logged event: its name, parameters, time in the session and, when timed, its duration.
public final class EventRecord {
    private static final String TAG = EventRecord.class.getSimpleName();
    final int id;
    final String name;
    private Map<String, String> params;
    final long elapsedTime;
    final boolean timed;
    boolean ended;
    long duration;

    EventRecord(int id, String name, Map<String, String> params, long elapsedTime, boolean timed) {
        this.id = id;
        this.name = name;
        // The map is copied so later changes by the caller do not leak in. A null params throws a
        // NullPointerException.
        this.params = new HashMap<>(params);
        this.elapsedTime = elapsedTime;
        this.timed = timed;
    }

    /**
     * Returns a copy, so edits by the caller do not reach the record.
     */
    final synchronized Map<String, String> getParams() {
        return new HashMap<>(this.params);
    }

    final synchronized void setParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    final synchronized void addParams(Map<String, String> params) {
        // Merges into the current map, and a key already present takes the new value.
        this.params.putAll(params);
    }

    // Ends a timed event at the given time in the session.
    final synchronized void end(long time) {
        this.ended = true;
        // Duration is measured from the event's start in the session: elapsedTime 1500 and
        // end(4000) gives 2500. Calling end again replaces it.
        this.duration = time - this.elapsedTime;
    }

    /**
     * name and every parameter key and value must be non-null: writeUTF of null throws a
     * NullPointerException, which the IOException catch does not take.
     */
    final synchronized byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            output.writeShort(this.id);
            output.writeUTF(this.name);
            output.writeShort(this.params.size());
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                output.writeUTF(entry.getKey());
                output.writeUTF(entry.getValue());
            }
            output.writeLong(this.elapsedTime);
            // duration stays 0 for events never ended, which is what gets written for them.
            output.writeLong(this.duration);
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.logException(Log.ERROR, TAG, "", e);
            return new byte[0];
        }
    }
}
