// Stand-in for the Facebook Audience Network SDK's Ad (outside code, not here): what a listener gets back.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
