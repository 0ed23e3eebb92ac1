/*
 * Checks how NativeLayoutBuilder turns the asset tree of a NativeV2DataModel into Android views.
 * It covers child order and size, click and timer wiring, and the paged carousel. Every asset
 * shares one 300 by 100 style, so widths and heights are checked against those numbers. The first
 * test routes all three builder callbacks into a single events list, so the order of its entries
 * shows which callback fired when. The second test attaches the tree to an activity window so the
 * ViewPager lays out its pages.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLayoutTest {

    @Test
    public void buildsTheViewTreeWiresClicksTimersAndCarouselPages() {
        // Point(300, 100) supplies the 300 width and the 100 height checked on the views below.
        NativeStrandAssetStyle style = new NativeStrandAssetStyle(new Point(300, 100));
        NativeV2Asset button = new NativeV2Asset("button", null, style, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_EXIT, 2);
        TimerAsset timer = new TimerAsset("timer", style, 1000, -1);
        // a container whose kind is the hidden name "" is the scrollable carousel
        AssetGroup cards = new AssetGroup("", style, Arrays.<NativeV2Asset>asList(new AssetGroup("card", style, new ArrayList<NativeV2Asset>()),
                new AssetGroup("card", style, new ArrayList<NativeV2Asset>()), new AssetGroup("card", style, new ArrayList<NativeV2Asset>())));
        // The children in this order become view children 0, 1 and 2: the button first and the
        // carousel last.
        AssetGroup root = new AssetGroup("root", style, Arrays.<NativeV2Asset>asList(button, timer, cards));
        NativeV2DataModel model = new NativeV2DataModel(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE,
                new org.json.JSONObject(), null, root, "creative");

        final List<Object> events = new ArrayList<>();
        // The carousel callback records only the card it is given, while the asset and timer
        // callbacks add their argument directly.
        NativeLayoutBuilder layout = new NativeLayoutBuilder(RuntimeEnvironment.getApplication(), model,
                (position, card) -> events.add(card), events::add, events::add);
        ContainerAssetView view = layout.a(null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals(3, view.getChildCount());
        // The button starts at the style's 300 width but INVISIBLE.
        assertEquals(300, view.getChildAt(0).getLayoutParams().width);
        assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
        // Clicking adds the button asset itself as the first event.
        view.getChildAt(0).performClick();
        assertEquals(Arrays.<Object>asList(button), events);

        // After two seconds of looper time the button has turned VISIBLE and the timer asset has
        // reached the events list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        assertEquals(Arrays.<Object>asList(button, timer), events);

        // choosing the last card tells the index listener and moves the pager to the end
        PagedScrollableContainer carousel = (PagedScrollableContainer) view.getChildAt(2);
        // Calling the page listener directly, without a swipe, is enough to trigger the index
        // callback.
        carousel.onPageSelected(2);
        // The third entry, after the button and the timer, must be the very object that cards.b(2)
        // returns.
        assertSame(cards.b(2), events.get(2));
        assertEquals(2, layout.b());
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        assertEquals(8388613, ((FrameLayout.LayoutParams) pager.getLayoutParams()).gravity);
        // The pager keeps the style's 300 width.
        assertEquals(300, pager.getLayoutParams().width);
    }

    @Test
    public void carouselOfThreeCardsLaysOutItsCurrentCardsViews() {
        NativeStrandAssetStyle style = new NativeStrandAssetStyle(new Point(300, 100));
        List<NativeV2Asset> cards = new ArrayList<>();
        // Three cards, each holding one text asset in the shared style.
        for (int i = 0; i < 3; i++) {
            cards.add(new AssetGroup("card", style, Collections.singletonList(
                    new NativeV2Asset("text", null, style, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1))));
        }
        // The "" container is the root's only child, so the carousel becomes view child 0.
        AssetGroup root = new AssetGroup("root", style, Collections.<NativeV2Asset>singletonList(new AssetGroup("", style, cards)));
        NativeV2DataModel model = new NativeV2DataModel(AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE,
                new org.json.JSONObject(), null, root, "creative");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ContainerAssetView view = new NativeLayoutBuilder(activity, model, (position, card) -> { }, asset -> { }, timer -> { }).a(null, content);
        // the pager builds its pages once it is in a window
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) ((PagedScrollableContainer) view.getChildAt(0)).getChildAt(0);
        // After one idle in the window, all three pages exist as pager children.
        assertEquals(3, pager.getChildCount());
        ViewGroup current = (ViewGroup) pager.getChildAt(0);
        // The current card starts at left 0, and its single text view measures the style's 300 by
        // 100.
        assertEquals(0, current.getLeft());
        assertEquals(300, current.getChildAt(0).getWidth());
        assertEquals(100, current.getChildAt(0).getHeight());
    }
}
