// Stand-in for the AdColony SDK's AdColonyAdOptions (outside code, not here): per-request options, none read here.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
