// Stand-in for the MoPub SDK's MoPubRewardedVideo (outside code, not here): a type only, looked up by reflection that finds nothing here.
package com.mopub.mobileads;

public abstract class MoPubRewardedVideo {
}
