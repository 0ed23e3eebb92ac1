/*
 * Holds a remotely delivered config section: retry, timeout and refresh settings, an enabled flag,
 * an identity pair and a list of keyed entries, each with a TTL, name and URL. populate reads
 * these from JSON and toJson writes them back under the same keys, so a stored section can be
 * reloaded, and isValid then decides whether the loaded values are usable. The entry list is read
 * and rebuilt only while holding a lock, so a lookup does not see the list halfway through another
 * thread's populate.
 */
package com.inmobi.commons.core.configs;

import app.bootstrap.NativeBridge;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig extends ConfigSection {

    /**
     * Static, so this one lock serializes entry access across every RemoteConfig instance, not
     * just this one.
     */
    private static final Object LOCK = new Object();
    private int maxAttempts;
    private int timeoutSeconds;
    private int refreshIntervalMinutes;
    private boolean enabled;
    private List<ConfigEntry> entries;
    private Identity identity;
    private JSONObject extras;

    /**
     * Defaults that hold until populate succeeds: 3 attempts, a 60-second timeout, a 3-minute
     * refresh, disabled, and no entries.
     */
    public RemoteConfig() {
        maxAttempts = 3;
        timeoutSeconds = 60;
        refreshIntervalMinutes = 3;
        enabled = false;
        entries = new ArrayList();
        identity = new Identity();
        extras = new JSONObject();
    }

    @Override
    public String getName() {
        return NativeBridge.decode("");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject baseJson = super.toJson();
        JSONArray entriesJson = new JSONArray();
        baseJson.put(NativeBridge.decode(""), maxAttempts);
        baseJson.put(NativeBridge.decode(""), timeoutSeconds);
        baseJson.put(NativeBridge.decode(""), refreshIntervalMinutes);
        JSONObject identityJson = new JSONObject();
        identityJson.put(NativeBridge.decode(""), identity.deviceId);
        identityJson.put(NativeBridge.decode(""), identity.appVersion);
        baseJson.put(NativeBridge.decode(""), identityJson);
        // Entries are copied under the lock so a concurrent populate cannot clear the list between
        // the size() check and get(i).
        synchronized (LOCK) {
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entryJson = new JSONObject();
                entryJson.put(NativeBridge.decode(""), entries.get(i).key);
                entryJson.put(NativeBridge.decode(""), entries.get(i).ttlSeconds);
                entryJson.put(NativeBridge.decode(""), entries.get(i).name);
                entryJson.put(NativeBridge.decode(""), entries.get(i).url);
                entriesJson.put(entryJson);
            }
        }
        baseJson.put(NativeBridge.decode(""), entriesJson);
        baseJson.put(NativeBridge.decode(""), enabled);
        return baseJson;
    }

    @Override
    public void populate(JSONObject dataObject) throws JSONException {
        super.populate(dataObject);
        // Each getter throws JSONException on a missing or mistyped key; fields assigned before
        // the failing one keep their new values and later fields keep their old ones.
        maxAttempts = dataObject.getInt(NativeBridge.decode(""));
        timeoutSeconds = dataObject.getInt(NativeBridge.decode(""));
        refreshIntervalMinutes = dataObject.getInt(NativeBridge.decode(""));
        JSONObject identityJson = dataObject.getJSONObject(NativeBridge.decode(""));
        identity.deviceId = identityJson.getString(NativeBridge.decode(""));
        identity.appVersion = identityJson.getString(NativeBridge.decode(""));
        JSONArray entriesArray = dataObject.getJSONArray(NativeBridge.decode(""));
        // The list is cleared only after the entries array has been read, so a missing array
        // leaves the old entries intact. A bad element partway through leaves only the entries
        // parsed before it, and enabled is not updated.
        synchronized (LOCK) {
            entries.clear();
            for (int i = 0; i < entriesArray.length(); i++) {
                JSONObject entryJson = entriesArray.getJSONObject(i);
                ConfigEntry entry = new ConfigEntry();
                entry.key = entryJson.getString(NativeBridge.decode(""));
                entry.ttlSeconds = entryJson.getLong(NativeBridge.decode(""));
                entry.name = entryJson.getString(NativeBridge.decode(""));
                entry.url = entryJson.getString(NativeBridge.decode(""));
                entries.add(entry);
            }
        }
        enabled = dataObject.getBoolean(NativeBridge.decode(""));
    }

    @Override
    public boolean isValid() {
        if (entries == null) {
            return false;
        }
        // Zero is accepted for all three settings; only negative values fail.
        if (maxAttempts < 0 || timeoutSeconds < 0 || refreshIntervalMinutes < 0) {
            return false;
        }
        if (identity.getDeviceId().trim().length() == 0) {
            return false;
        }
        // The identity's app version must begin with one of two fixed prefixes, or the section is
        // invalid.
        boolean appVersionMatches = identity.getAppVersion().startsWith(NativeBridge.decode(""))
                || identity.getAppVersion().startsWith(NativeBridge.decode(""));
        if (!appVersionMatches) {
            return false;
        }
        synchronized (LOCK) {
            for (int i = 0; i < entries.size(); i++) {
                ConfigEntry entry = entries.get(i);
                if (entry.getKey().trim().length() == 0) {
                    return false;
                }
                // TTL must lie between 0 and 864000 inclusive; for example, an entry with 864001
                // makes the whole section invalid.
                if (entry.getTtlSeconds() < 0L || entry.getTtlSeconds() > 864000L) {
                    return false;
                }
                if (entry.getName().trim().length() == 0) {
                    return false;
                }
                // The null check comes first, so a null URL fails validation here instead of
                // throwing on trim().
                boolean urlMatches = entry.getUrl() != null
                        && entry.getUrl().trim().length() != 0
                        && (entry.getUrl().startsWith(NativeBridge.decode(""))
                        || entry.getUrl().startsWith(NativeBridge.decode("")));
                if (!urlMatches) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public ConfigSection copy() {
        return new RemoteConfig();
    }

    /**
     * Linear scan that returns the TTL of the first entry whose key equals the argument; later
     * entries with the same key are never reached. key must be non-null because equals is called
     * on it.
     */
    public long getEntryTtlSeconds(String key) {
        synchronized (LOCK) {
            for (int i = 0; i < entries.size(); i++) {
                ConfigEntry entry = entries.get(i);
                if (key.equals(entry.key)) {
                    return entry.ttlSeconds;
                }
            }

        }
        // Fallback when no entry matches, including when the list is empty.
        return 0x15180L;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getRefreshIntervalMinutes() {
        return refreshIntervalMinutes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getEntryUrl(String key) {
        synchronized (LOCK) {
            for (int i = 0; i < entries.size(); i++) {
                ConfigEntry entry = entries.get(i);
                if (key.equals(entry.key)) {
                    return entry.url;
                }
            }

        }
        // Fallback for an unknown key, as in the TTL lookup above.
        return NativeBridge.decode("");
    }

    public Identity getIdentity() {
        return identity;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public static final class Identity {

        /**
         * Both fields are set at construction from SDK calls and are replaced by populate.
         */
        private String deviceId = com.inmobi.commons.a.SdkInfo.c();
        private String appVersion = com.inmobi.commons.a.SdkInfo.a();

        public String getDeviceId() {
            return deviceId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public Identity() {
        }
    }

    static final class ConfigEntry {

        private String key;
        private long ttlSeconds;
        private String name;
        private String url;

        public String getKey() {
            return key;
        }

        /**
         * Boxes the primitive TTL; isValid unboxes it again to compare against its long limits.
         */
        public Long getTtlSeconds() {
            return Long.valueOf(ttlSeconds);
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        ConfigEntry() {
        }
    }

}
