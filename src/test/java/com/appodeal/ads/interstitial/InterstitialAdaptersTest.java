/*
 * Tests interstitial adapters of several networks through a RewardedConfig.Request. On the paths
 * checked here, a loaded holder goes into primaryList, a failed one into secondaryList, and
 * showing sets the shown, closed or debug flags. setUp empties the static request list and builds
 * an activity; tests that use HTTP start a local server, which tearDown stops. MRAID tests follow
 * show through the Intent that Robolectric records and build InterstitialActivity from it
 * themselves.
 */
package com.appodeal.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.RewardedConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    private Activity activity;
    /**
     * Set only by tests that serve markup; tearDown stops it when it is set.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // The request list is static, so it is emptied before each test.
        RewardedConfig.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private RewardedConfig.Request request(String value) throws Exception {
        // The second constructor argument is null in every test here.
        RewardedConfig.Request request = new RewardedConfig.Request(new JSONObject().put("", value), null);
        RewardedConfig.requests.add(request);
        return request;
    }

    @Test
    public void sdkInterstitialLoadsAndShowsThroughTheController() throws Exception {
        AdNetworkHolder holder = FacebookInterstitial.getInstance("facebook", new String[]{"com.facebook.ads.InterstitialAd"});
        RewardedConfig.Request request = request("placement");
        // Each load in this class passes 0 and 3, except the offline load near the end, which
        // passes 1.
        holder.getAdapter().load(activity, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // On success the holder is the first entry of primaryList.
        assertSame(holder, request.primaryList.get(0));

        holder.getAdapter().show(activity, 0);
        // Shown and closed are checked only after idling, because they are set through posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.shown);
        assertTrue(request.closed);
    }

    @Test
    public void letterNamedSdkInterstitialReportsToTheSameController() throws Exception {
        // A holder from package b reports into the same request list as the one above.
        AdNetworkHolder holder = com.appodeal.ads.b.IronSourceInterstitial.getInstance("ironsource", new String[]{"com.ironsource.mediationsdk.IronSource"});
        RewardedConfig.Request request = request("app key");
        holder.getAdapter().load(activity, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(holder, request.primaryList.get(0));

        holder.getAdapter().show(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.shown);
        assertTrue(request.closed);
    }

    // The InMobi SDK's ads config parses a hidden colour (""), so its load ends in INTERNAL_ERROR.
    @Test
    public void letterNamedInMobiInterstitialFailureReachesTheController() throws Exception {
        AdNetworkHolder holder = com.appodeal.ads.b.InMobiInterstitialNetwork.getInstance("inmobi", new String[]{"com.inmobi.sdk.InMobiSdk"});
        RewardedConfig.Request request = request("123");
        holder.getAdapter().load(activity, 0, 3);
        // The failure is already in secondaryList when load returns, without any looper idle.
        assertSame(holder, request.secondaryList.get(0));

        // showFailed lives on the shared instance, so it is reset first and the assert below sees
        // only this show's outcome.
        RewardedConfig.getInstance().showFailed = false;
        holder.getAdapter().show(activity, 0);
        assertTrue(RewardedConfig.getInstance().showFailed);
    }

    @Test
    public void loadWithoutAnIdFails() throws Exception {
        AdNetworkHolder holder = AmazonInterstitial.getInstance("amazon", new String[]{"com.amazon.device.ads.InterstitialAd"});
        RewardedConfig.Request request = request("");
        holder.getAdapter().load(activity, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty id, primaryList stays empty and the holder goes into secondaryList.
        assertTrue(request.primaryList.isEmpty());
        assertSame(holder, request.secondaryList.get(0));
    }

    @Test
    public void mraidMarkupIsFetchedAndShownInTheInterstitialActivity() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port goes into the request's URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<div>ad</div>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AdNetworkHolder holder = MraidInterstitialNetwork.getInstance("mraid", new String[0]);
        RewardedConfig.Request request = request("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        holder.getAdapter().load(activity, 0, 3);
        // Polls up to 100 times at 20 ms until the fetched markup has loaded.
        for (int i = 0; i < 100 && request.primaryList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(holder, request.primaryList.get(0));

        holder.getAdapter().show(activity, 0);
        // show starts InterstitialActivity through an Intent. Robolectric records the Intent, and
        // the test builds the activity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through to resume. Shown is set by then; closed and
        // isFinishing hold after the looper is idled.
        InterstitialActivity shown = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertTrue(request.shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.closed);
        assertTrue(shown.isFinishing());
    }

    // Offline, the fetch waits the visibility timeout (100 ms when the setting, here the URL, is not a number); a
    // timeout of -1 needs a connection: offline the load fails at once, without a fetch.
    @Test
    public void letterNamedMraidInterstitialWaitsOfflineFetchesAndShowsAndWithoutTimeoutFailsOffline() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<div>ad</div>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AdNetworkHolder holder = com.appodeal.ads.b.r.getInstance("mraid4", new String[0]);
        RewardedConfig.Request request = request("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored once load has started offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Load runs with no active network, so it waits instead of fetching.
        holder.getAdapter().load(activity, 0, 3);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The sleep gives other threads time to run. Idling 99 ms leaves the 100 ms wait pending,
        // so nothing is loaded yet; one more millisecond releases it, and the fetch then runs
        // online.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(request.primaryList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Polls until the fetched markup has loaded.
        for (int i = 0; i < 100 && request.primaryList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(holder, request.primaryList.get(0));
        holder.getAdapter().show(activity, 0);
        // Building the activity from the recorded Intent is what sets shown.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(request.shown);

        // The value -1 serves as the timeout. With no network, load fails at once, so
        // secondaryList is filled without any idling.
        RewardedConfig.Request offline = request("-1");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        holder.getAdapter().load(activity, 1, 3);
        assertSame(holder, offline.secondaryList.get(0));
    }

    @Test
    public void mraidMarkupOfTheRequestIsShownInTheInterstitialActivity() throws Exception {
        // every key is "": the one value is the markup, the width and the height
        AdNetworkHolder holder = com.appodeal.ads.b.u.getInstance("mraid3", new String[0]);
        RewardedConfig.Request request = request("300");
        // Loading needs no fetch; one idle is enough before checking primaryList.
        holder.getAdapter().load(activity, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(holder, request.primaryList.get(0));

        holder.getAdapter().show(activity, 0);
        // The activity is built from the recorded Intent; idling afterwards lets the close run.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.shown);
        assertTrue(request.closed);
    }

    @Test
    public void mraidAdOfTheAdServerFailsWithoutItsHiddenUrl() throws Exception {
        AdNetworkHolder holder = ServerMraidInterstitial.getInstance("mraid2", new String[0]);
        RewardedConfig.Request request = request("5");
        // The load fails only after some delay, so the test polls secondaryList.
        holder.getAdapter().load(activity, 0, 3);
        for (int i = 0; i < 100 && request.secondaryList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(holder, request.secondaryList.get(0));
    }

    @Test
    public void mraidAdWithEmptyMarkupFailsOnce() throws Exception {
        AdNetworkHolder holder = ServerMraidInterstitial.getInstance("mraid2", new String[0]);
        RewardedConfig.Request request = request("");
        ((ServerMraidInterstitial) holder.getAdapter()).onLoaded(new JSONObject().put("", ""), 0, 3, 0);
        // onLoaded was called directly with empty markup. Exactly one failure entry must result,
        // so the failure is reported once, not twice.
        assertEquals(1, request.secondaryList.size());
    }

    @Test
    public void debugListIsBuiltUntilItsHiddenColour() throws Exception {
        // sdkInfo is true only while the default instance is built, then set back to false.
        AppodealConfig.sdkInfo = true;
        AdNetworkHolder holder = ListInterstitial.getDefaultInstance();
        AppodealConfig.sdkInfo = false;
        RewardedConfig.Request request = request("");
        // Nothing has been shown before show is called.
        assertFalse(request.debugShown);
        // Color.parseColor("") of the hidden colour throws before the list is added to the screen
        assertThrows(RuntimeException.class, () -> holder.getAdapter().show(activity, 0));
        // The flag is already set when the show throws.
        assertTrue(request.debugShown);
    }
}
