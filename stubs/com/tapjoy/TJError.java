// Stand-in for the Tapjoy SDK's TJError (outside code, not here): why a placement request failed.
package com.tapjoy;

public class TJError {
}
