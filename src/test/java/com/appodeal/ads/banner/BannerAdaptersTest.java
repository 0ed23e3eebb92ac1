/*
 * Tests banner adapters of several ad networks through what they report to an
 * InterstitialConfig.Request: loaded and failed controllers, the banner view and its height. setUp
 * empties the static request list, creates an activity and stores it in Appodeal.d_3 before any
 * adapter runs. Tests that fetch over HTTP start a local server, which tearDown stops. Loads that
 * finish off the main thread are awaited by polling with short sleeps and looper idles.
 */
package com.appodeal.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.AdController;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.InterstitialConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    private Activity activity;
    /**
     * Set only by tests that serve markup. Otherwise it stays null, which tearDown checks before
     * stopping it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // The request list is static, so it is emptied before each test.
        InterstitialConfig.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts this test's activity into the static Appodeal.d_3 before any load runs.
        Appodeal.d_3 = activity;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private InterstitialConfig.Request request(String value) throws Exception {
        // The second constructor argument is null in every test here.
        InterstitialConfig.Request request = new InterstitialConfig.Request(new JSONObject().put("", value), null);
        InterstitialConfig.requests.add(request);
        return request;
    }

    @Test
    public void sdkBannerGivesItsViewAndHeightAndDestroyReleasesIt() throws Exception {
        AdController controller = FacebookBanner.getInstance("facebook", new String[]{"com.facebook.ads.AdView"});
        InterstitialConfig.Request request = request("placement");
        // Load receives the activity, 0 and 4 in each banner test; the result is checked only
        // after the looper is idled.
        controller.getNetwork().load(activity, 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is the first loaded entry, the view recorded on the request is the
        // adapter's own view, and the height is 50.
        assertSame(controller, request.loadedAds.get(0));
        assertSame(controller.getNetwork().getView(), request.view);
        assertEquals(50, request.height);

        // After destroy the adapter no longer holds its view, so getView returns null.
        controller.getNetwork().destroy();
        assertNull(controller.getNetwork().getView());
    }

    @Test
    public void loadWithoutAKeyFails() throws Exception {
        AdController controller = AppLovinBanner.getInstance("applovin", new String[]{"com.applovin.adview.AppLovinAdView"});
        // With an empty key, nothing is loaded and the controller is listed among the failed ads.
        InterstitialConfig.Request request = request("");
        controller.getNetwork().load(activity, 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.loadedAds.isEmpty());
        assertSame(controller, request.failedAds.get(0));
    }

    @Test
    public void mraidBannerIsFetchedAndLoadedInItsView() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<div>banner</div>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AdController controller = MraidBanner.getInstance("mraid", new String[0]);
        InterstitialConfig.Request request = request("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        controller.getNetwork().load(activity, 0, 4);
        // Polls up to 100 times at 20 ms, about 2 s, because the fetch completes later; the loop
        // stops as soon as a loaded entry appears.
        for (int i = 0; i < 100 && request.loadedAds.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(controller, request.loadedAds.get(0));
        assertEquals(50, request.height);
    }

    @Test
    public void debugListIsBuiltUntilItsHiddenColour() throws Exception {
        // sdkInfo is true only while getInstance runs, then set back to false so later tests see
        // it off.
        AppodealConfig.sdkInfo = true;
        AdController controller = ListBanner.getInstance();
        AppodealConfig.sdkInfo = false;
        InterstitialConfig.Request request = request("");
        // Color.parseColor("") of the hidden colour throws before the list is added to the screen
        assertThrows(RuntimeException.class, () -> controller.getNetwork().show(activity, controller, 0,
                new InterstitialConfig.DisplayOptions(), false, null));
        // The flag is already set when the show throws, so the list was built even though it never
        // reached the screen.
        assertTrue(request.debugListShown);
    }

    @Test
    public void adServerBannerFailsOnItsHiddenUrlAndLoadsFromAReply() throws Exception {
        AdController controller = com.appodeal.ads.a.ServerMraidBanner.getInstance("server", new String[0]);
        InterstitialConfig.Request request = request("5");
        // The load fails only after some delay, so the test polls until the controller appears in
        // failedAds.
        controller.getNetwork().load(activity, 0, 4);
        for (int i = 0; i < 100 && request.failedAds.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(controller, request.failedAds.get(0));

        // a reply of the ad server: its values fill the markup template, loaded in an MRAID view of banner height
        ((com.appodeal.ads.networks.ServerAdRequest.Callback) controller.getNetwork()).onLoaded(new JSONObject().put("", 5), 0, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller, request.loadedAds.get(0));
        assertEquals(50, request.height);
    }
}
