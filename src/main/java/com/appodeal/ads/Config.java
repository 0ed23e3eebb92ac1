/*
 * Process-wide settings in public static fields that start at Java defaults: false, or null for
 * the objects.
 */
package com.appodeal.ads;

import org.json.JSONArray;

public class Config {

    // no personal data goes into requests
    public static boolean clearMode;
    public static String appToken;
    public static String appVersionName;
    public static Integer appVersionCode;
    public static String pluginName;
    public static String pluginId;
    public static JSONArray apiErrors;
    public static JSONArray appInfoArray;
}
