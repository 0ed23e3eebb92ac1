package com.inmobi.commons.core.configs;

import android.os.SystemClock;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.network.SyncNetworkTask;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;

/**
 * The blocking task of fetching configs. This task performs the actual fetching of configs from the server,
 * with retries.
 *
 */
class ConfigFetchTask implements Runnable {
    /**
     * The listener that will be notified of the received configs, and when the request is complete and has no
     * outstanding configs.
     */
    public interface ConfigFetchListener {
        /**
         * Notification of the fetch of the config response.
         *
         * @param response The {@link ConfigNetworkResponse.ConfigResponse} instance against the config.
         */
        public void onConfigReceived(ConfigNetworkResponse.ConfigResponse response);

        /**
         * All configs have either been retried the maximum number of times or have been fetched and the request is now
         * no longer waiting.
         */
        public void onFetchComplete();
    }

    private static final String TAG = ConfigFetchTask.class.getName();

    protected long lastRequestTime = 0;

    /**
     * The listener that will be notified of the received configs, and when the request is complete and has no
     * outstanding configs.
     */
    private ConfigFetchListener listener;

    /**
     * The {@link ConfigRequest} instance that contains the configuration for the network request to be made.
     */
    private ConfigRequest request;

    /**
     * Maintains a count of the number of times the request made by this Task has been retried while fetching configs.
     */
    private int retryCount;

    /**
     * Construct a new ConfigFetchTask.
     *
     * @param listener The {@link ConfigFetchListener} instance of the listener that is to be notified when the config
     *        fetch is complete.
     * @param request The {@link ConfigRequest} instance that holds the configuration that will be used to execute the
     *        network request.
     */
    public ConfigFetchTask(ConfigFetchListener listener, ConfigRequest request) {
        this.listener = listener;
        this.request = request;
        this.retryCount = 0;
    }

    @Override
    public void run() {
        try {
            fetchConfigs();
        } catch (InterruptedException intrEx) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode(""));
        }
    }

    /**
     * Perform the config fetching with retries.
     *
     * @throws InterruptedException
     */
    private void fetchConfigs() throws InterruptedException {
        while (retryCount <= request.getMaxRetries()) {
            SyncNetworkTask networkFetcher = new SyncNetworkTask(request);
            lastRequestTime = SystemClock.elapsedRealtime();
            NetworkResponse response = networkFetcher.execute();
            ConfigNetworkResponse configNetworkResponse =
                    new ConfigNetworkResponse(request.getConfigs(), response, SystemClock.elapsedRealtime() - lastRequestTime);
            Map<String, ConfigNetworkResponse.ConfigResponse> configResponses = configNetworkResponse.getConfigResponses();
            for (Map.Entry<String, ConfigNetworkResponse.ConfigResponse> mapEntry : configResponses.entrySet()) {
                ConfigNetworkResponse.ConfigResponse cResponse = mapEntry.getValue();
                String key = mapEntry.getKey();
                if (!cResponse.isError()) {
                    listener.onConfigReceived(cResponse);
                    request.removeConfig(key);
                }
            }
            if (request.getConfigs().isEmpty()) {
                break;
            }
            retryCount++;
            if (retryCount <= request.getMaxRetries()) {
                Thread.sleep(request.getRetryDelaySeconds() * 1000);
            } else {
                for (Map.Entry<String, ConfigSection> reqEntry : request.getConfigs().entrySet()) {
                    String key = reqEntry.getKey();
                    if (configResponses.containsKey(key)) {
                        listener.onConfigReceived(configResponses.get(key));
                    }
                }
                break;
            }
        }
        listener.onFetchComplete();
    }
}
