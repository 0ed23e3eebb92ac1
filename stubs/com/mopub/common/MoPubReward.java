// Stand-in for the MoPub SDK's MoPubReward (outside code, not here): the reward handed over when a video completes.
package com.mopub.common;

public final class MoPubReward {
}
