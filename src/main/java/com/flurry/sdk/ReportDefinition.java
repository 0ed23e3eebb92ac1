package com.flurry.sdk;

import java.util.List;

// A report of the config: id a, name b, triggers c, URL template e, body template f, and its sending
// options (d retries, g method: 1 POST else GET, h, i, j).
final class ReportDefinition {
    long a = -1L;
    String b;
    List<ReportTrigger> c;
    int d;
    String e;
    String f;
    int g;
    int h;
    int i;
    int j;
}
