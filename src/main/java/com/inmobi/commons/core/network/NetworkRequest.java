/*
 * Holds what SyncNetworkTask needs to send a request: method, base URL, body and query parameters,
 * redirect and timeout settings. addParams is called by SyncNetworkTask just before sending and
 * adds the id parameter when allowed. getFullUrl and getEncodedParams form-encode the maps into
 * URL and body. SyncNetworkTask also writes back how long sending took and how many body bytes it
 * wrote.
 */
package com.inmobi.commons.core.network;

import android.net.Uri;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.uid.ImIdStore;
import com.inmobi.commons.core.utilities.uid.IdConfig;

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

    /**
     * Serves both as the flag name checked in the IdConfig and as the key of the parameter sent.
     */
    private static final String IM_ID_KEY = NativeBridge.decode("");

    private final RequestType requestType;
    private final String url;
    private final boolean appendIds;
    private final IdConfig idConfig;
    /**
     * Protected so that subclasses can add body parameters directly. For a GET these go into the
     * URL instead of a body.
     */
    protected Map<String, String> postParams = new HashMap<String, String>();
    private Map<String, String> queryParams = new HashMap<String, String>();
    private boolean followRedirects = true;
    /**
     * Both timeouts are in milliseconds, so 60 * 1000 is 60 seconds.
     */
    private int connectTimeout = 60 * 1000;
    private int readTimeout = 60 * 1000;
    private long requestTime;
    private long requestSize;

    public NetworkRequest(RequestType requestType, String url, boolean appendIds, IdConfig idConfig) {
        this.requestType = requestType;
        this.url = url;
        this.appendIds = appendIds;
        this.idConfig = idConfig;
    }

    /**
     * Adds the parameters that every request of this kind sends; the ids only where the id config allows them.
     */
    public void addParams() {
        if (appendIds && idConfig != null && idConfig.allows(IM_ID_KEY)) {
            String imId = new ImIdStore(com.inmobi.commons.a.SdkContext.getContext()).getImId();
            if (imId != null) {
                // Puts rather than appends, so calling addParams again for a reused request
                // overwrites the same key instead of adding a second value.
                postParams.put(IM_ID_KEY, imId);
            }
        }
    }

    public void setRequestParams(Map<String, String> params) {
        // Merges into the existing parameters rather than replacing them, and a key already
        // present takes the new value.
        postParams.putAll(params);
    }

    public void addPostParams(Map<String, String> params) {
        if (params != null) {
            postParams.putAll(params);
        }
    }

    public void addQueryParams(Map<String, String> params) {
        queryParams.putAll(params);
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * The URL with the query parameters, and for a GET the other parameters too.
     */
    String getFullUrl() {
        Map<String, String> params = new HashMap<String, String>(queryParams);
        if (requestType == RequestType.GET) {
            // Body parameters are added after the query parameters, so on a GET a body value wins
            // on a shared key.
            params.putAll(postParams);
        }
        String query = encode(params);
        return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * The body parameters in form encoding.
     */
    String getEncodedParams() {
        return encode(postParams);
    }

    private static String encode(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Uri.Builder percent-encodes keys and values. With no parameters getEncodedQuery returns
        // null, which is turned into the empty string.
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Package-private because only SyncNetworkTask sets this and setRequestSize, after it writes
     * the request.
     */
    void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getRequestSize() {
        return requestSize;
    }

    void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    private boolean encrypted = true;

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
