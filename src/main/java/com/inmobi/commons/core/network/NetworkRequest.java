package com.inmobi.commons.core.network;

import android.net.Uri;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.uid.ImIdStore;
import com.inmobi.commons.core.utilities.uid.d;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for {@link SyncNetworkTask}: method, URL and the parameters it sends.
 */
public class NetworkRequest {

    public enum RequestType {
        GET,
        POST
    }

    private static final String IM_ID_KEY = NativeBridge.decode("");

    private final RequestType requestType;
    private final String url;
    private final boolean appendIds;
    private final d idConfig;
    protected Map<String, String> postParams = new HashMap<String, String>();
    private long requestTime;

    public NetworkRequest(RequestType requestType, String url, boolean appendIds, d idConfig) {
        this.requestType = requestType;
        this.url = url;
        this.appendIds = appendIds;
        this.idConfig = idConfig;
    }

    /**
     * Adds the parameters that every request of this kind sends; the ids only where the id config allows them.
     */
    public void addParams() {
        if (appendIds && idConfig != null && idConfig.a(IM_ID_KEY)) {
            String imId = new ImIdStore(com.inmobi.commons.a.a.b()).getImId();
            if (imId != null) {
                postParams.put(IM_ID_KEY, imId);
            }
        }
    }

    public void setRequestParams(Map<String, String> params) {
        postParams.putAll(params);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The parameters in form encoding.
     */
    String getEncodedParams() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    public long getRequestTime() {
        return requestTime;
    }

    void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
