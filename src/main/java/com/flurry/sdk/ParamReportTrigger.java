package com.flurry.sdk;

// A trigger that also needs the event parameter paramName to hold one of the values paramValues.
final class ParamReportTrigger extends ReportTrigger {
    String paramName;
    /**
     * Set only when the trigger's JSON carries a values array.
     */
    String[] paramValues;
}
