package com.flurry.sdk;

// A device id in the config request: its type and value.
final class ReportEntry {
    /**
     * A numeric type code; the id itself travels as a string in value.
     */
    int type;
    String value;
}
