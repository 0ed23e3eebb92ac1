/*
 * Extends the cached ad record with five strings: a media URL, a duration, a description and two
 * JSON array texts. One constructor fills them from response values. The other restores them from
 * a ContentValues row. toContentValues writes them back on top of the superclass values, so the
 * keys read in the restoring constructor and those written in toContentValues must stay paired
 * field for field. m() and n() re-parse the two JSON texts on every call, so each call returns a
 * fresh list.
 */
package com.inmobi.ads;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.d.ExceptionEvent;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CachedVastAd extends CachedAd {
    private static final String a = CachedVastAd.class.getSimpleName();
    /**
     * Media URL, returned by j().
     */
    private final String b;
    /**
     * Duration text, returned by k().
     */
    private final String c_4;
    /**
     * Description text, returned by l().
     */
    private final String d;
    /**
     * JSON array text parsed by m() into AssetHint objects.
     */
    private final String e;
    /**
     * JSON array text parsed by n() into VastExtension objects.
     */
    private final String f;

    public CachedVastAd(JSONObject adObject, String placementId, long fillTs, String creative, String landingUrl, String impId, String signals, String mediaUrl, String duration, String description, String trackingEventsJson, String viewTrackersJson, InMobiAdRequest.MonetizationContext monetizationContext) {
        super(adObject, placementId, fillTs, creative, landingUrl, impId, signals, monetizationContext);
        this.b = mediaUrl;
        this.c_4 = duration;
        this.d = description;
        this.e = trackingEventsJson;
        this.f = viewTrackersJson;
    }

    /**
     * A key missing from the row makes getAsString return null for that field, which m() and n()
     * then treat as an empty list.
     */
    public CachedVastAd(ContentValues contentValues) {
        super(contentValues);
        this.b = contentValues.getAsString(NativeBridge.spu(""));
        this.c_4 = contentValues.getAsString(NativeBridge.spu(""));
        this.d = contentValues.getAsString(NativeBridge.spu(""));
        this.e = contentValues.getAsString(NativeBridge.spu(""));
        this.f = contentValues.getAsString(NativeBridge.spu(""));
    }

    @Override
    public ContentValues toContentValues() {
        // The superclass values are put first, so these five entries are added to the same row it
        // builds.
        final ContentValues values = super.toContentValues();
        values.put(NativeBridge.spu(""), b);
        values.put(NativeBridge.spu(""), c_4);
        values.put(NativeBridge.spu(""), d);
        values.put(NativeBridge.spu(""), e);
        values.put(NativeBridge.spu(""), f);
        return values;
    }

    public String j() {
        return b;
    }

    public String k() {
        return c_4;
    }

    public String l() {
        return d;
    }

    @NonNull
    public List<AssetHint> m() {
        final List<AssetHint> tracker = new ArrayList<>();
        // A null or empty text yields an empty list, never null, as the @NonNull contract
        // requires.
        if (null == e || e.length() == 0) {
            return tracker;
        }

        try {
            final JSONArray array = new JSONArray(e);
            if (array.length() == 0) {
                return tracker;
            }

            for (int i = 0; i < array.length(); ++i) {
                // Each element is read as text and parsed into its own JSONObject, and an element
                // for which AssetHint.a gives null is skipped.
                final AssetHint hint = AssetHint.a(new JSONObject(array.getString(i)));
                if (null != hint) {
                    tracker.add(hint);
                }
            }

        } catch (final JSONException exception) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));
            EventDispatcher.getInstance().postEvent(new ExceptionEvent(exception));
        }

        return tracker;
    }

    @NonNull
    public List<VastExtension> n() {
        // Mirrors m() for the view tracker text, keeping the same handling of empty input, skipped
        // nulls and partial results.
        final List<VastExtension> tracker = new ArrayList<>();
        if (null == f || f.length() == 0) {
            return tracker;
        }

        try {
            final JSONArray array = new JSONArray(f);
            if (array.length() == 0) {
                return tracker;
            }

            for (int i = 0; i < array.length(); ++i) {
                final VastExtension hint = VastExtension.a(new JSONObject(array.getString(i)));
                if (null != hint) {
                    tracker.add(hint);
                }
            }

        } catch (final JSONException exception) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));
            EventDispatcher.getInstance().postEvent(new ExceptionEvent(exception));
        }

        return tracker;
    }
}
