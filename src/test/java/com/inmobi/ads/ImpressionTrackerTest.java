/*
 * Verifies impression tracking for views inside a Robolectric activity, with the main looper's
 * clock advanced by hand so timing is deterministic. Views go into the activity's content frame at
 * 100 by 100 and are registered with a tracker from an anonymous ImpressionTrackerRegistry. The
 * shared listener appends each reported ad object to a list. Each test then advances the looper
 * and checks which objects were reported, including how the activity lifecycle stops and restarts
 * reporting.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * An instance field, so the fresh instance JUnit makes for each test starts with an empty
     * list.
     */
    private final List<Object> impressions = new ArrayList<>();
    private final ImpressionTracker.TrackerListener listener = new ImpressionTracker.TrackerListener() {
        @Override
        public void onImpression(View view, Object adData) {
            impressions.add(adData);
        }
    };
    /**
     * Overrides nothing, which compiles only because EventListener declares no abstract methods.
     */
    private final ActivityTracker.EventListener events = new ActivityTracker.EventListener() {
    };

    private View addView(Activity activity, int visibility) {
        View view = new View(activity);
        view.setVisibility(visibility);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    @Test
    public void visibleViewGetsItsImpressionOnceItsTimeHasPassedAndHiddenViewNone() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        View shown = addView(activity, View.VISIBLE);
        View hidden = addView(activity, View.INVISIBLE);
        // Made through an empty anonymous subclass; the a call on it returns the tracker used
        // below.
        ImpressionTracker tracker = new ImpressionTrackerRegistry() {
        }.a(activity, new AdCacheConfig.ImageConfig(), listener, events);

        // The shown view needs 1000 ms: at 500 ms nothing is reported, and after 500 + 1500 = 2000
        // ms it is.
        tracker.addView(shown, "shown", 50, 1000);
        // This view has no wait at all, yet it is never reported because it is INVISIBLE.
        tracker.addView(hidden, "hidden", 50, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(impressions.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, impressions.size());
        assertEquals("shown", impressions.get(0));
        // Still true only because of the hidden view. Once that view is removed nothing is
        // tracked, so the shown view was dropped after its impression.
        assertTrue(tracker.hasTrackedViews());

        tracker.removeView(hidden);
        assertFalse(tracker.hasTrackedViews());
        // Runs the lifecycle through to destroy so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void stoppedActivityPausesItsTrackerAndStartResumesIt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        View shown = addView(activity, View.VISIBLE);
        ImpressionTracker tracker = new ImpressionTrackerRegistry() {
        }.a(activity, new AdCacheConfig.ImageConfig(), listener, events);
        tracker.addView(shown, "ad", 50, 0);
        // While the activity is stopped, a full second on the looper yields nothing, even though
        // this view's wait is 0 ms.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(impressions.isEmpty());
        // restart, start and resume, in that order, bring the activity back to the foreground; the
        // next second then produces exactly one impression.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, impressions.size());
    }
}
