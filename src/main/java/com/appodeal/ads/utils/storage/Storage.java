/*
 * Declares loading, saving, checking and touching one JSON object, each given a Context.
 */
package com.appodeal.ads.utils.storage;

import android.content.Context;

import org.json.JSONObject;

public interface Storage {

    JSONObject load(Context context);

    void save(Context context, JSONObject json);

    boolean contains(Context context);

    void touch(Context context);
}
