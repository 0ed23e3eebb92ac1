/*
 * A checked network failure whose retryable flag tells callers whether trying again may help; the
 * two-argument constructor sets the flag to false.
 */
package com.startapp.android.publish.common;

public class NetworkException extends Exception {

    private final boolean retryable;

    public NetworkException(String message, Throwable cause) {
        this(message, cause, false);
    }

    public NetworkException(String message, Throwable cause, boolean retryable) {
        super(message, cause);
        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
