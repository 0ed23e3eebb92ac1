// Stand-in for the Amazon Mobile Ads SDK's AdError (outside code, not here): why a load failed.
package com.amazon.device.ads;

public class AdError {
}
