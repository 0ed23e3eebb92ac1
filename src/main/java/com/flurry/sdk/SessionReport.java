/*
 * A mutable tree of plain fields. The top level holds the key, app and agent identity, locale and
 * the list of device ids. Nested holders, each reached through one field of its parent, group the
 * Android build details, the location coordinates and the session name.
 */
package com.flurry.sdk;

import java.util.List;

// The config request, written as JSON by JsonReportSerializer.
public final class SessionReport {
    String apiKey;
    String packageName;
    String appVersion;
    int agentVersion;
    int endTime;
    String locale;
    boolean duration;
    DeviceInfo deviceInfo;
    /**
     * One ReportEntry per device id, each with its type and value.
     */
    List<ReportEntry> entries;
    LocationInfo location;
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

    // The device location.
    static final class LocationInfo {
        Coordinates coordinates;
    }

    /**
     * Latitude and longitude are doubles; the accuracy is a float.
     */
    static final class Coordinates {
        double latitude;
        double longitude;
        float accuracy;
    }

    static final class SessionInfo {
        String name;
    }
}
