// Stand-in for the Facebook Audience Network SDK's AdError (outside code, not here): why a load failed.
package com.facebook.ads;

public class AdError {
}
