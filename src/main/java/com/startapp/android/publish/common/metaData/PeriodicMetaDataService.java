/*
 * Fetches fresh metadata in the background when the service handles an intent and periodic
 * fetching is enabled, then stores the result. onHandleIntent loads MetaData before checking the
 * enabled flag. sendMetaDataRequest builds AdPreferences from two stored preferences, starts a
 * session, and launches a MetaDataTask. That task's background step sends and parses the request,
 * and its result step applies it. The service and the anonymous task share the context field.
 */
package com.startapp.android.publish.common.metaData;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bootstrap.SXbbk;

import com.startapp.android.publish.common.Constants;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.PreferenceReader;
import com.startapp.android.publish.common.SessionHelper;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * IntentService to enable periodic metaData 
 */
public class PeriodicMetaDataService extends IntentService {

    /**
     * Assigned in onHandleIntent before sendMetaDataRequest runs, because the task reads it
     * through the outer instance.
     */
    protected Context context;

    public PeriodicMetaDataService() {
        super(SXbbk.spu(""));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log(Log.DEBUG, SXbbk.spu(""));
        context = this.getApplicationContext();
        // init must run before getInstance so the enabled check sees loaded metadata.
        MetaData.init(context);
        if (MetaData.getInstance().isPeriodicMetaDataEnabled()) {
            sendMetaDataRequest();
        }
    }

    private void sendMetaDataRequest() {
        String packageId = PreferenceReader.getPreference(context, SXbbk.spu(""),
                SXbbk.spu(""));
        // A null default leaves the developer id unset when no preference is stored.
        String devId = PreferenceReader.getPreference(context, SXbbk.spu(""), (String) null);
        final AdPreferences adPreferences = new AdPreferences(devId, packageId);
        SessionHelper.initSession(context);
        // Fetches the metadata in the background and stores it once the request succeeded
        new MetaDataTask(context, adPreferences, MetaDataRequest.RequestReason.PERIODIC) {
            // Written by the background step and read in onPostResult; stays null when the request
            // fails before deserializing.
            private MetaData fetchedMetaData = null;

            @Override
            protected Boolean performInBackground() {
                Logger.log(Log.DEBUG, SXbbk.spu(""));
                MetaDataRequest req = new MetaDataRequest(PeriodicMetaDataService.this.context,
                        MetaDataRequest.RequestReason.PERIODIC);
                try {
                    req.fillApplicationDetails(PeriodicMetaDataService.this.context, adPreferences);
                    req.fillLocationDetails(adPreferences, PeriodicMetaDataService.this.context);
                    String response = com.startapp.android.publish.common.network.NetworkRequester
                            .sendRequestForString(
                                    PeriodicMetaDataService.this.context,
                                    Constants.getUrl(Constants.ApiType.METADATA), req,
                                    null);
                    fetchedMetaData = FlagUtils.deserialize(response, MetaData.class);
                } catch (Exception e) {
                    Logger.log(Log.ERROR, SXbbk.spu(""), e);
                    // Any failure in filling details, sending or parsing ends here, so
                    // onPostResult skips the update.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostResult(Boolean result) {
                // Stores the metadata only when the request succeeded, parsing produced an object
                // and a context exists.
                if (result && fetchedMetaData != null && PeriodicMetaDataService.this.context != null) {
                    MetaData.update(PeriodicMetaDataService.this.context, fetchedMetaData);
                }
                // Runs whether or not the update happened, so the flag is reset on every outcome.
                FlagUtils.resetFlag(PeriodicMetaDataService.this.context);
            }
        }.execute();
    }
}
