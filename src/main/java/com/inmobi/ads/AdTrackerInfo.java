package com.inmobi.ads;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A viewability vendor the ad is measured by, with the values its session needs.
 */
class AdTrackerInfo {
    /**
     * Which vendor this tracker names; values holds what that vendor's session is given.
     */
    enum AdTrackerType {
        AD_TRACKER_TYPE_MOAT,
        AD_TRACKER_TYPE_IAS
    }

    @NonNull
    final AdTrackerType type;
    @NonNull
    final Map<String, Object> values;

    AdTrackerInfo(@NonNull AdTrackerType type, @NonNull Map<String, Object> values) {
        this.type = type;
        this.values = values;
    }
}
