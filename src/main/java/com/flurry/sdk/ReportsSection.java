package com.flurry.sdk;

import java.util.List;

// The reports section of the config: reports a, attempts b, most reports per batch c, send timeout d (seconds),
// base URL e.
final class ReportsSection {
    List<ReportDefinition> a;
    int b;
    int c;
    int d;
    String e;
}
