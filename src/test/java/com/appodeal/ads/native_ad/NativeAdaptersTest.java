/*
 * Exercises native ad adapters. Each test gets an AdNetworkWrapper from a network class's
 * getInstance, registers a Native.Request keyed on "" with one value, and calls loadAds on the
 * wrapper's adapter. It then checks the NativeAdBase objects the request collects, or the wrapper
 * it records as failed. Loads that finish on the main looper are drained with idle, while the
 * ad-server case polls for its result. setUp empties Native.requests so each test sees only its
 * own request.
 */
package com.appodeal.ads.native_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.appnext.appnextsdk.API.RatedAppnextAd;
import com.appodeal.ads.AdNetworkWrapper;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        Native.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.d_3 = activity;
    }

    /**
     * Adds the request to the shared list so the adapter's results land on the returned object;
     * value may be a text, a number or a JSON object.
     */
    private Native.Request request(Object value) throws Exception {
        Native.Request request = new Native.Request(new JSONObject().put("", value));
        Native.requests.add(request);
        return request;
    }

    @Test
    public void jsonAdIsLoadedWithItsAssetsAndTracksImpressionAndClick() throws Exception {
        AdNetworkWrapper wrapper = JsonNativeNetwork.getInstance("json", new String[0]);
        // every key is "": the ad's JSON gives one value to each of its fields
        Native.Request request = request(new JSONObject().put("", "text"));
        // No idle is needed here: the ad is expected in request.ads as soon as loadAds returns.
        wrapper.getAdapter().loadAds(activity, 0, 5, 1);
        NativeAdBase ad = request.ads.get(0);
        assertEquals("text", ad.getTitle());
        assertEquals("text", ad.getDescription());
        assertEquals("text", ad.getCallToAction());
        assertEquals("text", ad.getIcon());
        assertEquals("text", ad.getImage());
        // The JSON gives no usable rating, so the rating is expected to be 0.
        assertEquals(0f, ad.getRating(), 0f);

        View view = new View(activity);
        // The view is attached to the activity before registerView, and one performClick drives
        // both callbacks: after idling, the ad is in shown and in clicked, and the activity
        // started for the click carries "text" as its data URI.
        activity.setContentView(view);
        ad.registerView(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, request.shown.get(0));
        assertSame(ad, request.clicked.get(0));
        assertEquals("text", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sdkGivesTheNumberOfAdsAskedForWithTheirFieldsMapped() throws Exception {
        AdNetworkWrapper wrapper = AppnextNativeNetwork.getInstance("appnext", new String[]{"com.appnext.appnextsdk.API.AppnextAPI"});
        Native.Request request = request("placement");
        // Asks for 3 ads and expects exactly 3; index 1 is the second ad, whose title and texts
        // count from 1 while its image paths count from 0.
        wrapper.getAdapter().loadAds(activity, 0, 5, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, request.ads.size());
        NativeAdBase ad = request.ads.get(1);
        assertEquals("appnext", ad.getAdProvider());
        assertEquals("App 2 of placement", ad.getTitle());
        assertEquals("The app at position 2 of placement placement", ad.getDescription());
        assertEquals("Install app 2", ad.getCallToAction());
        assertEquals("https://ads.example/placement/1/wide.png", ad.getIcon());
        assertEquals("https://ads.example/placement/1/image.png", ad.getImage());
        assertEquals(1f, ad.getRating(), 0f);
        assertTrue(ad.containsVideo());
    }

    @Test
    public void appnextRatingKeepsItsDecimals() {
        // Built directly around a rated ad of "4.5" with the other arguments null, since only the
        // rating is read; it must come back as 4.5, not rounded to a whole number.
        NativeAdBase ad = new AppnextNativeNetwork.AppnextAdWrapper(null, new RatedAppnextAd("4.5"), 0, null, null, null);
        assertEquals(4.5f, ad.getRating(), 0f);
    }

    @Test
    public void loadWithoutAPlacementFails() throws Exception {
        AdNetworkWrapper wrapper = AppnextNativeNetwork.getInstance("appnext", new String[]{"com.appnext.appnextsdk.API.AppnextAPI"});
        // An empty placement makes the load fail: no ads are added and the wrapper itself is
        // recorded in failed.
        Native.Request request = request("");
        wrapper.getAdapter().loadAds(activity, 0, 5, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.ads.isEmpty());
        assertSame(wrapper, request.failed.get(0));
    }

    @Test
    public void adServerAdFailsWithoutItsHiddenUrl() throws Exception {
        AdNetworkWrapper wrapper = ServerNativeNetwork.getInstance("server", new String[0]);
        Native.Request request = request(1);
        wrapper.getAdapter().loadAds(activity, 0, 5, 1);
        // Polls at most 100 times, sleeping 20 ms each time (about two seconds), and idles the
        // looper each pass; it stops as soon as failed has an entry.
        for (int i = 0; i < 100 && request.failed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(wrapper, request.failed.get(0));
    }
}
