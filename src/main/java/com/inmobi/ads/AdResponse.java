/*
 * Pairs an ad request with the network response that answered it, and turns that response's error
 * code into an InMobiAdRequestStatus.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.network.NetworkError;
import com.inmobi.commons.core.network.NetworkResponse;

/**
 * The server's answer to an ad request {@link AdNetworkRequest}.
 */
final class AdResponse {
    private final AdNetworkRequest request;
    private final NetworkResponse response;

    AdResponse(AdNetworkRequest request, NetworkResponse response) {
        this.request = request;
        this.response = response;
    }

    AdNetworkRequest getRequest() {
        return request;
    }

    String getResponse() {
        return response.getResponse();
    }

    NetworkError getError() {
        return response.getError();
    }

    InMobiAdRequestStatus getStatus() {
        // getError must not return null here. NETWORK_UNAVAILABLE_ERROR maps to
        // NETWORK_UNREACHABLE, and every other error code maps to INTERNAL_ERROR.
        return new InMobiAdRequestStatus(getError().getErrorCode() == NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR
                ? InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE : InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR);
    }
}
