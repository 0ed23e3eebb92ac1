// Stand-in for the MoPub SDK's VastVideoViewController (outside code, not here): only the skippable flag the adapter resets.
package com.mopub.mobileads;

public class VastVideoViewController {
    public static boolean mShowingSkippable;
}
