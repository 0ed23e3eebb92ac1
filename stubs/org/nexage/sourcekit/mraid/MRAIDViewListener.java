// Stand-in for the Nexage source kit's MRAIDViewListener (outside code, not here): the view's markup loaded or not.
package org.nexage.sourcekit.mraid;

public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView view);

    void mraidViewNoFill(MRAIDView view);
}
