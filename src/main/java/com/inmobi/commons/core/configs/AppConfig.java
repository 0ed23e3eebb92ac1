package com.inmobi.commons.core.configs;

import app.bootstrap.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POJO class representing the app configs like app id, app secret etc.
 *
 */
public class AppConfig extends ConfigSection {
    /**
     * The application ID.
     */
    private String appId;

    /**
     * The secret corresponding to the app ID specified above.
     */
    private String appSecret;

    /**
     * The host URL.
     */
    private String host;

    /**
     * The report URL.
     */
    private String reportUrl;

    public AppConfig() {
        appId = NativeBridge.decode("");
        appSecret = NativeBridge.decode("");
        host = NativeBridge.decode("");
        reportUrl = NativeBridge.decode("");
    }

    @Override
	public String getName() {
        return NativeBridge.decode("");
    }

    @Override
	public void populate(JSONObject dataObject) throws JSONException {
        super.populate(dataObject);
        appId = dataObject.getString(NativeBridge.decode(""));
        appSecret = dataObject.getString(NativeBridge.decode(""));
        host = dataObject.getString(NativeBridge.decode(""));
        reportUrl = dataObject.getString(NativeBridge.decode(""));
    }

    @Override
	public JSONObject toJson() throws JSONException {
        JSONObject object = super.toJson();
        object.put(NativeBridge.decode(""), appId);
        object.put(NativeBridge.decode(""), appSecret);
        object.put(NativeBridge.decode(""), host);
        object.put(NativeBridge.decode(""), reportUrl);
        return object;
    }

    @Override
	public boolean isValid() {
        return appId.trim().length() != 0
                && appSecret.trim().length() != 0
                && host.trim().length() != 0
                && reportUrl.trim().length() != 0;
    }

    @Override
    public ConfigSection copy() {
        return new AppConfig();
    }

    /**
     * Gets the application ID.
     *
     * @return The app ID.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets the application secret.
     *
     * @return The app secret corresponding to the app ID specified above.
     */
    public String getAppSecret() {
        return appSecret;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
