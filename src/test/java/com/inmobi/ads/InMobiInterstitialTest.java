package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InMobiInterstitialTest {

    @Test
    public void prefetchManagerCannotStartWhileTheAdsConfigColourTextIsHidden() {
        com.inmobi.commons.a.a.a(RuntimeEnvironment.getApplication(), "acc");
        try {
            AdUnitManager.getInstance();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // AdUnitManager builds an AdCacheConfig, whose LayoutConfig parses the hidden colour text
        }
    }

    @Test
    public void loadReportsAnInternalErrorWhenTheUnitCannotReadItsServerUrlAndShowDoesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        com.inmobi.commons.a.a.a(context, "acc");
        final List<Object> events = new ArrayList<>();
        InMobiInterstitial interstitial = new InMobiInterstitial(context, 123L, new InMobiInterstitial.InterstitialAdListener() {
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
        });
        interstitial.setExtras(Collections.singletonMap("", ""));
        interstitial.load();
        assertEquals(Collections.<Object>singletonList(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR), events);
        assertFalse(interstitial.isReady());
        interstitial.show();
        assertEquals(1, events.size());
    }
}
