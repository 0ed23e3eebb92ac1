/*
 * Stores one response's body as raw bytes, along with its error, headers and processing time. The
 * body is decoded to UTF-8 text only when asked for. The body and timing setters are
 * package-private, so only code in this package fills them.
 */
package com.inmobi.commons.core.network;

/**
 * What a {@link SyncNetworkTask} got back: the body, or the error, and the time spent reading it.
 */
public final class NetworkResponse {

    private byte[] response;
    private NetworkError error;
    private long processingTime;

    public String getResponse() {
        // A new String is decoded on every call; a null body gives null.
        return response == null ? null : new String(response, java.nio.charset.Charset.forName("UTF-8"));
    }

    void setResponse(byte[] response) {
        this.response = response;
    }

    public long getResponseSize() {
        // The size is in bytes, not characters, and 0 when no body was set.
        return response == null ? 0 : response.length;
    }

    public boolean isError() {
        // A response counts as an error only when an error object was set, whatever the body
        // holds.
        return error != null;
    }

    public NetworkError getError() {
        return error;
    }

    public void setError(NetworkError error) {
        this.error = error;
    }

    public long getProcessingTime() {
        return processingTime;
    }

    void setProcessingTime(long processingTime) {
        this.processingTime = processingTime;
    }

    private java.util.Map<String, java.util.List<String>> headers = new java.util.HashMap<>();

    public java.util.Map<String, java.util.List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(java.util.Map<String, java.util.List<String>> headers) {
        this.headers = headers;
    }

    public byte[] getResponseBytes() {
        // Returns an empty array, never null, when no body was set.
        return response == null ? new byte[0] : response;
    }
}
