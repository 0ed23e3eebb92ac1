/*
 * Holds one event's type string and JSON data, both fixed at construction and read through
 * getters.
 */
package com.aldevio.avid.library.inmobi.session.internal.bridge;

import org.json.JSONObject;

public class QueuedEvent {
    private final String type;
    private final JSONObject data;

    public QueuedEvent(int id, String type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return this.type;
    }

    public JSONObject getData() {
        return this.data;
    }
}
