// Stand-in for the Tapjoy SDK's TJPlacementVideoListener (outside code, not here): video start and completion.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoComplete(TJPlacement placement);
}
