// Stand-in for the Tapjoy SDK's TJConnectListener (outside code, not here): told whether connect succeeded.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
