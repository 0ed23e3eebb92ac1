/*
 * Parses the config answer into a ReportConfig. read takes the whole stream as UTF-8 JSON, fills
 * the top-level timing values and flags, then the optional reports section and each report
 * definition with its triggers through readReport. Every JSON key comes from decode at the moment
 * it is used. Parsing errors reach callers as IOException. write always throws, since a config is
 * only ever read.
 */
package com.flurry.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static decoder.StringDecoder.decode;

// Reads the config answer (JSON) into a ReportConfig.
final class ReportConfigParser implements StreamSerializer<ReportConfig> {
    @Override
    public final ReportConfig read(InputStream input) throws IOException {
        try {
            // The whole stream is buffered before parsing, so a malformed or truncated answer
            // fails here as a JSONException.
            JSONObject json = new JSONObject(new String(new ByteArraySerializer().read(input), "UTF-8"));
            ReportConfig config = new ReportConfig();
            // The opt getters give 0 or false for absent keys, so a sparse answer still yields a
            // config with defaults.
            config.b = json.optLong(decode(""));
            config.c = json.optLong(decode(""));
            config.f = new ReportConfig.Flags();
            config.f.b = json.optBoolean(decode(""));
            JSONObject sectionJson = json.optJSONObject(decode(""));
            // Without the section object, config.e stays null and callers must handle a config
            // with no reports.
            if (sectionJson != null) {
                config.e = new ReportsSection();
                config.e.b = sectionJson.optInt(decode(""));
                config.e.c = sectionJson.optInt(decode(""));
                config.e.d = sectionJson.optInt(decode(""));
                config.e.e = sectionJson.optString(decode(""), null);
                config.e.a = new ArrayList<>();
                JSONArray reports = sectionJson.optJSONArray(decode(""));
                // A missing reports array leaves an empty list. An element that is not an object
                // throws a JSONException, which fails the whole read.
                for (int n = 0; reports != null && n < reports.length(); n++) {
                    config.e.a.add(readReport(reports.getJSONObject(n)));
                }
            }
            return config;
        } catch (JSONException e) {
            // Wraps the JSON error so callers such as FileCache handle it like any other read
            // failure.
            throw new IOException(e);
        }
    }

    private static ReportDefinition readReport(JSONObject json) throws JSONException {
        ReportDefinition report = new ReportDefinition();
        // An id of -1 marks a report whose id was absent.
        report.id = json.optLong(decode(""), -1L);
        report.name = json.optString(decode(""));
        report.retries = json.optInt(decode(""));
        report.urlTemplate = json.optString(decode(""));
        // Unlike the URL template, an absent body template stays null, which later decides whether
        // a report has a body at all.
        report.bodyTemplate = json.optString(decode(""), null);
        report.method = json.optInt(decode(""));
        report.h = json.optInt(decode(""));
        report.i = json.optInt(decode(""));
        report.j = json.optInt(decode(""));
        report.triggers = new ArrayList<>();
        JSONArray triggers = json.optJSONArray(decode(""));
        for (int n = 0; triggers != null && n < triggers.length(); n++) {
            JSONObject triggerJson = triggers.getJSONObject(n);
            JSONArray values = triggerJson.optJSONArray(decode(""));
            ReportTrigger trigger;
            // The presence of a values array decides the trigger's type: with one it becomes a
            // ParamReportTrigger holding each value as a string, otherwise a plain ReportTrigger.
            if (values != null) {
                ParamReportTrigger paramTrigger = new ParamReportTrigger();
                paramTrigger.paramName = triggerJson.optString(decode(""));
                paramTrigger.paramValues = new String[values.length()];
                for (int v = 0; v < values.length(); v++) {
                    paramTrigger.paramValues[v] = values.getString(v);
                }
                trigger = paramTrigger;
            } else {
                trigger = new ReportTrigger();
            }
            // Set after the branch, so both kinds of trigger get a.
            trigger.a = triggerJson.optString(decode(""));
            report.triggers.add(trigger);
        }
        return report;
    }

    @Override
    public final void write(OutputStream output, ReportConfig config) throws IOException {
        // Every call throws, so a ReportConfig cannot be written back through this serializer.
        throw new IOException(decode(""));
    }
}
