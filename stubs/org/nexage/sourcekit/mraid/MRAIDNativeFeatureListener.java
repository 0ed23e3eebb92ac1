// Stand-in for the Nexage source kit's MRAIDNativeFeatureListener (outside code, not here): asked to open a tapped URL (none taps here).
package org.nexage.sourcekit.mraid;

public interface MRAIDNativeFeatureListener {
    void mraidNativeFeatureOpenBrowser(String url);
}
