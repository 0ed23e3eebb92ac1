/*
 * A metadata request that adds its reason to the parameters BaseRequest fills in.
 */
package com.startapp.android.publish.common.metaData;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.BaseRequest;

import java.util.List;

public class MetaDataRequest extends BaseRequest {

    public enum RequestReason {
        PERIODIC
    }

    private final RequestReason reason;

    public MetaDataRequest(Context context, RequestReason reason) {
        this.reason = reason;
    }

    @Override
    protected void fillParams(List<Object[]> params) {
        super.fillParams(params);
        // The reason enum is added as the object itself, after the inherited parameters.
        params.add(new Object[]{NativeBridge.spu(""), reason});
    }
}
