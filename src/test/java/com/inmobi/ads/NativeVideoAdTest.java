/*
 * Drives a VideoAdCallbacks built around a single VideoAsset through its video lifecycle inside
 * Robolectric activities. The ad helper wraps the video in a root AssetGroup and a data model for
 * a chosen placement type. Most tests inflate the viewable ad, idle the main looper, then read the
 * NativeStrandVideoView's state number or the children added to the root. Some tests first seed
 * the video's property map under the "" key, because the callbacks read that entry. Loading the
 * next ad finishes on a NextAdLoader thread, which the nextAd helper joins before it returns.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.rendering.queue.AdRequestQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoAdTest {
    /**
     * One instance per test, 320 by 180, reused by every asset the test builds.
     */
    private final NativeStrandAssetStyle style = new NativeStrandAssetStyle(new Point(320, 180));

    /**
     * The same placement type goes into both the rendering properties and the data model, so the
     * two agree.
     */
    private VideoAdCallbacks ad(Activity activity, AdContainer.RenderingProperties.PlacementType placement, VideoAsset video) {
        AssetGroup root = new AssetGroup("root", style, Collections.<NativeV2Asset>singletonList(video));
        return new VideoAdCallbacks(activity, new AdContainer.RenderingProperties(placement),
                new NativeV2DataModel(placement, new JSONObject(), null, root, "creative"), "session", "placement", null);
    }

    @Test
    public void quartileHandsTheVideoTrackerToThePingQueue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(activity.getApplicationContext(), "acc");
        // the queue's own config load fails here (AdCacheConfig parses its hidden colour ""), so it gets its rules
        AdRequestQueue.config = new AdCacheConfig.CacheRules();
        // Two hints: only Q1 is reported below, so the first-quartile URL is expected in the queue
        // and the completion URL is not.
        VastResponse vast = new VastResponse(Arrays.asList(new AssetHint("http://127.0.0.1:1/q1", 0, AssetHint.AdContentType.FIRST_QUARTILE, null),
                new AssetHint("http://127.0.0.1:1/done", 0, AssetHint.AdContentType.COMPLETE, null)), new AdCacheConfig.AssetConfig());
        VideoAsset video = new VideoAsset("", style, vast, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        // the play-head property under the hidden key "" that the macros read
        video.getProperties().put("", 0);
        VideoAdCallbacks ad = ad(activity, AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE, video);
        // The view is inflated and the looper idled before the quartile fires.
        ad.getViewableAd().inflateView(null, new FrameLayout(activity), false);
        shadowOf(Looper.getMainLooper()).idle();

        // Only Q1 is reported, so exactly one URL should reach the queue.
        ad.onVideoQuartile(video, NativeStrandVideoView.OnQuartileCompletedListener.Quartile.Q1);

        // the queue logs each ping it takes; its store is never opened here, for the same reason
        List<String> queued = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about five seconds, because the log line arrives
        // asynchronously. The loop stops as soon as one http message shows up.
        for (int i = 0; i < 100 && queued.isEmpty(); i++) {
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdRequestQueue.class.getSimpleName())) {
                // Only messages that start with http count. Every match in a pass is added, so if
                // the completion URL were logged too, both would land in the list and the equality
                // check would fail.
                if (item.msg.startsWith("http")) {
                    queued.add(item.msg);
                }
            }
        }
        assertEquals(Collections.singletonList("http://127.0.0.1:1/q1"), queued);
    }

    @Test
    public void skippingAFullScreenVideoShowsTheEndCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAsset video = new VideoAsset("", style, new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_SKIP, -1);
        VideoAdCallbacks ad = ad(activity, AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN, video);
        AssetGroup card = new AssetGroup("card", style, new ArrayList<NativeV2Asset>());
        // The end card is a nested inline container with an empty card group, set before the view
        // is inflated and clicked.
        ad.setNestedAd(NativeContainer.Factory.create(activity,
                new AdContainer.RenderingProperties(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE),
                new NativeV2DataModel(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE,
                        new JSONObject(), null, card, "card"), "session", "placement", null));
        ContainerAssetView root = (ContainerAssetView) ad.getViewableAd().inflateView(null, new FrameLayout(activity), false);
        shadowOf(Looper.getMainLooper()).idle();
        NativeStrandVideoWrapper wrapper = (NativeStrandVideoWrapper) root.getChildAt(0);

        // With the SKIP click action, this click hides the video view and appends the end card as
        // the root's second child.
        wrapper.performClick();

        assertEquals(View.INVISIBLE, wrapper.getVideoView().getVisibility());
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(1) instanceof ContainerAssetView);
        // isNotSkipped turns false once the skip has happened.
        assertFalse(ad.isNotSkipped());
    }

    @Test
    public void playingVideoPausesWhenItsViewIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAsset video = new VideoAsset("", style, new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        // every property sits under the hidden key "": the video state listener first reads it as its foreground flag
        video.getProperties().put("", false);
        VideoAdCallbacks ad = ad(activity, AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE, video);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = ad.getViewableAd().inflateView(null, content, false);
        // Adding the root to the activity's content puts it in a window before the looper idles.
        content.addView(root);
        shadowOf(Looper.getMainLooper()).idle();
        NativeStrandVideoView videoView = ((NativeStrandVideoWrapper) ((ViewGroup) root).getChildAt(0)).getVideoView();
        // State 3 once shown in the window; hiding it below should move the state to 4.
        assertEquals(3, videoView.getState());

        // shown in the window, the listener stored its own values under that key: the flag reads false again
        video.getProperties().put("", false);
        // Hiding with GONE and then idling lets the visibility change reach the video view.
        root.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, videoView.getState());
    }

    @Test
    public void resumingAVideoPausedForFullScreenPlaysItOnAndKeepsTheAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAsset video = new VideoAsset("", style, new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        VideoAdCallbacks ad = ad(activity, AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN, video);
        ViewGroup root = (ViewGroup) ad.getViewableAd().inflateView(null, new FrameLayout(activity), false);
        shadowOf(Looper.getMainLooper()).idle();
        NativeStrandVideoView videoView = ((NativeStrandVideoWrapper) root.getChildAt(0)).getVideoView();
        // the hidden key "" first reads as the not-yet-paused flag
        video.getProperties().put("", false);
        // The pause must bring the state to 4, which is checked before resuming.
        ad.pauseVideoPlayback(video, videoView);
        assertEquals(4, videoView.getState());

        // Resuming must bring the state back to 3 and must leave the ad not finished.
        ad.resumeAfterPause(video);

        assertEquals(3, videoView.getState());
        assertFalse(ad.isFinished());
    }

    @Test
    public void adDestroyedBeforeItsViewWasMadeIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAsset video = new VideoAsset("", style, new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        VideoAdCallbacks ad = ad(activity, AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE, video);
        // getViewableAd is called but inflateView never is, so destroy runs with no view made.
        ad.getViewableAd();

        ad.destroy();

        assertTrue(ad.isDestroyed());
    }

    @Test
    public void nextAdIsLaidOutFromTheFirstAssetOfTheMarkup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // every key is the hidden "": an asset with none has the name and type "", the container's hidden type
        NativeContainer nested = nextAd(activity, new JSONObject());
        // From an empty first asset comes a container with no children and an empty name.
        AssetGroup root = nested.getDataModel().b();
        assertEquals(NativeV2Asset.AssetType.ASSET_TYPE_CONTAINER, root.a());
        assertEquals("", root.c());
        assertEquals(new Point(0, 0), root.b().a());
        assertFalse(root.iterator().hasNext());
        assertEquals(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE, nested.getPlacementType());

        // a type that no asset has: no nested ad
        assertNull(nextAd(activity, new JSONObject().put("", "banner")));
    }

    private NativeContainer nextAd(Activity activity, JSONObject firstAsset) throws Exception {
        // Collects whatever setNestedAd receives; if it stays empty, no nested ad was produced.
        final List<NativeContainer> nested = new ArrayList<>();
        AssetGroup root = new AssetGroup("root", style, Collections.<NativeV2Asset>singletonList(new VideoAsset("", style,
                new VastResponse(new AdCacheConfig.AssetConfig()), NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1)));
        AdContainer.RenderingProperties.PlacementType placement = AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN;
        // The markup holds the first asset in an array under the "" key.
        VideoAdCallbacks ad = new VideoAdCallbacks(activity, new AdContainer.RenderingProperties(placement),
                new NativeV2DataModel(placement, new JSONObject().put("", new JSONArray().put(firstAsset)), null, root, "creative"),
                "session", "placement", null) {
            @Override
            public void setNestedAd(NativeContainer nestedAd) {
                super.setNestedAd(nestedAd);
                nested.add(nestedAd);
            }
        };
        // The join loop below waits for this call's work to finish on a NextAdLoader thread.
        ad.loadNextAd();
        // Joins every live NextAdLoader so that setNestedAd has run before nested is read. A
        // loader that already finished is absent from the set, but its result is already recorded.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof VideoAdCallbacks.NextAdLoader) {
                thread.join();
            }
        }
        // Null when setNestedAd was never called; otherwise the first container it received.
        return nested.isEmpty() ? null : nested.get(0);
    }
}
