/*
 * Base of this SDK's ads: it holds the context and the last error message, and is Serializable.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import java.io.Serializable;

/**
 * An ad of this SDK.
 */
public class Ad implements Serializable {

    /**
     * Transient, so after deserialization the context is null.
     */
    protected transient Context context;
    private String errorMessage;

    public Ad(Context context) {
        this.context = context;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
