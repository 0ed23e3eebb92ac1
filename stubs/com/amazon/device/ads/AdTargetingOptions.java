// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions (outside code, not here): targeting values of a request, not kept.
package com.amazon.device.ads;

public class AdTargetingOptions {
    /**
     * The stub keeps no targeting value, unlike the Amazon SDK, which sends them with the request.
     */
    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        return this;
    }

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        return this;
    }
}
