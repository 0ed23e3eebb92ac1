/*
 * Holds the settings of one ad request (app key, app version, package name, ad type and timeout)
 * and turns them into a JSON report through buildReport. That method starts from the object
 * ReportBuilder returns, then adds a label chosen by the report type and a nested details object
 * that carries the caller's text.
 */
package com.appodeal.ads.utils.overlay;

import android.content.Context;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.ReportBuilder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload implements Serializable {
    private String adType;
    private String appKey;
    private String appVersion;
    private String packageName;
    private int timeout;

    public ReportPayload(String appKey, String appVersion, String packageName, String adType, int timeout) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.adType = adType;
        this.timeout = timeout;
    }

    String getAdType() {
        return this.adType;
    }

    /**
     * Types 0 and 1 each get their own label, and every other value takes the default branch. If a
     * put fails, the JSONException is logged and the report is returned with whatever keys were
     * already added.
     */
    JSONObject buildReport(int type, Context context, String text) {
        JSONObject report = ReportBuilder.build(context, this.adType, this.timeout, this.appKey, this.appVersion, this.packageName);
        try {
            String label;
            switch (type) {
                case 0:
                    label = SXbbk.spu("");
                    break;
                case 1:
                    label = SXbbk.spu("");
                    break;
                default:
                    label = SXbbk.spu("");
                    break;
            }
            report.put(SXbbk.spu(""), label);
            // The details object is filled completely before it is attached, so a failed put here
            // leaves the report without the details key.
            JSONObject details = new JSONObject();
            details.put(SXbbk.spu(""), SXbbk.spu(""));
            details.put(SXbbk.spu(""), text);
            report.put(SXbbk.spu(""), details);
        } catch (JSONException e) {
            Appodeal.logException(e);
        }
        return report;
    }
}
