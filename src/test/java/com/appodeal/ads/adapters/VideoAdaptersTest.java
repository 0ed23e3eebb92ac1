package com.appodeal.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Every key the adapters read is "": a request's settings are {"": value}, so each read gets that value.
@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoConfig.requests.clear();
    }

    private VideoConfig.Request request(Object value) throws Exception {
        VideoConfig.Request request = new VideoConfig.Request(new JSONObject().put("", value));
        VideoConfig.requests.add(request);
        return request;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShownFinishedClosed(VideoConfig.Request request) {
        assertTrue(request.shown);
        assertTrue(request.finished);
        assertTrue(request.closed);
    }

    // AdColony's zone id and options both come from the one "" key: {} serves as options and, as text, as zone id.
    @Test
    public void sdkAdapterHeldByNameLoadsAndShowsARewardedAd() throws Exception {
        AdNetworkInstance network = AdColonyAdapter.getInstance("adcolony", new String[]{"com.adcolony.sdk.AdColony"});
        VideoConfig.Request request = request(new JSONObject());

        network.getAdapter().load(activity, 0, 128);
        idle();
        assertTrue(request.loaded);
        assertEquals(network, request.network);

        network.getAdapter().show(activity, 0);
        idle();
        assertShownFinishedClosed(request);
    }

    @Test
    public void sdkAdapterBaseLoadsThroughTheSdkInitAndShowsWithTheReward() throws Exception {
        AdNetworkInstance network = IronSourceAdapter.getInstance("ironsource",
                new String[]{"com.ironsource.mediationsdk.IronSource"});
        VideoConfig.Request request = request("app key");

        network.getAdapter().load(activity, 0, 128);
        idle();
        assertTrue(request.loaded);

        network.getAdapter().show(activity, 0);
        idle();
        assertShownFinishedClosed(request);
    }

    @Test
    public void emptyIdReachesTheFailedCallback() throws Exception {
        AdNetworkInstance network = FacebookRewardedAdapter.getInstance("facebook",
                new String[]{"com.facebook.ads.RewardedVideoAd"});
        VideoConfig.Request request = request("");

        network.getAdapter().load(activity, 0, 128);
        idle();
        assertTrue(request.failed);
        assertFalse(request.loaded);
    }

    // The ad type names that MoPub's settings are switched on are hidden (""): no type matches, the request fails.
    @Test
    public void mopubRequestOfNoKnownTypeFails() throws Exception {
        AdNetworkInstance network = MoPubInterstitialAdapter.getInstance("mopub",
                new String[]{"com.mopub.mobileads.MoPubInterstitial"});
        VideoConfig.Request request = request("unit");

        network.getAdapter().load(activity, 0, 128);
        assertTrue(request.failed);
    }

    @Test
    public void missingSdkLeavesTheHolderWithoutAdapter() {
        assertEquals(null, TapjoyAdapter.getInstance("tapjoy", new String[]{"com.tapjoy.Missing"}).getAdapter());
    }

    @Test
    public void vastInlineDocumentLoadsAndPlays() throws Exception {
        AdNetworkInstance network = VastAdapter.getInstance("vast", new String[0]);
        VideoConfig.Request request = request("<VAST/>");

        network.getAdapter().load(activity, 0, 128);
        idle();
        assertTrue(request.loaded);

        network.getAdapter().show(activity, 0);
        idle();
        assertShownFinishedClosed(request);
    }

    @Test
    public void vastWithoutDocumentOrUrlFails() throws Exception {
        AdNetworkInstance network = VastAdapter.getInstance("vast", new String[0]);
        VideoConfig.Request request = request("");

        network.getAdapter().load(activity, 0, 128);
        assertTrue(request.failed);
    }

    // The markup doubles as width and height (one "" key), so it is a number here.
    @Test
    public void mraidAdPlaysInTheVideoActivityAndClosesIt() throws Exception {
        AdNetworkInstance network = MraidAdapter.getInstance("mraid", new String[0]);
        VideoConfig.Request request = request("320");

        network.getAdapter().load(activity, 0, 128);
        idle();
        assertTrue(request.loaded);

        network.getAdapter().show(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class, intent).create().get();
        assertTrue(request.shown);

        idle();
        assertTrue(request.closed);
        assertTrue(videoActivity.isFinishing());
    }

    @Test
    public void mraidMarkupFetchedFromItsUrlLoads() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<div>ad</div>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MraidAdapter adapter = (MraidAdapter) MraidAdapter.getInstance("mraid", new String[0]).getAdapter();
            VideoConfig.Request request = request("320");
            adapter.load(activity, 0, 128);
            idle();
            request.reset();

            adapter.createLoader(0, 128, "http://127.0.0.1:" + server.getAddress().getPort() + "/").load();
            for (int i = 0; i < 200 && !request.loaded; i++) {
                Thread.sleep(10);
                idle();
            }
            assertTrue(request.loaded);
        } finally {
            server.stop(0);
        }
    }
}
