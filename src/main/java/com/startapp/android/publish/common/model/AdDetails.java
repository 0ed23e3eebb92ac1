package com.startapp.android.publish.common.model;

import java.io.Serializable;

/**
 * One ad of a GetAdResponse. JSON keys are the field names.
 */
public class AdDetails implements Serializable {

    /**
     * Null when the JSON has no packageName.
     */
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
