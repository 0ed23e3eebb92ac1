// Stand-in for the AdColony SDK's AdColonyReward (outside code, not here): the reward handed over after a zone's ad.
package com.adcolony.sdk;

public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
