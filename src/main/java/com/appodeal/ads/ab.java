package com.appodeal.ads;

import com.appodeal.ads.frequency.FrequencyEntry;

public class ab {

    // placement in use and the name of the one asked for before placements were loaded
    public static FrequencyEntry r;
    /**
     * Both fields are static, so all callers share one value; null until assigned.
     */
    public static String s;
}
