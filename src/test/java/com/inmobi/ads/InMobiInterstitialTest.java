/*
 * Tests the interstitial's load and show flow under Robolectric. Each listener callback is
 * recorded in a list as a string or a status code, so whole call sequences can be compared. One
 * test expects the ad unit manager singleton to throw while it is built. Another drives a failing
 * load and a show that does nothing. The last hands an ad straight to the unit, shows it, and
 * closes it with the back key.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.inmobi.rendering.RenderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InMobiInterstitialTest {

    @Test
    public void prefetchManagerCannotStartWhileTheAdsConfigColourTextIsHidden() {
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        try {
            // The exception must come from this call; reaching fail() means it was never raised.
            AdUnitManager.getInstance();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // AdUnitManager builds an AdCacheConfig, whose LayoutConfig parses the hidden colour text
        }
    }

    @Test
    public void loadReportsAnInternalErrorWhenTheUnitCannotReadItsServerUrlAndShowDoesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        com.inmobi.commons.a.SdkContext.a(context, "acc");
        final List<Object> events = new ArrayList<>();
        InMobiInterstitial interstitial = new InMobiInterstitial(context, 123L, listener(events));
        // The events list is checked right after load returns, with no looper idle. The
        // INTERNAL_ERROR report must therefore arrive synchronously.
        interstitial.setExtras(Collections.singletonMap("", ""));
        interstitial.load();
        assertEquals(Collections.<Object>singletonList(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR), events);
        assertFalse(interstitial.isReady());
        // show() on an ad that is not ready adds no callback, so the list stays at its single
        // failure.
        interstitial.show();
        assertEquals(1, events.size());
    }

    @Test
    public void shownInterstitialReportsDismissedOnlyOnceItsViewIsClosed() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        com.inmobi.commons.a.SdkContext.a(activity, "acc");
        List<Object> events = new ArrayList<>();
        InMobiInterstitial interstitial = new InMobiInterstitial(activity, 7L, listener(events));
        // Fetched before load, keyed by the interstitial's hashCode and placement 7, so the test
        // keeps a reference to this unit after the interstitial lets it go.
        InterstitialAdUnit unit = InterstitialAdUnit.cache.getOrCreate(interstitial.hashCode(), activity, 7L, null);
        interstitial.load();
        // the failed load let the unit go; the test hands it an ad as the fetch does, markup under the hidden key
        assertNotSame(unit, InterstitialAdUnit.cache.getOrCreate(interstitial.hashCode(), activity, 7L, null));
        unit.a(1L, new CachedAd(new JSONObject().put("", "<p>ad</p>"), 0L, "id", "cr", "", null,
                InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY));
        interstitial.show();

        // The dialog is looked up only after the looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the activity itself, not the application.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);
        // The RenderView is the first child of the dialog's content frame, and the data it last
        // loaded must be the markup exactly as given.
        RenderView view = (RenderView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("<p>ad</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        // The earlier failed load stays at the head of the list, followed by loaded and then
        // displayed.
        assertEquals(Arrays.<Object>asList(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR, "loaded", "displayed"), events);
        // A back press is a DOWN followed by an UP. Dismissal is checked only after both are
        // dispatched and the looper has idled.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismissed", events.get(events.size() - 1));
        assertFalse(dialog.isShowing());
        // Once dismissed, the interstitial no longer reports itself ready.
        assertFalse(interstitial.isReady());
    }

    /**
     * Each recording callback appends exactly one entry: a string for lifecycle events, or the
     * StatusCode for a failed load.
     */
    private static InMobiInterstitial.InterstitialAdListener listener(final List<Object> events) {
        return new InMobiInterstitial.InterstitialAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                events.add(status.getStatusCode());
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                events.add("displayed");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                events.add("dismissed");
            }

            @Override
            public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial ad) {
            }
        };
    }
}
