package com.inmobi.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest {

    @Test
    public void moatWrapperStartsItsTrackerAndForwardsEveryCallToTheWrappedAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final WebView webView = new WebView(activity);
        ViewableAd ad = new ViewableAd() {
            @Override
            public View getAdView() {
                return webView;
            }

            @Override
            public View inflateView(View container, ViewGroup parent, boolean attachToParent) {
                return webView;
            }

            @Override
            public void startTrackingForImpression(AdCacheConfig.ImageConfig imageConfig, View... views) {
                calls.add("start");
            }

            @Override
            public void stopTrackingForImpression() {
                calls.add("stop");
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                calls.add(adEvent.name());
            }

            @Override
            public void destroy() {
                calls.add("destroy");
            }
        };
        MoatViewableWrapper wrapper = new MoatViewableWrapper(activity, ad, Collections.<String, Object>singletonMap("", true));

        assertEquals(webView, wrapper.inflateView(null, null, false));
        wrapper.startTrackingForImpression(new AdCacheConfig.ImageConfig());
        wrapper.onAdEvent(ViewableAd.AdEvent.AD_EVENT_CLICK_THRU);
        wrapper.stopTrackingForImpression();
        wrapper.destroy();
        assertEquals(java.util.Arrays.asList("start", "AD_EVENT_CLICK_THRU", "stop", "destroy"), calls);
    }
}
