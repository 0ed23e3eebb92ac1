package com.flurry.sdk;

import java.util.List;

// A report of the config: id, name, triggers, URL template, body template, and its sending options (retries,
// method: 1 POST else GET, h, i, j).
final class ReportDefinition {
    /**
     * -1 is the default, so it marks a definition whose id was never set.
     */
    long id = -1L;
    String name;
    List<ReportTrigger> triggers;
    int retries;
    String urlTemplate;
    String bodyTemplate;
    int method;
    int h;
    int i;
    int j;
}
