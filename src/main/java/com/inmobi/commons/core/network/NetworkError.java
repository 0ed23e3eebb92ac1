/*
 * Holds an ErrorCode and a message describing why a request failed.
 */
package com.inmobi.commons.core.network;

/**
 * Why a network request failed: a code and a message.
 */
public final class NetworkError {

    public enum ErrorCode {
        NETWORK_UNAVAILABLE_ERROR,
        UNKNOWN_ERROR,
        HTTP_MOVED_TEMP,
        HTTP_SEE_OTHER,
        HTTP_ERROR;

        /**
         * SyncNetworkTask calls this for any status outside 200–299. For example, 302 gives
         * HTTP_MOVED_TEMP, 303 gives HTTP_SEE_OTHER, and 404 or 500 give HTTP_ERROR.
         */
        static ErrorCode fromHttpStatus(int status) {
            switch (status) {
                case 302:
                    return HTTP_MOVED_TEMP;
                case 303:
                    return HTTP_SEE_OTHER;
                default:
                    return HTTP_ERROR;
            }
        }
    }

    private final ErrorCode errorCode;
    private final String errorMessage;

    public NetworkError(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
