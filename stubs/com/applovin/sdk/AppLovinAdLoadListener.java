// Stand-in for the AppLovin SDK's AppLovinAdLoadListener (outside code, not here): an ad received, or an error code.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
