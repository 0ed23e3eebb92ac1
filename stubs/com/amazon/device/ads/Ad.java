// Stand-in for the Amazon Mobile Ads SDK's Ad (outside code, not here): what a listener gets back (a banner or interstitial).
package com.amazon.device.ads;

public interface Ad {
}
