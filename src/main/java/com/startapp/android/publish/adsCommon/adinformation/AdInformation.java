package com.startapp.android.publish.adsCommon.adinformation;

import java.io.Serializable;

/**
 * The "about this ad" settings of an ad; none are read here.
 */
public class AdInformation implements Serializable {
}
