package com.startapp.android.publish.common;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.metaData.MetaData;

public class Constants {

    public static final boolean OVERRIDE_NETWORK = false;
    public static final boolean SKIP_USER_AGENT = false;

    public enum ApiType {
        JSON, METADATA
    }

    /**
     * URL of the given API, on the host that the current metadata names.
     */
    public static String getUrl(ApiType apiType) {
        MetaData metaData = MetaData.getInstance();
        // Every type but METADATA goes to the ad platform host, so a new ApiType would go there
        // too.
        String host = apiType == ApiType.METADATA ? metaData.getMetaDataHost() : metaData.getAdPlatformHost();
        // Read from the current metadata on each call, so the URL follows new metadata.
        return host + NativeBridge.spu("");
    }
}
