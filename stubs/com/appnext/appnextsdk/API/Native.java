// Stand-in for the Appnext SDK's Native class (outside code, not here): a type only; the adapter subclasses it to need the SDK.
package com.appnext.appnextsdk.API;

public class Native {
}
