/*
 * One process-wide MetaData instance holds the server settings, with built-in defaults until it is
 * replaced. init swaps in the copy stored in preferences when that copy parses, and update makes a
 * fetched copy current and writes its fields as JSON under a key from NativeBridge. Both methods
 * run under the class lock, but getInstance does not take it, so callers see whichever instance
 * was set last.
 */
package com.startapp.android.publish.common.metaData;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.PreferenceReader;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.json.FieldJsonWriter;

import java.io.ByteArrayOutputStream;

/**
 * The settings that the server sends (metadata), kept in the app's preferences. JSON keys are the field names.
 */
public class MetaData {

    private static MetaData instance = new MetaData();

    private String metaDataHost = NativeBridge.spu("");
    private String adPlatformHost = NativeBridge.spu("");
    private boolean periodicMetaDataEnabled = false;
    private boolean compressionEnabled = false;
    private long smartRedirectTimeout = 5000;
    private long iabDisplayImpressionDelayInSeconds = 1;

    public static MetaData getInstance() {
        return instance;
    }

    /**
     * Loads the stored metadata, if any.
     */
    public static synchronized void init(Context context) {
        String json = PreferenceReader.getPreference(context, NativeBridge.spu(""), (String) null);
        if (json != null) {
            // When the stored JSON cannot be mapped, deserialize gives null and the current
            // instance is kept.
            MetaData stored = FlagUtils.deserialize(json, MetaData.class);
            if (stored != null) {
                instance = stored;
            }
        }
    }

    /**
     * Makes the fetched metadata current and stores it.
     */
    public static synchronized void update(Context context, MetaData metaData) {
        // The instance is replaced before it is stored, so it is current even if writing it out
        // fails.
        instance = metaData;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FieldJsonWriter writer = new FieldJsonWriter(os);
        writer.writeFields(metaData);
        // close is the step that writes the JSON into os; reading os before close would give
        // nothing.
        writer.close();
        PreferenceReader.setPreference(context, NativeBridge.spu(""), os.toString());
    }

    public String getMetaDataHost() {
        return metaDataHost;
    }

    public String getAdPlatformHost() {
        return adPlatformHost;
    }

    public boolean isPeriodicMetaDataEnabled() {
        return periodicMetaDataEnabled;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public long getSmartRedirectTimeout() {
        return smartRedirectTimeout;
    }

    public long getIABDisplayImpressionDelayInSeconds() {
        return iabDisplayImpressionDelayInSeconds;
    }
}
