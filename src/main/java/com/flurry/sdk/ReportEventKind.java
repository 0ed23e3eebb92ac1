package com.flurry.sdk;

// The kind of event that made a report batch: a session start, b first run, c session end, d any other event.
enum ReportEventKind {
    /**
     * Declaration order fixes each constant's ordinal() and its position in values().
     */
    a, b, c, d
}
