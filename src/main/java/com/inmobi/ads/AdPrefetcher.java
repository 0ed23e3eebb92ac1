/*
 * Serves ads for a fetch request from the shared AdStore cache and keeps that cache filled by
 * sending network requests. The public a(AdFetchRequest) first prunes the cache, then either
 * returns a cached ad at once or sends a request, whose result arrives later through
 * onAdFetchSucceeded or onAdFetchFailed. The fields e, b and f link that entry call to the later
 * callbacks: e holds the current request, b records whether the caller already got a cached ad,
 * and f records when the last request was sent. Outcomes and events go to the Listener given at
 * construction.
 */
package com.inmobi.ads;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPrefetcher implements AdRequestCallback.ResponseListener
{
    private static final String a_4 = AdPrefetcher.class.getSimpleName();

    public interface Listener
    {
        public void a(String key, String code, Map<String, Object> extra);
        public void a(long fetchTime);
        public void c(long fetchTime, InMobiAdRequestStatus status);
    }

    /**
     * Receives load results through a(long) and c(long, status), and event reports through the
     * three-argument a.
     */
    private final Listener c;
    private final AdStore d_3;
    /**
     * True once the caller has been given a cached ad for the current request; the network
     * callbacks then stay silent about their result, so the caller is not notified twice.
     */
    private boolean b = false;
    /**
     * Set by each call to a(AdFetchRequest) and read by the callbacks, so they use whichever
     * request is current when the response arrives.
     */
    private AdFetchRequest e;
    /**
     * Time of the last send, from elapsedRealtime. It is used for the cooldown check and for the
     * latency reported with each outcome. Because it starts at 0, the first cooldown check
     * measures against the time since boot.
     */
    private long f = 0;

    public AdPrefetcher(Listener listener)
    {
        this.c = listener;
        this.d_3 = AdStore.getInstance();
    }

    /**
     * Returns the id of the request it sends, or the first cached ad's getExtras() value when the
     * cache alone serves the call. It throws CooldownException when a request is needed inside the
     * cooldown window. The case depends on the cached count n and the minimum size m: n = 0 sends
     * a request; n - 1 < m serves the first ad and also refills; otherwise it only serves from
     * cache. With m = 2, n = 2 gives 1 < 2, so it serves and refills, while n = 3 only serves.
     */
    @Nullable
    public String a(AdFetchRequest request) throws AdFetchErrors.CooldownException
    {
        String requestId = null;
        this.b = false;
        this.e = request;
        // Pruning runs before fetchAds, so the lookup sees the cache after removal; a non-zero
        // removed count is reported to the listener.
        int adCount = d_3.deleteExpired(this.e.i(), this.e.getEntryConfig().getTtlSeconds());
        if (adCount > 0)
        {
            Map<String, Object> extra = new HashMap<>();
            extra.put(NativeBridge.decode(""), adCount);
            c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);
        }

        List<CachedAd> ads = d_3.fetchAds(this.e.d(), this.e.l(), this.e.getMonetizationContext());
        if (ads.size() == 0)
        {
            // Nothing has been served, so the network callbacks must report the result to the
            // listener.
            this.b = false;
            if (this.a(this.e.getCoolDownSeconds()))
            {
                throw new AdFetchErrors.CooldownException(NativeBridge.decode(""));
            }

            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode(""));
            requestId = a(this.e, true);
        }
        else if (ads.size() - 1 < this.e.getEntryConfig().getMinSize())
        {
            this.b = true;

            // The caller is told about the cached ad before the refill. If the cooldown check
            // below throws, that notification has already gone out.
            c.a(this.e.d());
            a(ads.get(0));

            if (this.a(this.e.getCoolDownSeconds()))
            {
                throw new AdFetchErrors.CooldownException(NativeBridge.decode(""));
            }
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode(""));
            requestId = a(this.e, true);
        }
        else
        {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode(""));


            this.b = true;
            // No request is sent in this branch, so the returned id comes from the cached ad.
            requestId = ads.get(0).getExtras();

            c.a(this.e.d());
            a(ads.get(0));
        }

        return requestId;
    }

    /**
     * Tells the owner whether the last call was served from cache.
     */
    public boolean a()
    {
        return this.b;
    }

    /**
     * Builds a network request from config, sends it and returns adRequest.f(), which is also
     * reported in the extras. The backfill flag is written into the custom params first, so that
     * copying getCustomParams() below includes it.
     */
    @NonNull
    private String a(AdFetchRequest config, final boolean isBackFill)
    {
        b(config, isBackFill);

        AdNetworkRequest adRequest = new AdNetworkRequest(config.getUrl(), config.d(), config.getIdProvider());
        adRequest.d(config.getContentUrl());
        adRequest.a(config.getRequestParams());
        adRequest.a(config.i());
        adRequest.b(config.j());
        adRequest.a(config.getEntryConfig().getPriority());
        adRequest.b(config.getCustomParams());
        adRequest.b(config.j());
        adRequest.c(config.l());
        // The config timeout is in seconds and the request takes milliseconds, so 30 becomes
        // 30000.
        adRequest.setConnectTimeout(config.getTimeoutSeconds() * 1000);
        adRequest.setReadTimeout(config.getTimeoutSeconds() * 1000);
        adRequest.a(config.getMonetizationContext());

        // The time is stamped just before sending, so both the cooldown window and the reported
        // latencies start from the send.
        this.f = SystemClock.elapsedRealtime();

        new AdRequestCallback(adRequest, this).send();

        Map<String, Object> extra = new HashMap<>();
        extra.put(NativeBridge.decode(""), true);
        extra.put(NativeBridge.decode(""), adRequest.f());
        c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);

        return adRequest.f();
    }

    /**
     * Adds the backfill flag ("1" or "0") to the custom params only when its key is absent, so a
     * value already present is kept. A null map is replaced by a new one.
     */
    private void b(AdFetchRequest config, boolean isBackFill)
    {
        if (config != null)
        {
            Map<String, String> params = config.getCustomParams();
            if (params == null)
            {
                params = new HashMap<>();
            }

            if (!params.containsKey(NativeBridge.decode("")))
            {
                params.put(NativeBridge.decode(""), String.valueOf(isBackFill ? 1 : 0));
                config.setCustomParams(params);
            }
        }
    }

    // True when the last request was sent less than the given number of seconds ago.
    private boolean a(int interval)
    {
        boolean isExpired = false;

        // Converts seconds to milliseconds. For example, a 60 s cooldown with the last send 45000
        // ms ago gives 45000 < 60000, so the call is still cooling down.
        long compareTS = interval * 1000;

        long now = SystemClock.elapsedRealtime();

        if (now - this.f < compareTS)
        {
            isExpired = true;
        }

        return isExpired;
    }

    @Override
    public void onAdFetchSucceeded(AdResponse response)
    {
        // Null means the body could not be used, either through a JSON error or because every
        // entry was rejected. An empty list means the server returned no ads.
        List<CachedAd> ads = c(response);
        if (ads == null)
        {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode("") + response.getResponse());
            // Failures and no-fill are reported only when the caller was not already served from
            // cache.
            if (!this.b)
            {
                c.c(this.e.d(), new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
            }
        }
        else if (ads.size() == 0)
        {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode("") + response.getResponse());
            Map<String, Object> extra = new HashMap<>();
            // Latency is measured from the send stamp f.
            extra.put(NativeBridge.decode(""), SystemClock.elapsedRealtime() - this.f);
            extra.put(NativeBridge.decode(""), true);
            c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);

            if (!this.b)
            {
                c.c(this.e.d(), new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        }
        else
        {
            Map<String, Object> extra = new HashMap<>();
            extra.put(NativeBridge.decode(""), ads.size());
            extra.put(NativeBridge.decode(""), SystemClock.elapsedRealtime() - this.f);
            extra.put(NativeBridge.decode(""), true);
            c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);

            // New ads are stored, capped by the entry's maximum size, before the first one's URLs
            // go to the asset cache and the listener is told.
            d_3.saveAds(ads, this.e.getEntryConfig().getMaxSize(), this.e.i());
            a(ads.get(0));
            if (!this.b)
            {
                c.a(this.e.d());
            }
        }
    }

    @Override
    public void onAdFetchFailed(AdResponse response)
    {
        // When a cached ad was already served, a failed refill is dropped without any report.
        if (!this.b)
        {
            Map<String, Object> extra = new HashMap<>();
            extra.put(NativeBridge.decode(""), String.valueOf(response.getError().getErrorCode()));
            extra.put(NativeBridge.decode(""), response.getError().getErrorMessage());
            extra.put(NativeBridge.decode(""), SystemClock.elapsedRealtime() - this.f);
            extra.put(NativeBridge.decode(""), true);
            c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);

            c.c(this.e.d(), response.getStatus());
        }
    }

    /**
     * Reads a trimmed creative-type string and an ad array from the response JSON and turns each
     * entry into a CachedAd. It returns null on a JSON error or when every entry it tried was
     * rejected. An empty array yields an empty list.
     */
    private List<CachedAd> c(AdResponse response)
    {
        List<CachedAd> ads = new ArrayList<>();

        try
        {
            JSONObject root = new JSONObject(response.getResponse());
            String creativeType = root.getString(NativeBridge.decode("")).trim();
            JSONArray array = root.getJSONArray(NativeBridge.decode(""));

            if (array != null)
            {
                // Entries beyond response.getRequest().d() are ignored: with d() = 2 and five
                // entries, only the first two are parsed.
                int total = Math.min(response.getRequest().d(), array.length());
                for (int i = 0; i < total; i++)
                {
                    // Each ad's target id is the creative type joined to its index, so the ids
                    // from one response are distinct.
                    String adTargetId = creativeType + NativeBridge.decode("") + i;
                    CachedAd ad = CachedAd.Factory.create(array.getJSONObject(i), response.getRequest().e(), response.getRequest().b(), response.getRequest().c(), adTargetId, response.getRequest().f(), this.e.getMonetizationContext());
                    if (ad != null)
                    {
                        ads.add(ad);
                    }
                }
                // When total is above zero but no ads were made, every entry was rejected, and
                // this counts as an error rather than no fill.
                if (total > 0 && ads.isEmpty())
                {
                    return null;
                }
            }
        }
        catch (JSONException e)
        {
            // A malformed body or a missing key is reported together with the elapsed time, then
            // treated like rejected entries by returning null.
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.decode(""), e);

            Map<String, Object> extra = new HashMap<>();
            extra.put(NativeBridge.decode(""), NativeBridge.decode(""));
            extra.put(NativeBridge.decode(""), e.getLocalizedMessage());
            extra.put(NativeBridge.decode(""), SystemClock.elapsedRealtime() - this.f);
            c.a(NativeBridge.decode(""), NativeBridge.decode(""), extra);

            return null;
        }

        return ads;
    }

    /**
     * For an ad whose redirect URL matches a fixed value (ignoring case), passes each of its URLs
     * with its getExtras() value to the shared AdAssetCache. A null ad is ignored.
     */
    private void a(CachedAd ad)
    {
        if (ad != null)
        {
            if (ad.getRedirectUrl().equalsIgnoreCase(NativeBridge.decode("")))
            {
                for (String url : ad.getUrls())
                {
                    AdAssetCache.getInstance().a(url, ad.getExtras());
                }
            }
        }
    }
}
