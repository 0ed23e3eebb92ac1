package com.inmobi.commons.core.configs;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.uid.IdConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network request for configs.
 *
 */
final class ConfigRequest extends NetworkRequest {
    private static final String TAG = ConfigRequest.class.getSimpleName();
    private static String DEFAULT_URL = NativeBridge.decode("");

    /**
     * The {@link ConfigSection} instances associated with this request. Multiple configs can be requested in a single
     * request. These config sections are sought to be populated as a result of this configs request.
     */
    private Map<String, ConfigSection> configs;

    /**
     * Maximum retry attempts for any given config. This is set during construction and does not change during the
     * lifetime of a request.
     */
    private int maxRetries;

    /**
     * The interval between two successive retries of this request. Is set during construction and does not change during
     * the lifetime of a request.
     */
    private int retryDelaySeconds;

    /**
     * Construct a ConfigRequest with the given {@link ConfigSection} instances.
     *
     * @param configSections The {@link ConfigSection} instances to be populated by this request.
     * @param idRequirements The {@link com.inmobi.commons.core.utilities.uid.IdConfig} instance passed on to the {@link NetworkRequest}.
     * @param urlVersion     The URL to request the configs from. The default URL is used when this is null or blank.
     * @param maxRetries The maximum number of times to retry a config request.
     * @param delaySeconds The interval between two successive retries of this request.
     */
    public ConfigRequest(Map<String, ConfigSection> configSections, IdConfig idRequirements,
                         String urlVersion, int maxRetries, int delaySeconds) {
        super(NetworkRequest.RequestType.POST, (urlVersion != null && urlVersion.trim().length() != 0) ? urlVersion : DEFAULT_URL, true,
                idRequirements);
        this.configs = configSections;
        this.maxRetries = maxRetries;
        this.retryDelaySeconds = delaySeconds;

    }

    /**
     * Adds the metadata of the requested {@link ConfigSection} instances along with the application ID.
     */
    @Override
    public void addParams() {
        super.addParams();
        String cfgObjects = buildConfigsJson();
        postParams.put(NativeBridge.decode(""), cfgObjects);
        postParams.put(NativeBridge.decode(""), com.inmobi.commons.a.SdkContext.c());
    }

    /**
     * Builds a JSON array of configs objects (name, timestamp) that are requested for in this request.
     *
     * @return A String that is the JSON array.
     */
    private String buildConfigsJson() {
        ConfigStore cStore = new ConfigStore();
        String value = NativeBridge.decode("");
        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, ConfigSection> confContainer : configs.entrySet()) {
                JSONObject object = new JSONObject();
                object.put(NativeBridge.decode(""), confContainer.getKey());
                object.put(NativeBridge.decode(""), cStore.getTimestamp(confContainer.getKey()));
                array.put(object);
            }
            value = array.toString();
        } catch (JSONException ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode(""), ex);
        }

        return value;
    }

    /**
     * Get the {@link ConfigSection} instances for this request.
     *
     * @return A Map of the configs to be fetched for this request. The keys are the config names, and the values are the
     *         corresponding {@link ConfigSection} metadata instances.
     */
    public Map<String, ConfigSection> getConfigs() {
        return configs;
    }

    /**
     * Get the maximum number of times to retry this request.
     *
     * @return The maximum number of retries for the request.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * Get the interval at which to be retry the request for configs.
     *
     * @return The retry interval between two successive retries of this request.
     */
    public int getRetryDelaySeconds() {
        return retryDelaySeconds;
    }

    /**
     * Removes the {@link ConfigSection} instance from its list of current config requests. This is done when a config
     * has been successfully fetched.
     *
     * @param configKey The config for which to remove the metadata for.
     */
    public void removeConfig(String configKey) {
        configs.remove(configKey);
    }
}
