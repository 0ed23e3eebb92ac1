// Stand-in for the MoPub SDK's MoPubReward (outside code, not here): the reward handed over when a video completes.
package com.mopub.common;

public final class MoPubReward {
    private final String adUnitId;

    public MoPubReward(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return adUnitId;
    }
}
