/*
 * Puts five values into a new JSON object and returns it: app key, app version, package name, ad
 * type and timeout. A JSONException is logged, and the object still comes back with whatever was
 * put before the error.
 */
package com.appodeal.ads.utils;

import android.content.Context;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    // the common part of a report about an ad
    public static JSONObject build(Context context, String adType, int timeout, String appKey, String appVersion, String packageName) {
        JSONObject report = new JSONObject();
        try {
            report.put(SXbbk.spu(""), appKey);
            report.put(SXbbk.spu(""), appVersion);
            report.put(SXbbk.spu(""), packageName);
            report.put(SXbbk.spu(""), adType);
            report.put(SXbbk.spu(""), timeout);
        } catch (JSONException e) {
            Appodeal.logException(e);
        }
        return report;
    }
}
