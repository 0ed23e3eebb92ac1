package com.inmobi.commons.core.network;

/**
 * What a {@link SyncNetworkTask} got back: the body, or the error, and the time spent reading it.
 */
public final class NetworkResponse {

    private String response;
    private NetworkError error;
    private long processingTime;

    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }

    public long getResponseSize() {
        return response == null ? 0 : response.length();
    }

    public boolean isError() {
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
}
