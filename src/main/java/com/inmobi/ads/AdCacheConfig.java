/*
 * Holds the ad cache settings as one configuration section that can be read from JSON, written
 * back to JSON and checked for range errors. Field initializers in the nested classes supply the
 * built-in values, and the constructor adds the per-key entry settings from defaultConfig and the
 * extras from defaultPrefs. populate overwrites these from a server-shaped JSON object, section by
 * section, and toJson writes the same nested layout back out. isValid checks every section in turn
 * and, as a side effect, refreshes the parsed layout color. getEntry resolves a key to its own
 * EntryConfig or to the shared default entry.
 */
package com.inmobi.ads;

import android.graphics.Color;

import bcegp.SXbbk;

import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdCacheConfig extends ConfigSection {

    private static final String logTag = AdCacheConfig.class.getSimpleName();

    /**
     * Set once at class load by comparing two SXbbk.spu results and picking one of two more. It
     * becomes the initial primaryUrl, which populate keeps when its input has no URL key.
     */
    private static final String defaultPrimaryUrl =
            SXbbk.spu("").equals(SXbbk.spu(""))
                    ? SXbbk.spu("") : SXbbk.spu("");

    private static final String defaultSecondaryUrl =
            SXbbk.spu("").equals(SXbbk.spu("")) ? SXbbk.spu("") : SXbbk.spu("");

    /**
     * The lock is static, so one monitor is shared by every instance. Only the clear-and-refill of
     * the two string lists in populate runs under it.
     */
    private static final Object lock = new Object();
    private String primaryUrl = defaultPrimaryUrl;
    private String secondaryUrl = defaultSecondaryUrl;
    /**
     * These three scalars have no matching optional check in populate, which always replaces them
     * with getInt. A missing key there throws JSONException.
     */
    private int maxEntries = (int) 20;
    private int maxAgeSeconds = (int) 60;
    private int refreshSeconds = (int) 60;
    /**
     * Stays null until parseEntries builds it. isValid returns false while it is null, and
     * getEntry returns it for any key without its own override.
     */
    private EntryConfig defaultEntry;
    /**
     * Holds the per-key overrides without the default entry. parseEntries replaces the whole map
     * on each call rather than merging into the old one.
     */
    private Map<String, EntryConfig> entries;
    private CacheRules cacheRules = new CacheRules();
    private LayoutConfig layoutConfig = new LayoutConfig();
    private NetworkConfig networkConfig = new NetworkConfig();
    private ImageConfig imageConfig = new ImageConfig();
    private PrefetchConfig prefetchConfig = new PrefetchConfig();

    private AssetConfig assetConfig = new AssetConfig();
    private StorageConfig storageConfig = new StorageConfig();
    /**
     * Starts as the defaultPrefs object. populate replaces it whole only when its key is present,
     * and toJson writes it only when it is non-null.
     */
    private JSONObject extras;

    /**
     * Builds an object with the same shape as the entries section: three sub-objects of four ints
     * each. parseEntries needs one of them under the key it reads as the default, or it throws
     * JSONException. 55 * 60 evaluates to 3300.
     */
    private JSONObject defaultConfig() throws JSONException {
        JSONObject defaultConfig = new JSONObject();

        JSONObject cg1 = new JSONObject();
        cg1.put(SXbbk.spu(""), 1);
        cg1.put(SXbbk.spu(""), 1);
        cg1.put(SXbbk.spu(""), 0);
        cg1.put(SXbbk.spu(""), 55 * 60);
        defaultConfig.put(SXbbk.spu(""), cg1);

        JSONObject cg2 = new JSONObject();
        cg2.put(SXbbk.spu(""), 12);
        cg2.put(SXbbk.spu(""), 3);
        cg2.put(SXbbk.spu(""), 0);
        cg2.put(SXbbk.spu(""), 55 * 60);
        defaultConfig.put(SXbbk.spu(""), cg2);

        JSONObject cg3 = new JSONObject();
        cg3.put(SXbbk.spu(""), 100);
        cg3.put(SXbbk.spu(""), 5);
        cg3.put(SXbbk.spu(""), 2);
        cg3.put(SXbbk.spu(""), 55 * 60);

        defaultConfig.put(SXbbk.spu(""), cg3);

        return defaultConfig;
    }

    /**
     * Three fixed values, two booleans and one zero, that the constructor stores as the initial
     * extras.
     */
    private JSONObject defaultPrefs() throws JSONException {
        JSONObject defaultPrefs = new JSONObject();
        defaultPrefs.put(SXbbk.spu(""), true);
        defaultPrefs.put(SXbbk.spu(""), 0);
        defaultPrefs.put(SXbbk.spu(""), true);
        return defaultPrefs;
    }

    /**
     * Fills only the entry settings and extras. The other sections come from field initializers. A
     * JSONException is logged and swallowed, which can leave defaultEntry or entries unset, and
     * isValid then reports false.
     */
    public AdCacheConfig() {
        try {
            parseEntries(defaultConfig());
            extras = defaultPrefs();
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""), e);
        }
    }

    @Override
    public String getName() {
        return SXbbk.spu("");
    }

    /**
     * Reads the sections in a fixed order after the superclass has read its own keys. Only the two
     * URLs, extras and four image fields are optional. Every other key uses a get call that throws
     * JSONException when it is missing, and a throw partway leaves the earlier sections already
     * overwritten.
     */
    @Override
    public void populate(JSONObject jsonObject) throws JSONException {
        super.populate(jsonObject);

        if (jsonObject.has(SXbbk.spu(""))) {
            this.primaryUrl = jsonObject.getString(SXbbk.spu(""));
        }

        if (jsonObject.has(SXbbk.spu(""))) {
            this.secondaryUrl = jsonObject.getString(SXbbk.spu(""));
        }

        this.maxEntries = jsonObject.getInt(SXbbk.spu(""));
        this.maxAgeSeconds = jsonObject.getInt(SXbbk.spu(""));
        this.refreshSeconds = jsonObject.getInt(SXbbk.spu(""));

        // parseEntries removes the default key from this sub-object, so the caller's jsonObject is
        // changed by this call.
        JSONObject entriesObject = jsonObject.getJSONObject(SXbbk.spu(""));
        parseEntries(entriesObject);

        // The outer class writes the nested classes' private fields directly. The nested classes
        // expose only getters, except for ImageConfig.setSampleSize.
        JSONObject cacheObject = jsonObject.getJSONObject(SXbbk.spu(""));
        cacheRules.maxRetries = cacheObject.getInt(SXbbk.spu(""));
        cacheRules.timeoutSeconds = cacheObject.getInt(SXbbk.spu(""));
        cacheRules.batchSize = cacheObject.getInt(SXbbk.spu(""));
        cacheRules.maxItems = cacheObject.getInt(SXbbk.spu(""));
        cacheRules.maxDepth = cacheObject.getInt(SXbbk.spu(""));
        cacheRules.expirySeconds = cacheObject.getLong(SXbbk.spu(""));

        JSONObject lObject = jsonObject.getJSONObject(SXbbk.spu(""));
        layoutConfig.maxPages = lObject.getInt(SXbbk.spu(""));
        layoutConfig.pageHeight = lObject.getInt(SXbbk.spu(""));
        layoutConfig.pageWidth = lObject.getInt(SXbbk.spu(""));
        layoutConfig.thumbSize = lObject.getInt(SXbbk.spu(""));

        // Only the hex string is stored here. colorValue is not recomputed until isValid parses
        // this string.
        layoutConfig.colorHex = lObject.getString(SXbbk.spu(""));
        layoutConfig.maxColumns = lObject.getInt(SXbbk.spu(""));
        layoutConfig.maxRows = lObject.getInt(SXbbk.spu(""));
        // maxBytes is read from a nested sub-object, which also holds the allowed-colors array
        // read just below.
        layoutConfig.maxBytes = lObject.getJSONObject(SXbbk.spu("")).getInt(SXbbk.spu(""));

        // The list is cleared before the array is fetched. If getJSONObject or getJSONArray
        // throws, the list is left empty. Each element must be readable as a string.
        synchronized (lock) {
            layoutConfig.allowedColors.clear();
            JSONArray aColors = lObject.getJSONObject(SXbbk.spu("")).
                    getJSONArray(SXbbk.spu(""));
            for (int i = 0; i < aColors.length(); i++) {
                layoutConfig.allowedColors.add(aColors.getString(i));
            }
        }

        JSONObject nObject = jsonObject.getJSONObject(SXbbk.spu(""));
        networkConfig.maxAgeSeconds = nObject.getLong(SXbbk.spu(""));
        networkConfig.retries = nObject.getInt(SXbbk.spu(""));
        networkConfig.timeoutSeconds = nObject.getInt(SXbbk.spu(""));
        networkConfig.host = nObject.getString(SXbbk.spu(""));

        // Extras are replaced whole, not merged, and only when the key is present.
        if (jsonObject.has(SXbbk.spu(""))) {
            extras = jsonObject.getJSONObject(SXbbk.spu(""));
        }

        JSONObject iConfig = jsonObject.getJSONObject(SXbbk.spu(""));
        imageConfig.minQuality = iConfig.getInt(SXbbk.spu(""));

        imageConfig.maxSize = iConfig.getInt(SXbbk.spu(""));
        // When a key is absent, these optional reads reset the field to 100, 250, true and true.
        // They do not keep the value from an earlier populate.
        imageConfig.thumbnailWidth = iConfig.optInt(SXbbk.spu(""), 100);
        imageConfig.thumbnailHeight = iConfig.optInt(SXbbk.spu(""), 250);
        imageConfig.allowCache = iConfig.optBoolean(SXbbk.spu(""), true);
        imageConfig.allowScale = iConfig.optBoolean(SXbbk.spu(""), true);

        // The nested size object is required and holds minWidth and sampleSize.
        JSONObject isConfig = iConfig.getJSONObject(SXbbk.spu(""));
        imageConfig.minWidth = isConfig.getInt(SXbbk.spu(""));
        imageConfig.sampleSize = isConfig.getInt(SXbbk.spu(""));

        // The prefetch values sit two objects deep, and both levels must exist.
        JSONObject pConfig = jsonObject.getJSONObject(SXbbk.spu(""));
        JSONObject pFConfig = pConfig.getJSONObject(SXbbk.spu(""));
        prefetchConfig.enabled = pFConfig.getBoolean(SXbbk.spu(""));
        prefetchConfig.ttlSeconds = pFConfig.getLong(SXbbk.spu(""));
        prefetchConfig.limit = pFConfig.getInt(SXbbk.spu(""));

        JSONObject aConfigJsonObject = jsonObject.getJSONObject(SXbbk.spu(""));
        assetConfig.threads = aConfigJsonObject.getInt(SXbbk.spu(""));
        assetConfig.minSize = aConfigJsonObject.getLong(SXbbk.spu(""));
        assetConfig.maxSize = aConfigJsonObject.getLong(SXbbk.spu(""));

        // Same clear-then-refill pattern as the allowed colors. A missing array leaves
        // allowedTypes empty.
        synchronized (lock) {
            assetConfig.allowedTypes.clear();
            JSONArray aTypes = aConfigJsonObject.getJSONArray(SXbbk.spu(""));
            for (int i = 0; i < aTypes.length(); i++) {
                assetConfig.allowedTypes.add(aTypes.getString(i));
            }
        }

        // Storage count, retry, byte and age limits. All five keys are required.
        JSONObject sJsonObject = jsonObject.getJSONObject(SXbbk.spu(""));
        storageConfig.minCount = sJsonObject.getInt(SXbbk.spu(""));
        storageConfig.maxCount = sJsonObject.getInt(SXbbk.spu(""));
        storageConfig.retryLimit = sJsonObject.getInt(SXbbk.spu(""));
        storageConfig.maxBytes = sJsonObject.getInt(SXbbk.spu(""));
        storageConfig.maxAgeSeconds = sJsonObject.getLong(SXbbk.spu(""));
    }

    /**
     * Reads the default entry first, then builds one EntryConfig for each remaining key. A field
     * missing from an entry is copied from the default. The four reads in the default object are
     * all required.
     */
    private void parseEntries(JSONObject jsonObject) throws JSONException {

        JSONObject defaultObject = jsonObject.getJSONObject(SXbbk.spu(""));
        defaultEntry = new EntryConfig();
        defaultEntry.priority = defaultObject.getInt(SXbbk.spu(""));
        defaultEntry.maxSize = defaultObject.getInt(SXbbk.spu(""));
        defaultEntry.minSize = defaultObject.getInt(SXbbk.spu(""));

        defaultEntry.ttlSeconds = defaultObject.getLong(SXbbk.spu(""));
        // The default key must be removed before the keys are iterated. Otherwise the default
        // object would also be stored in the map as an ordinary entry.
        jsonObject.remove(SXbbk.spu(""));
        entries = new HashMap<String, EntryConfig>();

        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // Every remaining value must be a JSONObject, or getJSONObject throws. In that case
            // defaultEntry is already replaced, while the map holds only the entries parsed so
            // far.
            JSONObject entryObject = jsonObject.getJSONObject(key);

            EntryConfig entryConfig = new EntryConfig();
            // Example: an entry object holding only one of the four keys takes that one value from
            // itself and the other three from defaultEntry, so an empty entry object becomes a
            // copy of the default.
            entryConfig.priority = entryObject.has(SXbbk.spu("")) ?
                    entryObject.getInt(SXbbk.spu(""))
                    : defaultEntry.priority;

            entryConfig.maxSize = entryObject.has(SXbbk.spu("")) ?
                    entryObject.getInt(SXbbk.spu(""))
                    : defaultEntry.maxSize;

            entryConfig.minSize = entryObject.has(SXbbk.spu("")) ?
                    entryObject.getInt(SXbbk.spu(""))
                    : defaultEntry.minSize;

            entryConfig.ttlSeconds = entryObject.has(SXbbk.spu("")) ?
                    entryObject.getInt(SXbbk.spu(""))
                    : defaultEntry.ttlSeconds;

            entries.put(key, entryConfig);
        }
    }

    /**
     * Writes the same nested layout that populate reads, so its output can be passed back into
     * populate. Nested objects are built fresh, while extras is put by reference.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put(SXbbk.spu(""), primaryUrl);
        jsonObject.put(SXbbk.spu(""), secondaryUrl);
        jsonObject.put(SXbbk.spu(""), maxEntries);
        jsonObject.put(SXbbk.spu(""), maxAgeSeconds);
        jsonObject.put(SXbbk.spu(""), refreshSeconds);

        // Puts the default entry and the overrides under one object, matching the input shape of
        // parseEntries.
        JSONObject entriesObject = entriesToJson();
        jsonObject.put(SXbbk.spu(""), entriesObject);

        JSONObject cacheObject = new JSONObject();
        cacheObject.put(SXbbk.spu(""), cacheRules.getMaxRetries());
        cacheObject.put(SXbbk.spu(""), cacheRules.getTimeoutSeconds());
        cacheObject.put(SXbbk.spu(""), cacheRules.getBatchSize());
        cacheObject.put(SXbbk.spu(""), cacheRules.getMaxItems());
        cacheObject.put(SXbbk.spu(""), cacheRules.getMaxDepth());
        cacheObject.put(SXbbk.spu(""), cacheRules.getExpirySeconds());
        jsonObject.put(SXbbk.spu(""), cacheObject);

        JSONObject lObject = new JSONObject();
        lObject.put(SXbbk.spu(""), layoutConfig.getMaxPages());
        lObject.put(SXbbk.spu(""), layoutConfig.getPageWidth());
        lObject.put(SXbbk.spu(""), layoutConfig.getPageHeight());
        lObject.put(SXbbk.spu(""), layoutConfig.getThumbSize());
        lObject.put(SXbbk.spu(""), layoutConfig.colorHex);
        lObject.put(SXbbk.spu(""), layoutConfig.getMaxColumns());
        lObject.put(SXbbk.spu(""), layoutConfig.getMaxRows());

        // This sub-object pairs maxBytes with the colors array, mirroring the nested read in
        // populate.
        JSONObject sObject = new JSONObject();
        sObject.put(SXbbk.spu(""), layoutConfig.getMaxBytes());
        // new JSONArray takes the list's elements at this moment. Later changes to allowedColors
        // do not reach the output.
        sObject.put(SXbbk.spu(""), new JSONArray(layoutConfig.getAllowedColors()));

        lObject.put(SXbbk.spu(""), sObject);
        jsonObject.put(SXbbk.spu(""), lObject);

        JSONObject nObject = new JSONObject();
        nObject.put(SXbbk.spu(""), networkConfig.getMaxAgeSeconds());
        nObject.put(SXbbk.spu(""), networkConfig.getRetries());

        nObject.put(SXbbk.spu(""), networkConfig.getTimeoutSeconds());
        nObject.put(SXbbk.spu(""), networkConfig.getHost());
        jsonObject.put(SXbbk.spu(""), nObject);

        // Includes the four optional image fields, so a round trip through populate keeps their
        // current values.
        JSONObject iConfig = new JSONObject();
        iConfig.put(SXbbk.spu(""), imageConfig.getMinQuality());
        iConfig.put(SXbbk.spu(""), imageConfig.getMaxSize());
        iConfig.put(SXbbk.spu(""), imageConfig.getThumbnailWidth());
        iConfig.put(SXbbk.spu(""), imageConfig.getThumbnailHeight());
        iConfig.put(SXbbk.spu(""), imageConfig.isAllowCache());
        iConfig.put(SXbbk.spu(""), imageConfig.isAllowScale());

        JSONObject iSizeJSONObject = new JSONObject();
        iSizeJSONObject.put(SXbbk.spu(""), imageConfig.getMinWidth());

        iSizeJSONObject.put(SXbbk.spu(""), imageConfig.getSampleSize());

        iConfig.put(SXbbk.spu(""), iSizeJSONObject);

        jsonObject.put(SXbbk.spu(""), iConfig);

        // The prefetch values get an outer wrapper object, matching the two-level read in
        // populate.
        JSONObject pConfigJsonObject = new JSONObject();
        JSONObject pFConfigJsonObject = new JSONObject();
        pFConfigJsonObject.put(SXbbk.spu(""), prefetchConfig.isEnabled());
        pFConfigJsonObject.put(SXbbk.spu(""), prefetchConfig.getTtlSeconds());
        pFConfigJsonObject.put(SXbbk.spu(""), prefetchConfig.getLimit());
        pConfigJsonObject.put(SXbbk.spu(""), pFConfigJsonObject);
        jsonObject.put(SXbbk.spu(""), pConfigJsonObject);

        JSONObject aConfigJsonObject = new JSONObject();
        aConfigJsonObject.put(SXbbk.spu(""), assetConfig.getThreads());

        aConfigJsonObject.put(SXbbk.spu(""), assetConfig.getMinSize());
        aConfigJsonObject.put(SXbbk.spu(""), assetConfig.getMaxSize());
        aConfigJsonObject.put(SXbbk.spu(""),new JSONArray(assetConfig.getAllowedTypes()));
        jsonObject.put(SXbbk.spu(""), aConfigJsonObject);

        JSONObject sJsonObject = new JSONObject();
        sJsonObject.put(SXbbk.spu(""), storageConfig.getMinCount());
        sJsonObject.put(SXbbk.spu(""), storageConfig.getMaxCount());
        sJsonObject.put(SXbbk.spu(""), storageConfig.getRetryLimit());
        sJsonObject.put(SXbbk.spu(""), storageConfig.getMaxBytes());
        sJsonObject.put(SXbbk.spu(""), storageConfig.getMaxAgeSeconds());
        jsonObject.put(SXbbk.spu(""), sJsonObject);

        if (extras != null) {
            jsonObject.put(SXbbk.spu(""), extras);
        }

        return jsonObject;
    }

    /**
     * Writes the default entry under its key, then each override under its map key. It needs
     * defaultEntry and entries to be non-null.
     */
    private JSONObject entriesToJson() throws JSONException {
        JSONObject entryJsonObject = new JSONObject();

        JSONObject defaultObject = new JSONObject();
        defaultObject.put(SXbbk.spu(""), defaultEntry.getPriority());
        defaultObject.put(SXbbk.spu(""), defaultEntry.getMaxSize());
        defaultObject.put(SXbbk.spu(""), defaultEntry.getMinSize());
        defaultObject.put(SXbbk.spu(""), defaultEntry.getTtlSeconds());

        entryJsonObject.put(SXbbk.spu(""), defaultObject);

        Set<Map.Entry<String, EntryConfig>> entryConfigSet = entries.entrySet();
        for (Map.Entry<String, EntryConfig> entryConfig : entryConfigSet) {
            JSONObject eObject = new JSONObject();

            EntryConfig cacheEntry = entryConfig.getValue();
            eObject.put(SXbbk.spu(""), cacheEntry.getPriority());
            eObject.put(SXbbk.spu(""), cacheEntry.getMaxSize());
            eObject.put(SXbbk.spu(""), cacheEntry.getMinSize());
            eObject.put(SXbbk.spu(""), cacheEntry.getTtlSeconds());

            entryJsonObject.put(entryConfig.getKey(), eObject);
        }

        return entryJsonObject;
    }

    /**
     * Checks the sections in order and returns false at the first failure. When the layout bounds
     * hold, it also parses colorHex into colorValue. Checks are inclusive as written. For example,
     * refreshSeconds must be at least 1, while maxAgeSeconds may be 0.
     */
    @Override
    public boolean isValid() {
        // Each URL must start with one of two fixed prefixes. maxEntries and maxAgeSeconds may be
        // zero, while refreshSeconds must be positive.
        if ((!primaryUrl.startsWith(SXbbk.spu(""))
                && !primaryUrl.startsWith(SXbbk.spu("")))
                || (!secondaryUrl.startsWith(SXbbk.spu(""))
                && !secondaryUrl.startsWith(SXbbk.spu("")))
                || maxEntries < 0
                || maxAgeSeconds < 0
                || refreshSeconds <= 0) {
            return false;
        }

        // The default entry and every override must pass EntryConfig.isValid. One bad override
        // rejects the whole section.
        if (defaultEntry == null || !defaultEntry.isValid()) {
            return false;
        } else {
            Set<Map.Entry<String, EntryConfig>> entryConfigSet = entries.entrySet();
            for (Map.Entry<String, EntryConfig> entryConfig : entryConfigSet) {
                if (!entryConfig.getValue().isValid()) {
                    return false;
                }
            }
        }

        // batchSize and expirySeconds must be positive. The other four only need to be
        // non-negative.
        if (cacheRules.getMaxRetries() < 0
                || cacheRules.getMaxDepth() < 0
                || cacheRules.getMaxItems() < 0
                || cacheRules.getTimeoutSeconds() < 0
                || cacheRules.getBatchSize() <= 0
                || cacheRules.getExpirySeconds() <= 0) {
            return false;
        }

        // The host must start with one of two fixed prefixes, and the three numeric network limits
        // must be non-negative.
        if (networkConfig.getMaxAgeSeconds() < 0
                || networkConfig.getTimeoutSeconds() < 0
                || networkConfig.getRetries() < 0
                || !(networkConfig.getHost().startsWith(SXbbk.spu("")) || networkConfig.getHost().
                startsWith(SXbbk.spu("")))) {
            return false;
        }

        if (layoutConfig.getMaxPages() < 0 || layoutConfig.getMaxRows() < 0 ||
                layoutConfig.getPageWidth() < 0 || layoutConfig.getThumbSize() < 0 ||
                layoutConfig.getMaxColumns() < 0 || layoutConfig.getMaxBytes() < 0
                || layoutConfig.getPageHeight() < 0 || layoutConfig.colorHex == null ||
                layoutConfig.colorHex.trim().length() == 0) {
            return false;
        } else {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, which is
            // logged and turned into false. colorValue changes only here, so getColorValue
            // reflects the last colorHex that reached this step.
            try {
                layoutConfig.colorValue = Color.parseColor(layoutConfig.colorHex);
            } catch (IllegalArgumentException iae) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""), iae);
                return false;

            }
        }

        if (networkConfig.getRetries() < 0
                || networkConfig.getTimeoutSeconds() < 0
                || networkConfig.getHost() == null ||
                networkConfig.getHost().trim().length() == 0) {
            return false;
        }

        // minQuality and minWidth must lie in 1..100. The thumbnail bounds scale with maxSize.
        // With the defaults, 100 * 5 = 500 and 250 * 4 = 1000, both within maxSize 1000, so the
        // height check passes exactly at the limit. With maxSize 900, the height check fails
        // because 1000 > 900.
        if (imageConfig.getMinQuality() <= 0
                || imageConfig.getMinQuality() > 100
                || imageConfig.getMaxSize() < 0
                || imageConfig.getMinWidth() <= 0
                || imageConfig.getMinWidth() > 100 ||
                imageConfig.getSampleSize() < 0
                || imageConfig.getThumbnailWidth() < 50
                || imageConfig.getThumbnailWidth() * 5 > imageConfig.getMaxSize()
                || imageConfig.getThumbnailHeight() < 50
                || imageConfig.getThumbnailHeight() * 4 > imageConfig.getMaxSize()) {
            return false;
        }

        if (prefetchConfig.ttlSeconds < 0 || prefetchConfig.limit <= 0) {
            return false;
        }


        // 30 << 20 evaluates to 31,457,280. Both minSize and maxSize must be positive and at most
        // that value. minSize is not compared with maxSize.
        if (assetConfig.maxSize > (30 << 20) ||
                assetConfig.maxSize <= 0
                || assetConfig.threads < 0
                || assetConfig.minSize <= 0
                || assetConfig.minSize > (30 << 20)) {
            return false;
        }

        // retryLimit must lie in 0..20, and the other storage values only need to be non-negative.
        if (storageConfig.getMaxCount() < 0 ||
                storageConfig.getRetryLimit() > 20
                || storageConfig.getRetryLimit() < 0
                || storageConfig.getMaxBytes() < 0
                || storageConfig.getMaxAgeSeconds() < 0
                || storageConfig.getMinCount() < 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns a new instance built by the constructor. It carries the built-in defaults, not the
     * values this instance got from populate.
     */
    @Override
    public ConfigSection copy() {
        return new AdCacheConfig();
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    public int getMaxAgeSeconds() {
        return maxAgeSeconds;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    /**
     * An id with no override, including null for this HashMap, falls back to defaultEntry.
     */
    public EntryConfig getEntry(String id) {
        EntryConfig entryConfig = entries.get(id);
        return entryConfig == null ? defaultEntry : entryConfig;
    }

    public CacheRules getCacheRules() {
        return cacheRules;
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public ImageConfig getImageConfig() {
        return imageConfig;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public PrefetchConfig getPrefetchConfig() {
        return prefetchConfig;
    }

    public AssetConfig getAssetConfig() {
        return assetConfig;
    }

    public StorageConfig getStorageConfig() {
        return storageConfig;
    }


    /**
     * Storage limits with built-in defaults. 100 << 20 is 104,857,600 and 3 * 24 * 60 * 60 is
     * 259,200. Only the outer class's populate changes them.
     */
    public static final class StorageConfig {
        private int maxCount = 3;
        private int minCount = 1;
        private int retryLimit = 10;
        private long maxBytes = 100 << 20;
        private long maxAgeSeconds = 3 * 24 * 60 * 60;

        public int getMaxCount() {
            return maxCount;
        }

        public int getMinCount() {
            return minCount;
        }

        public int getRetryLimit() {
            return retryLimit;
        }

        public long getMaxAgeSeconds() {
            return maxAgeSeconds;
        }

        public long getMaxBytes() {
            return maxBytes;
        }
    }


    /**
     * The default limits are 3 << 20 = 3,145,728 and 30 << 20 = 31,457,280, so the defaults sit at
     * the upper bound isValid allows. getAllowedTypes returns the same list object that populate
     * clears and refills.
     */
    public static final class AssetConfig {
        private int threads = 3;
        private long minSize = 3 << 20;
        private long maxSize = 30 << 20;
        private ArrayList<String> allowedTypes = new ArrayList<String>(Arrays.asList(
                SXbbk.spu("")));

        public int getThreads() {
            return threads;
        }

        public long getMinSize() {
            return minSize;
        }

        public long getMaxSize() {
            return maxSize;
        }

        public List<String> getAllowedTypes() {
            return allowedTypes;
        }
    }


    /**
     * enabled starts false, since no initializer sets it. 3 * 24 * 60 * 60 is 259,200. isValid
     * requires limit to be positive.
     */
    public static final class PrefetchConfig {
        private boolean enabled;
        private long ttlSeconds = 3 * 24 * 60 * 60;
        private int limit = 5;

        public long getTtlSeconds() {
            return ttlSeconds;
        }


        public boolean isEnabled() {
            return enabled;
        }

        public int getLimit() {
            return limit;
        }
    }

    /**
     * sampleSize starts at 0, which isValid accepts because it only rejects negatives.
     * setSampleSize is the one public mutator among the nested config classes. The two boolean
     * getters are package-private.
     */
    public static final class ImageConfig {
        private int minQuality = 50;
        private int maxSize = 1000;
        private int thumbnailWidth = 100;
        private int thumbnailHeight = 250;
        private int minWidth = 50;
        private int sampleSize;
        private boolean allowCache = true;
        private boolean allowScale = true;

        public int getMinQuality() {
            return minQuality;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        public void setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
        }

        public int getThumbnailWidth() {
            return thumbnailWidth;
        }

        public int getThumbnailHeight() {
            return thumbnailHeight;
        }

        boolean isAllowCache() { return allowCache; }

        boolean isAllowScale() { return  allowScale; }
    }

    /**
     * 5 * 24 * 60 * 60 evaluates to 432,000. The host starts from a fixed SXbbk.spu value, and
     * isValid checks its prefix.
     */
    public static final class NetworkConfig {

        private long maxAgeSeconds = 5 * 24 * 60 * 60;
        private int retries = 3;
        private int timeoutSeconds = 60;
        private String host = SXbbk.spu("");

        public long getMaxAgeSeconds() {
            return maxAgeSeconds;
        }

        public int getRetries() {
            return retries;
        }

        public int getTimeoutSeconds() {
            return timeoutSeconds;
        }

        public String getHost() {
            return host;
        }
    }

    /**
     * colorValue is parsed from a fixed string each time a LayoutConfig is built. Once populate
     * sets colorHex, the two can differ until isValid parses the new hex. 5 << 20 is 5,242,880.
     * getAllowedColors returns the live list.
     */
    public static final class LayoutConfig {
        private int maxPages = 60;
        private int pageWidth = 320;
        private int pageHeight = 480;
        private int thumbSize = 100;
        private String colorHex = SXbbk.spu("");
        private int colorValue = Color.parseColor(SXbbk.spu(""));
        private int maxColumns = 5;
        private int maxRows = 20;
        private long maxBytes = 5 << 20;
        private ArrayList<String> allowedColors = new ArrayList<String>(Arrays.asList(
                SXbbk.spu("")));

        public int getPageWidth() {
            return pageWidth;
        }

        public int getPageHeight() {
            return pageHeight;
        }

        public int getThumbSize() {
            return thumbSize;
        }

        public int getColorValue() {
            return colorValue;
        }

        public int getMaxColumns() {
            return maxColumns;
        }

        public int getMaxRows() {
            return maxRows;
        }

        public long getMaxBytes() {
            return maxBytes;
        }

        public List<String> getAllowedColors() {
            return allowedColors;
        }

        public int getMaxPages() {
            return maxPages;
        }
    }

    /**
     * 3 * 60 * 60 evaluates to 10,800. All six values are replaced together by populate, and
     * isValid needs batchSize and expirySeconds above zero.
     */
    public static final class CacheRules {
        private int maxRetries = 3;
        private int timeoutSeconds = 60;
        private int batchSize = 120;
        private int maxItems = 500;
        private int maxDepth = 10;
        private long expirySeconds = 3 * 60 * 60;

        public int getMaxRetries() {
            return maxRetries;
        }

        public int getTimeoutSeconds() {
            return timeoutSeconds;
        }

        public int getBatchSize() {
            return batchSize;
        }

        public int getMaxItems() {
            return maxItems;
        }

        public int getMaxDepth() {
            return maxDepth;
        }

        public long getExpirySeconds() {
            return expirySeconds;
        }
    }

    /**
     * A fresh EntryConfig has priority 1 and the other fields 0, so it fails isValid until maxSize
     * is set to a positive value.
     */
    static final class EntryConfig {
        private int priority = 1;
        private int maxSize;
        private int minSize;
        private long ttlSeconds;

        /**
         * maxSize must be positive, while priority, minSize and ttlSeconds may be zero. minSize is
         * not compared with maxSize.
         */
        public boolean isValid() {
            return maxSize > 0 && priority >= 0 &&
                    minSize >= 0 && ttlSeconds >= 0;
        }

        public int getPriority() {
            return priority;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getMinSize() {
            return minSize;
        }

        public long getTtlSeconds() {
            return ttlSeconds;
        }
    }
}
