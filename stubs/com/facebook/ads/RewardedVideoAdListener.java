// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener (outside code, not here): adds completed/closed.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
