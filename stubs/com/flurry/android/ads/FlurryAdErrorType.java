// Stand-in for the Flurry Ads SDK's FlurryAdErrorType (outside code, not here): the step that failed.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
