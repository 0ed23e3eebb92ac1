package com.appodeal.ads;

import com.appodeal.ads.frequency.FrequencyEntry;

public class ar {

    // placement in use and the name of the one asked for before placements were loaded
    public static FrequencyEntry i;
    /**
     * Both fields are static, so all callers share one value; null until assigned.
     */
    public static String j_2;
}
