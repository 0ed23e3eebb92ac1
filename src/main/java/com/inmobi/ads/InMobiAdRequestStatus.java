/*
 * Wraps the outcome code of an ad request; getMessage returns the constant's name, so NO_FILL
 * gives the text NO_FILL.
 */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    public enum StatusCode {
        NETWORK_UNREACHABLE,
        NO_FILL,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return statusCode.name();
    }
}
