/*
 * Runs a SyncNetworkTask on a new thread for each execute call and passes the response to
 * onFailure when it is an error and to onSuccess otherwise. The callback runs on that background
 * thread, not on the caller's, so callers must hand results back to their own thread themselves.
 */
package com.inmobi.commons.core.network;

/**
 * Sends a {@link NetworkRequest} on its own thread and tells the callback how it went.
 */
public final class AsyncNetworkTask {

    public interface NetworkCallback {
        void onSuccess(NetworkResponse response);

        void onFailure(NetworkResponse response);
    }

    private final NetworkRequest request;
    private final NetworkCallback callback;

    public AsyncNetworkTask(NetworkRequest request, NetworkCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkResponse response = new SyncNetworkTask(request).execute();
                if (response.isError()) {
                    callback.onFailure(response);
                } else {
                    callback.onSuccess(response);
                }
            }
        }).start();
    }
}
