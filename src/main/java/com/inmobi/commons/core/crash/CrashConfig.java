/*
 * Holds the crash-reporting config section: a nested JSON object that is passed to the event
 * dispatcher, and an enabled flag. The constructor seeds the nested object with three default
 * entries. populate replaces both fields from a received JSON object. toJson writes them back next
 * to the base section's fields.
 */
package com.inmobi.commons.core.crash;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashConfig extends ConfigSection {

    private static final String TAG = CrashConfig.class.getSimpleName();

    /**
     * Stays false until populate reads the flag; a missing flag key also leaves it false.
     */
    private boolean isEnabled = false;
    private JSONObject mConfig;

    public CrashConfig() {
        try {
            // If building the defaults fails, mConfig stays null, and getConfig then returns null.
            mConfig = createDefaultJson();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode(""));
        }
    }

    private JSONObject createDefaultJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(NativeBridge.decode(""), true);
        jsonObject.put(NativeBridge.decode(""), 0);
        jsonObject.put(NativeBridge.decode(""), true);
        return jsonObject;
    }

    @Override
    public void populate(JSONObject jsonObject) {
        try {
            super.populate(jsonObject);
            // getJSONObject throws when the key is absent, so the enabled flag below is not read
            // either and both fields keep their earlier values, while super.populate has already
            // run.
            mConfig = jsonObject.getJSONObject(NativeBridge.decode(""));
            isEnabled = jsonObject.has(NativeBridge.decode("")) ? jsonObject.getBoolean(NativeBridge.decode("")) : false;
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("")
                    + e.toString());
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.toJson();
            jsonObject.put(NativeBridge.decode(""), mConfig);
            jsonObject.put(NativeBridge.decode(""), isEnabled);
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    TAG, NativeBridge.decode("")
                            + e.toString());
            // Callers get null rather than a half-filled object when any put fails.
            jsonObject = null;
        }
        return jsonObject;
    }

    public JSONObject getConfig()
    {
        return mConfig;
    }

    @Override
    public String getName() {
        return NativeBridge.decode("");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public ConfigSection copy() {
        // Returns a fresh default instance, so a populated mConfig and isEnabled are not carried
        // over.
        CrashConfig copy = new CrashConfig();
        return copy;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }
}
