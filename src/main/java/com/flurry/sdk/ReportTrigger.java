package com.flurry.sdk;

// A config trigger: the event name a that makes the report b.
class ReportTrigger {
    String a;
    ReportDefinition b;
}
