/*
 * Checks three medium-rectangle banner adapters under Robolectric. Each test registers one
 * BannerConfig.Placement built from a single-key JSON object and calls loadAd through the
 * adapter's network. It then drains the main looper so posted callbacks run, and reads what the
 * placement recorded: its loaded and failed lists, its view and its height. setUp clears the
 * shared placements list first, so a placement left over from an earlier test never receives these
 * callbacks.
 */
package com.appodeal.ads.mrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MrecAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        BannerConfig.placements.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test's fresh activity goes into Appodeal.d_3 as well as the field, so both refer to
        // the same activity.
        Appodeal.d_3 = activity;
    }

    /**
     * Builds a placement whose config maps the key "" to value and adds it to the shared list, so
     * the adapter's callbacks land on the returned object; that value is the only setting the
     * placement carries.
     */
    private BannerConfig.Placement placement(String value) throws Exception {
        BannerConfig.Placement placement = new BannerConfig.Placement(new JSONObject().put("", value));
        BannerConfig.placements.add(placement);
        return placement;
    }

    @Test
    public void sdkBannerLoadsItsViewAndReleaseFreesIt() throws Exception {
        AdInstance ad = MoPubBanner.getInstance("mopub", new String[]{"com.mopub.mobileads.MoPubView"});
        BannerConfig.Placement placement = placement("unit");
        ad.getNetwork().loadAd(activity, 0, 2);
        // Loading completes through tasks posted to the main looper; without idling, loaded and
        // failed would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, placement.loaded.get(0));
        assertSame(ad.getNetwork().getView(), placement.view);
        float density = activity.getResources().getDisplayMetrics().density;
        // Height is kept in pixels: 250 times the screen density, rounded, e.g. 500 at density 2.0
        // or 375 at 1.5.
        assertEquals(Math.round(250 * density), placement.height);

        ad.getNetwork().release();
        // After release the network hands back no view.
        assertNull(ad.getNetwork().getView());
    }

    @Test
    public void loadWithoutABlockIdFails() throws Exception {
        AdInstance ad = YandexBanner.getInstance("yandex", new String[]{"com.yandex.mobile.ads.AdView"});
        BannerConfig.Placement placement = placement("");
        ad.getNetwork().loadAd(activity, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty value the load must fail, adding nothing to loaded and recording the ad
        // instance in failed.
        assertTrue(placement.loaded.isEmpty());
        assertSame(ad, placement.failed.get(0));
    }

    @Test
    public void mraidBannerLoadsItsMarkupAtTheGivenSize() throws Exception {
        // every key is "": the one value is the markup, the width and the height
        AdInstance ad = MraidBanner.getInstance("mraid", new String[0]);
        // The single value "300" is read as markup, width and height at once, so the expected
        // height is 300 scaled by density.
        BannerConfig.Placement placement = placement("300");
        ad.getNetwork().loadAd(activity, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, placement.loaded.get(0));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(300 * density), placement.height);
    }
}
