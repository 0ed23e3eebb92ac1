package com.appodeal.ads;

public class e_2 {

    // eCPM of the loaded ad
    public double C;
}
