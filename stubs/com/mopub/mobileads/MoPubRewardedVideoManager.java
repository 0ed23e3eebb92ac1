// Stand-in for the MoPub SDK's MoPubRewardedVideoManager (outside code, not here): only the request parameters type.
package com.mopub.mobileads;

import android.location.Location;

public class MoPubRewardedVideoManager {
    public static final class RequestParameters {
        public RequestParameters(String keywords, Location location, String customerId) {
        }
    }
}
