package com.startapp.android.publish.common.commonUtils;

import org.json.JSONObject;

/**
 * The name-value pairs of a request, as the JSON body sent by POST.
 */
public class JsonParams extends JSONObject {
}
