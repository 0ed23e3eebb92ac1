/*
 * Tests loading and showing ads in two ways. The first goes through the rewarded adapter's
 * AdNetwork against a local HTTP ad server. The second uses StartAppAd directly with no server
 * listening. The adapter test follows one VideoConfig.Request through load, show, the SDK display
 * activity and its close, reading the request's loaded, shown and closed flags. The direct test
 * collects Listener callbacks in events and checks for a failed load followed by a refused show.
 */
package com.startapp.android.publish.adsCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.adapters.StartAppRewardedAdapter;
import com.startapp.android.publish.ads.inapp.AdDisplayActivity;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;
import com.startapp.android.publish.html.JsInterface;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppAdTest {

    /**
     * Callback names in arrival order; waitForEvents polls its size.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * One object serves as both the load and the display listener, so every callback, including
     * failure messages, lands in one ordered list.
     */
    private class Listener implements AdEventListener, AdDisplayListener {
        public void onReceiveAd(Ad ad) { events.add("received"); }
        public void onFailedToReceiveAd(Ad ad) { events.add("failed " + ad.getErrorMessage()); }
        public void adHidden(Ad ad) { events.add("hidden"); }
        public void adDisplayed(Ad ad) { events.add("displayed"); }
        public void adClicked(Ad ad) { events.add("clicked"); }
        public void adNotDisplayed(Ad ad) { events.add("not displayed"); }
    }

    /**
     * Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
     * posted callbacks run. It returns early once count events are in, and it does not fail on
     * timeout, which leaves that to the assertions.
     */
    private void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The adapter's settings are {"": app id}; the ad platform is a local server.
    @Test
    public void adapterLoadsShowsInTheSdkActivityAndItsCloseLeavesTheAppActivity() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final List<String> queries = new ArrayList<>();
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"adsDetails\":[{\"packageName\":\"com.other.app\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MetaData.update(activity, FlagUtils.deserialize("{\"adPlatformHost\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/\"}", MetaData.class));
            // The request list is static, so it is cleared first to keep requests from other tests
            // out.
            VideoConfig.requests.clear();
            VideoConfig.Request request = new VideoConfig.Request(new JSONObject().put("", "app-1"));
            VideoConfig.requests.add(request);
            AdNetwork adapter = StartAppRewardedAdapter.getInstance("startapp", new String[0]).getAdapter();

            // The load first starts PeriodicMetaDataService, checked as the next started service
            // before the ad response is awaited.
            adapter.load(activity, 0, 128);
            assertEquals(PeriodicMetaDataService.class.getName(),
                    shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
            // Polls until the request's loaded flag is set, for at most about five seconds.
            for (int i = 0; i < 500 && !request.loaded; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(queries.get(0).contains(activity.getPackageName()));
            // Robolectric does not launch the activity that show starts, so the display activity
            // is built by hand from that next started intent.
            adapter.show(activity, 0);
            ActivityController<AdDisplayActivity> display = Robolectric.buildActivity(AdDisplayActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            assertTrue(request.shown);

            ViewGroup content = display.get().findViewById(android.R.id.content);
            WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            ((JsInterface) shadowOf(webView).getJavascriptInterface("")).closeAd();
            // closeAd from the page finishes the display activity.
            assertTrue(display.get().isFinishing());
            // The display is taken through pause, stop and destroy before the closed flag is read.
            display.pause().stop().destroy();
            assertTrue(request.closed);
            // The host activity stays open after the display closes.
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadWithoutAServerTellsTheListenerItFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing listens on port 1 of localhost, so the ad request cannot connect.
        MetaData.update(activity, FlagUtils.deserialize("{\"adPlatformHost\":\"http://127.0.0.1:1/\"}",
                MetaData.class));

        StartAppAd ad = new StartAppAd(activity);
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new Listener());
        // Only the failure is awaited, because showAd answers at once.
        waitForEvents(1);
        // With no loaded ad, showAd returns false and reports "not displayed" to its listener.
        assertFalse(ad.showAd(new Listener()));

        // Two events: the failure, whose text starts with "failed" followed by the ad's error
        // message, then "not displayed".
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("failed"));
        assertEquals("not displayed", events.get(1));
    }
}
