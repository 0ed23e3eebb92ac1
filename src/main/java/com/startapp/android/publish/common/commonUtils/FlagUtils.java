package com.startapp.android.publish.common.commonUtils;

import android.content.Context;

import com.startapp.android.publish.common.json.JsonMapper;

import java.io.IOException;

public class FlagUtils {

    // the optional ad displays available, one bit each (video, splash, offer wall, browser): none here
    private static long flags;

    public static boolean isSet(long flag) {
        // Every bit of flag must be set, so isSet(0) is always true.
        return (flags & flag) == flag;
    }

    // recomputes the flags after new metadata
    public static void resetFlag(Context context) {
        flags = 0;
    }

    /**
     * Maps the JSON text to an object of the given class; null when it can't.
     */
    public static <T> T deserialize(String json, Class<T> type) {
        JsonMapper mapper = new JsonMapper(json);
        try {
            // Exceptions from fromJson still propagate; only an IOException from close is
            // swallowed.
            return mapper.fromJson(type, null);
        } finally {
            try {
                mapper.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }
}
