// Stand-in for the Facebook Audience Network SDK's DisplayAdController (outside code, not here): a type only, reached by reflection.
package com.facebook.ads.internal;

public class DisplayAdController {
}
