/*
 * A checked exception that carries a message and, when one is given, its cause.
 */
package com.startapp.android.publish.common.json;

public class MappingException extends Exception {

    public MappingException(String message) {
        super(message);
    }

    public MappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
