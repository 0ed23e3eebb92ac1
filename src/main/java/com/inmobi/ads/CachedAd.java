/*
 * Represents an ad response held in a local cache and converts it to and from database rows
 * through ContentValues. The nested Factory turns a fresh server payload into a CachedAd. For one
 * ad type it instead resolves and parses VAST markup into a CachedVastAd, and it returns null when
 * the payload cannot be used. Stored rows come back through Factory.fromContentValues, which picks
 * the subclass by whether one particular column holds non-empty text. URLs travel as JSON array
 * text that getUrls decodes, and the redirect URL is read on demand from the stored payload JSON.
 */
package com.inmobi.ads;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bcegp.SXbbk;

import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity, payload, expiry and ad unit are final; the timestamp can be reset through
 * setTimestampNanos, and the context is replaced only by the row constructor's fallback.
 */
class CachedAd {
    private static final String logTag = CachedAd.class.getSimpleName();
    private final String adId;
    private final String creativeId;
    private final String payload;
    private final long expiry;
    private final String adUnit;
    /**
     * JSON array text of URLs tied to the ad; null when built by the shorter constructor, which
     * getUrls treats as no URLs.
     */
    private String urlsJson;
    /**
     * Creation time in nanoseconds, derived from wall-clock milliseconds rather than a monotonic
     * clock.
     */
    private long timestampNanos;
    private String extras;
    private InMobiAdRequest.MonetizationContext context;

    /**
     * Delegates with no URL list, so getUrls on such an ad returns an empty list.
     */
    CachedAd(JSONObject payload, long expiry, String adId, String creativeId, String adUnit, String extras, InMobiAdRequest.MonetizationContext context) {
        this(payload, /*urls=*/null, expiry, adId, creativeId, adUnit, extras, context);
    }

    CachedAd(JSONObject payload, String urls, long expiry, String adId, String creativeId, String adUnit, String extras, InMobiAdRequest.MonetizationContext context) {
        // The JSON object is flattened to text at once, so later changes to the caller's object do
        // not reach this ad; getRedirectUrl reparses this text on every call.
        this.payload = payload.toString();
        this.urlsJson = urls;
        this.expiry = expiry;
        this.adId = adId;
        this.creativeId = creativeId;
        // Milliseconds times 1000 times 1000 gives nanoseconds: for example 1,500 ms becomes
        // 1,500,000,000 ns, so precision stays at whole milliseconds.
        timestampNanos = System.currentTimeMillis()*1000*1000;
        this.adUnit = adUnit;
        this.extras = extras;
        this.context = context;
    }

    /**
     * Rebuilds an ad from a stored row, reading each field under its column key; the monetization
     * context is stored as its value string and mapped back with fromValue.
     */
    CachedAd(ContentValues contentValues) {
        adId = contentValues.getAsString(SXbbk.spu(""));
        creativeId = contentValues.getAsString(SXbbk.spu(""));
        urlsJson = contentValues.getAsString(SXbbk.spu(""));
        payload = contentValues.getAsString(SXbbk.spu(""));
        expiry = contentValues.getAsLong(SXbbk.spu(""));
        timestampNanos = contentValues.getAsLong(SXbbk.spu(""));
        adUnit = contentValues.getAsString(SXbbk.spu(""));
        extras = contentValues.getAsString(SXbbk.spu(""));
        context = InMobiAdRequest.MonetizationContext.fromValue(contentValues.getAsString(SXbbk.spu("")));
        // Fall back to the activity context when no monetization context was stored.
        if (context == null) {
            context = InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY;
            // Logged at internal level only; the row still loads with the fallback context.
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
        }
    }

    /**
     * Writes every field, the monetization context as its value string, into a fresh
     * ContentValues; Factory.fromContentValues and the row constructor read such a row back.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(SXbbk.spu(""), adId);
        values.put(SXbbk.spu(""), creativeId);

        values.put(SXbbk.spu(""), urlsJson);
        values.put(SXbbk.spu(""), payload);
        values.put(SXbbk.spu(""), expiry);
        values.put(SXbbk.spu(""), timestampNanos);
        values.put(SXbbk.spu(""), adUnit);
        values.put(SXbbk.spu(""), extras);
        values.put(SXbbk.spu(""), context.getValue());
        return values;
    }

    public String getExtras() {
        return extras;
    }

    public final String getPayload() {
        return payload;
    }

    public final long getExpiry() {
        return expiry;
    }

    public final String getAdUnit() {
        return adUnit;
    }

    public final long getTimestampNanos() {
        return timestampNanos;
    }

    /**
     * Lets the caller refresh or override the creation time; expiry is stored separately and does
     * not change.
     */
    public void setTimestampNanos(long timestampNanos) {
        this.timestampNanos = timestampNanos;
    }

    /**
     * Decodes urlsJson on each call into a new list, so callers may modify the result freely; null
     * or zero-length text yields an empty list without parsing.
     */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        if (null == urlsJson || urlsJson.length() == 0) {
            return urls;
        }
        try {
            JSONArray urlsArray = new JSONArray(urlsJson);
            if (urlsArray.length() != 0) {
                for (int index = 0; index < urlsArray.length(); index++) {
                    urls.add(urlsArray.getString(index));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and posted as an exception event; the method then returns
            // whatever was collected, which is empty when the text itself fails to parse.
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        }
        return urls;
    }

    /**
     * @return The redirect URL or empty string.
     */
    @NonNull
    public final String getRedirectUrl() {
        String redirectUrl;

        try {
            // Reparses the stored payload text on every call; no result is cached.
            JSONObject json = new JSONObject(getPayload());
            // org.json's isNull is true for both a missing key and a JSON null, so either yields
            // the fallback constant instead of throwing.
            redirectUrl = json.isNull(SXbbk.spu(""))
                    ? SXbbk.spu("") : json.getString(SXbbk.spu(""));
        } catch (JSONException e) {
            // A payload that is not a JSON object is reported as an exception event and the
            // fallback constant is returned, so callers never see an exception.
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
            redirectUrl = SXbbk.spu("");
        }

        return redirectUrl;
    }

    /**
     * Builds ads from server payloads or stored rows; every method is static.
     */
    static final class Factory {
        /**
         * Returns a CachedAd, a CachedVastAd or null. Null covers an unrecognised ad type, a
         * JSON-null response field, a VAST response with no URL, a failed VAST parse and any
         * JSONException.
         */
        @Nullable
        static final CachedAd create(JSONObject payload, long expiry, String adId, String creativeId, String adUnit, String extras, InMobiAdRequest.MonetizationContext context) {
            CachedAd ad = null;
            try {
                // getString throws JSONException when the type key is absent, which sends control
                // to the catch block and yields null.
                String adType = payload.getString(SXbbk.spu(""));
                // Two of the recognised types need no further processing and keep no URL list.
                if (adType.equals(SXbbk.spu("")) || adType.equals(SXbbk.spu(""))) {
                    ad = new CachedAd(payload, expiry, adId, creativeId, adUnit, extras, context);
                } else if (adType.equals(SXbbk.spu(""))) {
                    // For the third type the payload carries a nested JSON document as a string,
                    // which must be parsed separately.
                    JSONObject responseJSON = new JSONObject(payload.getString(SXbbk.spu("")));
                    if (responseJSON.isNull(SXbbk.spu(""))) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                        // The tracking call is wrapped so a failure while reporting cannot stop
                        // the method from returning null.
                        try {
                            Map<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                            paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                            EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), paramsMap);
                        } catch (Exception e) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + e.getMessage() + SXbbk.spu(""));
                        }
                        return null;
                    } else {
                        JSONObject resolveData = responseJSON.getJSONObject(SXbbk.spu(""));
                        // parseUrls returns a new empty list, so urlsArray begins empty and at
                        // most gains the VAST URL below.
                        List<String> urlList = parseUrls(resolveData);
                        JSONArray urlsArray = new JSONArray();
                        for (String url : urlList) {
                            urlsArray.put(url);
                        }
                        String vast = resolveText(resolveData);
                        // Blank resolved text still produces a plain CachedAd carrying the URL
                        // array, after a tracking event; only the VAST path can return a
                        // CachedVastAd.
                        if (vast.trim().length() == 0) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                            Map<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                            paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                            paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                            EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), paramsMap);
                            ad = new CachedAd(payload, urlsArray.toString(), expiry, adId, creativeId, adUnit, extras, context);
                        } else {
                            // A fresh parser with a default asset configuration is built per call,
                            // so no parser state is shared between payloads.
                            VastParser vastParser = new VastParser(new AdCacheConfig.AssetConfig());
                            VastResponse vastResponse = vastParser.parse(vast);
                            // Only a non-null response with the NO_ERROR code is treated as
                            // usable.
                            if (vastResponse != null && vastResponse.getErrorCode() == VastErrorCode.NO_ERROR) {
                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put(SXbbk.spu(""), SXbbk.spu(""));
                                EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), paramsMap);
                                List<AssetHint> assetHints = vastResponse.getAssetHints();
                                JSONArray assetHintArray = new JSONArray();
                                // Hints and extensions are flattened to their toString forms
                                // inside JSON arrays so they can be stored as text.
                                for (AssetHint hint : assetHints) {
                                    assetHintArray.put(hint.toString());
                                }
                                List<VastExtension> extensions = vastResponse.getExtensions();
                                JSONArray extensionArray = new JSONArray();
                                for (VastExtension extension : extensions) {
                                    extensionArray.put(extension.toString());
                                }
                                String vastUrl = vastResponse.getVastUrl();
                                // Without a VAST URL the response is tracked and logged but ad
                                // stays null, so the method returns null despite a successful
                                // parse.
                                if (vastUrl == null || vastUrl.isEmpty()) {
                                    Map<String, Object> paramsMap1 = new HashMap<>();
                                    paramsMap1.put(SXbbk.spu(""), SXbbk.spu(""));
                                    paramsMap1.put(SXbbk.spu(""), SXbbk.spu(""));
                                    EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), paramsMap1);
                                    Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                                } else {
                                    // The VAST URL is appended to the URL array, so getUrls on the
                                    // resulting ad includes it.
                                    urlsArray.put(vastUrl);
                                    ad = new CachedVastAd(payload, urlsArray.toString(), expiry, adId, creativeId, adUnit,
                                          extras, vastResponse.getVastUrl(), vastResponse.getDuration(), vastResponse.getTrackingId(),
                                          assetHintArray.toString(), extensionArray.toString(), context);
                                }

                            } else {
                                // A failed parse leaves ad null; the error code id goes into the
                                // tracked event.
                                Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                                Map<String, Object> errMap = new HashMap<>();
                                errMap.put(SXbbk.spu(""), vastResponse.getErrorCode().getId() + SXbbk.spu(""));
                                errMap.put(SXbbk.spu(""), SXbbk.spu(""));
                                errMap.put(SXbbk.spu(""), SXbbk.spu(""));
                                EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), errMap);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("")
                        + e.getMessage());
                EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                return null;
            }
            return ad;
        }

        /**
         * Picks CachedVastAd when one particular column is present, non-null and non-empty, else a
         * plain CachedAd; either constructor reads the rest of the row.
         */
        static final CachedAd fromContentValues(final ContentValues contentValues) {
            if (contentValues.containsKey(SXbbk.spu("")) && null != contentValues.getAsString(SXbbk.spu("")) &&
                    !contentValues.getAsString(SXbbk.spu("")).isEmpty()) {
                return new CachedVastAd(contentValues);
            } else {
                return new CachedAd(contentValues);
            }
        }

        /**
         * Ignores its argument and returns a new mutable empty list.
         */
        @NonNull
        static List<String> parseUrls(@NonNull JSONObject handlerData) {
            return new ArrayList<>();
        }

        /**
         * Resolves text from a node holding a value array and a strategy. One strategy returns the
         * first array element as a string; another treats each element as a nested node and
         * recurses, stopping at the first non-blank result. An empty array, an unknown strategy or
         * any JSONException yields a fallback constant.
         */
        @NonNull
        static String resolveText(@NonNull JSONObject handlerData) {
            String resolvedText;

            try {
                JSONArray mValues = handlerData.getJSONArray(SXbbk.spu(""));
                // The empty check comes before the strategy is read, so a node with no values
                // needs no strategy key.
                if (mValues.length() == 0) {
                    resolvedText = SXbbk.spu("");
                    return resolvedText;
                }
                String resolutionStrategy = handlerData.getString(SXbbk.spu(""));
                if (resolutionStrategy.equalsIgnoreCase(SXbbk.spu(""))) {
                    resolvedText = mValues.getString(0);
                } else if (resolutionStrategy.equalsIgnoreCase(SXbbk.spu(""))) {
                    // Take the first nested entry that resolves to non-blank text.
                    resolvedText = SXbbk.spu("");
                    // Example: nested nodes resolving to blank, "abc", "def" stop at the second
                    // and return "abc"; if all are blank, the last result is returned.
                    for (int i = 0; i < mValues.length(); i++) {
                        // Errors inside a nested call are caught there and come back as the
                        // fallback constant, so this loop continues; a non-object element throws
                        // here instead and ends the whole resolution.
                        resolvedText = resolveText(mValues.getJSONObject(i));
                        if (resolvedText.trim().length() != 0) {
                            break;
                        }
                    }
                } else {
                    resolvedText = SXbbk.spu("");
                }
            } catch (JSONException e) {
                // Logged and posted as an exception event before falling back.
                Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") +
                        e.getMessage() + SXbbk.spu(""));
                EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                resolvedText = SXbbk.spu("");
            }
            return resolvedText;
        }
    }
}
