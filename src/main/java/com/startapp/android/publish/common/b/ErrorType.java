package com.startapp.android.publish.common.b;

/**
 * Kinds of the SDK's error reports.
 */
public enum ErrorType {
    /**
     * The only kind; a report's text starts with this name.
     */
    b
}
