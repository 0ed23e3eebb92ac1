package com.appodeal.ads;

import com.appodeal.ads.frequency.FrequencyEntry;

public class q {

    // placement in use and the name of the one asked for before placements were loaded
    public static FrequencyEntry l;
    public static String m;
    // what an MRAID interstitial gets as its afd before it shows, when above 0
    public static long q_2;
}
