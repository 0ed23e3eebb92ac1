/*
 * Unchecked, so code that throws it need not declare it; it carries only a message.
 */
package com.appodeal.ads.request;

public class LoadException extends RuntimeException {

    public LoadException(String message) {
        super(message);
    }
}
