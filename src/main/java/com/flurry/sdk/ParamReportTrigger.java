package com.flurry.sdk;

// A trigger that also needs the event parameter c to hold one of the values d.
final class ParamReportTrigger extends ReportTrigger {
    String c;
    String[] d;
}
