package com.startapp.android.publish.common.model;

import java.io.Serializable;

/**
 * The user's own preferences for an ad request; none are set here.
 */
public class SodaPreferences implements Serializable {
}
