/*
 * Turns the server's reply to a config request into one ConfigResponse per requested config name,
 * keyed like the input map. The constructor parses the body once and hands it, with any error, to
 * read for each config. A failed request or an unparsable body marks every config ERROR. A config
 * the body leaves out is NOT_MODIFIED, and one it holds is populated from its JSON and checked for
 * validity.
 */
package com.inmobi.commons.core.configs;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.network.NetworkError;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.utilities.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the configs out of the response to a {@link ConfigRequest}: a JSON object that holds, under each config's
 * name, the new content of that config. A requested config that the response leaves out has not changed.
 */
final class ConfigNetworkResponse {
    private static final String TAG = ConfigNetworkResponse.class.getSimpleName();

    /**
     * Result for one config. On SUCCESS config is the populated copy, and otherwise it is the
     * section that was requested. error is null for SUCCESS and NOT_MODIFIED.
     */
    public static final class ConfigResponse {
        public enum ConfigResponseStatus {
            SUCCESS,
            NOT_MODIFIED,
            ERROR
        }

        private final ConfigSection config;
        private final ConfigResponseStatus status;
        private final NetworkError error;

        ConfigResponse(ConfigSection config, ConfigResponseStatus status, NetworkError error) {
            this.config = config;
            this.status = status;
            this.error = error;
        }

        public ConfigSection getConfig() {
            return config;
        }

        public ConfigResponseStatus getStatus() {
            return status;
        }

        public NetworkError getError() {
            return error;
        }

        public boolean isError() {
            return status == ConfigResponseStatus.ERROR;
        }
    }

    private final Map<String, ConfigResponse> configResponses = new HashMap<String, ConfigResponse>();

    ConfigNetworkResponse(Map<String, ConfigSection> configs, NetworkResponse response, long latency) {
        // Stays null when the request failed or the body is not JSON, which is how read knows to
        // return ERROR for every config.
        JSONObject body = null;
        NetworkError error = response.getError();
        if (!response.isError()) {
            try {
                body = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                // A parse failure replaces the network error, which is null for a non-error
                // response, so callers still get a reason.
                error = new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, e.getMessage());
            }
        }
        // Every requested config gets an entry. For example, with configs root and ads and body
        // {"ads":{...}}, root is NOT_MODIFIED and ads is SUCCESS or ERROR.
        for (Map.Entry<String, ConfigSection> entry : configs.entrySet()) {
            configResponses.put(entry.getKey(), read(entry.getValue(), body, error));
        }
    }

    private static ConfigResponse read(ConfigSection requested, JSONObject body, NetworkError error) {
        if (body == null) {
            return new ConfigResponse(requested, ConfigResponse.ConfigResponseStatus.ERROR, error);
        }
        if (!body.has(requested.getName())) {
            return new ConfigResponse(requested, ConfigResponse.ConfigResponseStatus.NOT_MODIFIED, null);
        }
        // Populates the result of copy() rather than requested, and the error path below returns
        // requested itself, not this copy.
        ConfigSection config = requested.copy();
        try {
            config.populate(body.getJSONObject(requested.getName()));
            // A section that parses but fails isValid falls through to the ERROR return, just as a
            // JSONException does.
            if (config.isValid()) {
                return new ConfigResponse(config, ConfigResponse.ConfigResponseStatus.SUCCESS, null);
            }
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
        return new ConfigResponse(requested, ConfigResponse.ConfigResponseStatus.ERROR,
                new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, NativeBridge.decode("")));
    }

    /**
     * Returns the map itself, so changes made by the caller show here too.
     */
    public Map<String, ConfigResponse> getConfigResponses() {
        return configResponses;
    }
}
