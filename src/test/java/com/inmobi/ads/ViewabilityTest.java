/*
 * Checks how viewability sessions from the vendor library attach to ads under Robolectric. The
 * first test builds a native ad tree of a button and a video, inflates it and starts impression
 * tracking, then inspects the global obstruction registry and the session's web view. The second
 * wraps a plain ViewableAd around a RenderView in an AvidAdSession and follows it from start to
 * stop. The first test idles the main looper after inflating and after starting, so posted work
 * has run before the checks; both tests read the process-wide ObstructionRegistry singleton.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.aldevio.avid.library.inmobi.registry.ObstructionRegistry;
import com.aldevio.avid.library.inmobi.utils.ObjectHolder;
import com.inmobi.rendering.RenderView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest {

    @Test
    public void videoSessionStartsWithTheAdsOtherViewsAsFriendlyObstructions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeStrandAssetStyle style = new NativeStrandAssetStyle(new Point(320, 180));
        // The button's click action is EXIT and the video's is NONE; after inflation the two
        // differ only in whether their views are registered as obstructions.
        NativeV2Asset button = new NativeV2Asset("button", null, style, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_EXIT, -1);
        VideoAsset video = new VideoAsset("", style, new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        // The button is listed first, and the obstruction check below expects the inflated
        // container's first child to be registered.
        AssetGroup root = new AssetGroup("root", style, Arrays.asList(button, video));
        // the vendor's video session rides in the tracker values under the hidden key ""
        com.aldevio.avid.library.inmobi.session.NativeVideoAdSession session = AvidVideoSession.createSession(activity, Collections.<String>emptySet());
        // With this IAS tracker in the set passed to VideoAdCallbacks, the viewable ad is expected
        // to be an AvidVideoSession, as asserted below.
        AdTrackerInfo ias = new AdTrackerInfo(AdTrackerInfo.AdTrackerType.AD_TRACKER_TYPE_IAS,
                Collections.<String, Object>singletonMap("", session));
        VideoAdCallbacks ad = new VideoAdCallbacks(activity,
                new AdContainer.RenderingProperties(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE),
                new NativeV2DataModel(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE, new JSONObject(), null, root, "c"),
                "session", "placement", Collections.singleton(ias));
        ViewableAd viewableAd = ad.getViewableAd();
        // A fresh FrameLayout is the parent and attachToParent is false; the result is cast to
        // FrameLayout, so the inflated ad root must be one.
        FrameLayout view = (FrameLayout) viewableAd.inflateView(null, new FrameLayout(activity), false);
        // Idling runs work posted during inflation before tracking starts.
        shadowOf(Looper.getMainLooper()).idle();

        // No extra views are passed, unlike in the HTML test, so every obstruction found comes
        // from the ad's own views.
        viewableAd.startTrackingForImpression(new AdCacheConfig.ImageConfig());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(viewableAd instanceof AvidVideoSession);
        List<View> obstructions = ObstructionRegistry.getInstance().getObstructions();
        // The first child of the inflated container is among the friendly obstructions.
        assertTrue(obstructions.contains(view.getChildAt(0)));
        assertTrue(ad.getVideoContainerView() instanceof NativeStrandVideoWrapper);
        // The video's own container, a NativeStrandVideoWrapper, is not registered, so only the
        // ad's other views count as obstructions.
        assertFalse(obstructions.contains(ad.getVideoContainerView()));
        // no web view was handed in: the impression event ran as script on the session's own web view
        ObjectHolder<WebView> webView = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "bridge"), "webViewHolder");
        assertEquals(JSONObject.quote(""), shadowOf(webView.get()).getLastEvaluatedJavascript());
    }

    @Test
    public void htmlAdSessionStartsOnItsRenderViewAndEndsWithTheAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenderView renderView = new RenderView(activity);
        // A blank page is loaded before the session is created on this view.
        renderView.loadUrl("about:blank");
        com.aldevio.avid.library.inmobi.session.AdSession<WebView> session =
                AvidAdSession.createSession(activity, true, AdUnit.AdCreativeType.AD_CREATIVE_TYPE_DISPLAY, renderView);
        // the session info went to the page: {"": partner version ""}
        assertEquals("{\"\":\"\"}", shadowOf(renderView).getLastEvaluatedJavascript());
        // A one-element array lets the anonymous ViewableAd set a flag the test can read, because
        // a local captured by an inner class must be effectively final.
        final boolean[] stopped = {false};
        // Only stopTrackingForImpression does anything here; the other methods are empty, so the
        // checks see just the wrapper's own work.
        ViewableAd htmlAd = new ViewableAd() {
            @Override
            public View inflateView(View container, ViewGroup parent, boolean attachToParent) {
                return null;
            }

            @Override
            public void startTrackingForImpression(AdCacheConfig.ImageConfig imageConfig, View... views) {
            }

            @Override
            public void stopTrackingForImpression() {
                stopped[0] = true;
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
            }
        };
        // The render view is set as the ad view before the ad is wrapped.
        htmlAd.setAdView(renderView);
        ViewableAd ad = new AvidAdSession(activity, htmlAd, session, true);
        View closeButton = new View(activity);

        // The close button, passed as an extra view, is expected in the registry as soon as
        // tracking starts.
        ad.startTrackingForImpression(new AdCacheConfig.ImageConfig(), closeButton);
        assertTrue(ObstructionRegistry.getInstance().getObstructions().contains(closeButton));
        // the finished session's start script (hidden: "") ran on the page after the session info
        assertEquals("", shadowOf(renderView).getLastEvaluatedJavascript());

        ad.stopTrackingForImpression();
        // Stopping the wrapper has to reach the wrapped ad, which flips the flag.
        assertTrue(stopped[0]);
        // the ended session's obstructions leave the registry
        assertFalse(ObstructionRegistry.getInstance().getObstructions().contains(closeButton));
    }
}
