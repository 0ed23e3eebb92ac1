/*
 * The base of server responses: a validity flag that starts true and an error message, both read
 * through getters.
 */
package com.startapp.android.publish.common;

public class BaseResponse {

    private boolean validResponse = true;
    private String errorMessage;

    public boolean isValidResponse() {
        return validResponse;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
