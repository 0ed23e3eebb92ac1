// Stand-in for the AdColony SDK's AdColonyRewardListener (outside code, not here): told of the reward after a shown ad.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
