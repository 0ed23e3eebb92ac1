/*
 * Something that can describe its session as a JSON object.
 */
package com.aldevio.avid.library.inmobi.session.internal;

import org.json.JSONObject;

public interface SessionInterface {
    JSONObject getSessionInfo();
}
