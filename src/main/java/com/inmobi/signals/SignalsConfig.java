/*
 * Holds the signals section of the remote config. The fields start with every collector enabled
 * and both flag sets at 0, and populate overwrites them from the section's two nested objects.
 */
package com.inmobi.signals;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.configs.ConfigSection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signals section of the remote config: which cell and wifi signals are collected, and their flags.
 */
public class SignalsConfig extends ConfigSection {
    /**
     * These defaults stay in effect until populate succeeds.
     */
    private boolean carrierInfoEnabled = true;
    private int carrierInfoFlags = 0;
    private boolean connectedCellEnabled = true;
    private boolean neighboringCellsEnabled = true;
    private boolean connectedWifiEnabled = true;
    private int wifiFlags = 0;

    @Override
    public void populate(JSONObject json) throws JSONException {
        // The base class reads its own fields first.
        super.populate(json);
        // getJSONObject, getBoolean and getInt throw JSONException when a key is missing or has
        // the wrong type. Fields assigned before the failing key keep their new values.
        JSONObject cell = json.getJSONObject(NativeBridge.decode(""));
        carrierInfoEnabled = cell.getBoolean(NativeBridge.decode(""));
        carrierInfoFlags = cell.getInt(NativeBridge.decode(""));
        connectedCellEnabled = cell.getBoolean(NativeBridge.decode(""));
        neighboringCellsEnabled = cell.getBoolean(NativeBridge.decode(""));
        JSONObject wifi = json.getJSONObject(NativeBridge.decode(""));
        connectedWifiEnabled = wifi.getBoolean(NativeBridge.decode(""));
        wifiFlags = wifi.getInt(NativeBridge.decode(""));
    }

    @Override
    public String getName() {
        return NativeBridge.decode("");
    }

    @Override
    public boolean isValid() {
        // Negative flags are rejected, so a wifiFlags of -1 makes the section invalid.
        return carrierInfoFlags >= 0 && wifiFlags >= 0;
    }

    @Override
    public ConfigSection copy() {
        // Returns a new instance with the defaults, not the current values.
        return new SignalsConfig();
    }

    public boolean isCarrierInfoEnabled() {
        return carrierInfoEnabled;
    }

    public int getCarrierInfoFlags() {
        return carrierInfoFlags;
    }

    public boolean isConnectedCellEnabled() {
        return connectedCellEnabled;
    }

    public boolean isNeighboringCellsEnabled() {
        return neighboringCellsEnabled;
    }

    public boolean isConnectedWifiEnabled() {
        return connectedWifiEnabled;
    }

    public int getWifiFlags() {
        return wifiFlags;
    }
}
