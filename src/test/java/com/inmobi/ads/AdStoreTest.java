/*
 * Checks the ad and asset cache types under Robolectric. It covers parsing server JSON into
 * CachedAd and CachedVastAd, deriving an asset's expiry from response headers, and the results the
 * singleton stores return. setUp runs the two SdkContext.a calls before every test. Several tests
 * pin the stores' failure results (-1, -3, null or an empty list) rather than stored data, so a
 * change in how the stores reach their database shows up here first.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.inmobi.commons.core.network.NetworkResponse;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {
    /**
     * Every ad built and every store query made in these tests uses this one context.
     */
    private static final InMobiAdRequest.MonetizationContext CONTEXT = InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY;

    @Before
    public void setUp() {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
    }

    @Test
    public void adsConfigCannotBeBuiltWhileItsDefaultColourTextIsHidden() {
        try {
            // fail() runs only if the constructor returns. The expected exception skips it and
            // lets the test pass.
            new AdCacheConfig();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // LayoutConfig parses the colour SXbbk.spu("") with Color.parseColor
        }
    }

    @Test
    public void plainAdIsParsedFromServerJsonAndJsonWithoutTypeIsDropped() throws Exception {
        JSONObject payload = new JSONObject().put("", "");
        // The arguments after the payload feed the getters checked below: 5L comes back from
        // getExpiry and "unit" from getAdUnit.
        CachedAd ad = CachedAd.Factory.create(payload, 5L, "ad", "creative", "unit", "extras", CONTEXT);
        assertEquals(payload.toString(), ad.getPayload());
        assertEquals(5L, ad.getExpiry());
        assertEquals("unit", ad.getAdUnit());
        assertEquals("", ad.getRedirectUrl());
        assertTrue(ad.getUrls().isEmpty());
        // An empty JSONObject yields null instead of an ad, so any caller of the factory has to
        // null-check its result.
        assertNull(CachedAd.Factory.create(new JSONObject(), 5L, "ad", "creative", "unit", "extras", CONTEXT));
    }

    @Test
    public void adStoreCallsTakeTheDatabaseErrorPathWhileItsNameIsHidden() throws Exception {
        AdStore store = AdStore.getInstance();
        CachedAd ad = CachedAd.Factory.create(new JSONObject().put("", ""), 5L, "ad", "creative", "unit", "extras", CONTEXT);
        // Saving returns without throwing, even though every read that follows reports failure.
        store.saveAds(Collections.singletonList(ad), 10, "acc");
        // A count of -1 marks the failure, which keeps it distinct from a real count of 0.
        assertEquals(-1, store.countAds(1L, null, CONTEXT));
        assertNull(store.fetchAd(1L, "kw", CONTEXT));
        assertTrue(store.fetchAds(1L, null, CONTEXT).isEmpty());
        assertTrue(store.fetchAndRemoveAds("acc", null).isEmpty());
        // deleteExpired also reports failure as -1, not as zero rows removed.
        assertEquals(-1, store.deleteExpired("acc", 0));
    }

    @Test
    public void vastAdKeepsItsTrackerJsonAndDropsInvalidJson() {
        AssetHint hint = new AssetHint("http://127.0.0.1/t", 0, AssetHint.AdContentType.TRACKING, null);
        // The first JSON array string carries one tracking hint, and the string after it is the
        // malformed "[". The checks below expect the hint to survive as one entry equal to its own
        // string form, and the malformed text to give an empty list rather than an exception.
        CachedVastAd ad = new CachedVastAd(new JSONObject(), "[]", 5L, "ad", "creative", "unit", "extras", "media", "015", "text",
                new JSONArray().put(hint.toString()).toString(), "[", CONTEXT);
        assertEquals(1, ad.m().size());
        assertEquals(hint.toString(), ad.m().get(0).toString());
        assertTrue(ad.n().isEmpty());
        assertEquals("media", ad.j());
    }

    @Test
    public void assetExpiryComesFromTheResponseHeadersCappedBelowTheTtl() throws Exception {
        NetworkResponse response = new NetworkResponse();
        // With a no-cache directive the asset counts as expired the moment it is ready, which is
        // why expiryTime equals readyTime below.
        response.setHeaders(Collections.singletonMap("", Collections.singletonList("no-cache")));
        // Read before building, so readyTime can be bracketed between this value and a fresh clock
        // read.
        long before = System.currentTimeMillis();
        CachedAsset asset = new CachedAsset.EntryBuilder().fromResponse("k", "/f", response, 1, 3600).build();
        assertEquals("k", asset.getKey());
        assertTrue(asset.readyTime >= before && asset.readyTime <= System.currentTimeMillis());
        assertEquals(asset.readyTime, asset.expiryTime);

        long start = System.currentTimeMillis();
        CachedAsset bare = new CachedAsset.EntryBuilder().fromResponse("k", "/f", new NetworkResponse(), 1, 3600).build();
        // With no caching headers the 3600 works as a lifetime in seconds. Expiry must land
        // between start + 3,600,000 ms and now + 3,600,000 ms, and so the asset is not expired
        // yet.
        assertTrue(bare.expiryTime >= start + 3600 * 1000L && bare.expiryTime <= System.currentTimeMillis() + 3600 * 1000L);
        assertFalse(bare.isExpired());
        // The asset is inserted with expiry 1000, yet findByKey returns null for its key
        // afterwards.
        AssetStore.getInstance().insert(new CachedAsset.EntryBuilder().setKeyTypeExpiry("k", 1, 1000).build());
        assertNull(AssetStore.getInstance().findByKey("k"));
    }

    @Test
    public void builtAssetKeepsItsTypeAndNoSize() {
        CachedAsset asset = new CachedAsset.EntryBuilder().setKeyTypeExpiry("k", 1, 1000).build();
        assertEquals(1, asset.type);
        // No size was ever set, so it stays 0.
        assertEquals(0, asset.size);
    }

    @Test
    public void savedAdsAreStampedWithTheWallClockThatOutlivesARestart() throws Exception {
        CachedAd ad = CachedAd.Factory.create(new JSONObject().put("", ""), 5L, "ad", "creative", "unit", "extras", CONTEXT);
        // Milliseconds times 1000 times 1000 gives nanoseconds; for example 2,000 ms becomes
        // 2,000,000,000 ns. This bound shows the stamp comes from the wall clock, not from a clock
        // that starts over with the process.
        long before = System.currentTimeMillis() * 1000 * 1000;
        AdStore.getInstance().saveAds(Collections.singletonList(ad), 10, "acc");
        assertTrue(ad.getTimestampNanos() >= before && ad.getTimestampNanos() <= System.currentTimeMillis() * 1000 * 1000);
    }

    @Test
    public void adRequestLogTakesTheDatabaseErrorPathWhileItsNameIsHidden() {
        AdRequestStore store = AdRequestStore.getInstance();
        // insertAndTrim reports this failure as -3, while deleteOlderThan below uses -1, so the
        // two methods signal it with different negative codes.
        assertEquals(-3, store.insertAndTrim(Arrays.asList(new AdRequest(1L, "a")), 2));
        assertTrue(store.getAllEntries().isEmpty());
        assertEquals(-1, store.deleteOlderThan(60));
    }
}
