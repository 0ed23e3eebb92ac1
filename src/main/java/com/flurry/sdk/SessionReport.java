package com.flurry.sdk;

import java.util.List;

// The config request, written as JSON by JsonReportSerializer.
public final class SessionReport {
    String reportId;
    String appVersion;
    String agentVersion;
    int startTime;
    int endTime;
    String platform;
    boolean duration;
    DeviceInfo deviceInfo;
    List<ReportEntry> entries;
    LocationInfo reportsResponse;
    SessionInfo sessionInfo;

    static final class DeviceInfo {
        AndroidInfo androidInfo;
    }

    static final class AndroidInfo {
        String model;
        String brand;
        String deviceId;
        String product;
        String device;
        String osVersion;
    }

    // The device location: status the latitude, count the longitude, interval the accuracy.
    static final class LocationInfo {
        Coordinates reportsInfo;
    }

    static final class Coordinates {
        double status;
        double count;
        float interval;
    }

    static final class SessionInfo {
        String name;
    }
}
