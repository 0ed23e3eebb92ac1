package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.c;
import com.aldevio.avid.library.inmobi.session.e;
import com.aldevio.avid.library.inmobi.session.g;
import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.appodeal.ads.frequency.Version;
import com.appodeal.ads.request.AdInfo;
import com.appodeal.ads.request.AdLoader;
import com.appodeal.ads.request.LoadException;
import com.startapp.android.publish.common.json.JsonMapper;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The example: plays the host app's part under Robolectric (the app context, the components Android would start)
 * and calls the library's entry points, printing what comes back. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app context: " + app.getPackageName());

        AvidUtils.setDensity(app);
        System.out.println("viewability rect: " + AvidUtils.createRectInfo(0, 0, 320, 50));

        System.out.println("version 1.2 vs 1.2.1: " + new Version("1.2").compareTo(new Version("1.2.1")));
        avid(app);
        startapp(app);
        core(app);
        interstitial(app);
        banner(app);
    }

    // Viewability: a video session's events wait for the ad web view's page, then run there as script.
    private static void avid(Application app) {
        e session = c.c(app, new g("", true));
        WebView webView = new WebView(app);
        session.a(webView, null);
        session.c().finishSession();
        session.d().sendIntegerEvent(50);
        webView.loadUrl("about:blank");
        session.a(webView, null);
        System.out.println("viewability script run: " + shadowOf(webView).getLastEvaluatedJavascript());
    }

    // Second ad SDK: JSON to objects, then the periodic metadata fetch from a local server, as Android starts it
    private static void startapp(Application app) {
        HttpServer server = null;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "{\"periodicMetaDataEnabled\":true,\"smartRedirectTimeout\":1234}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            String json = "{\"periodicMetaDataEnabled\":true,\"metaDataHost\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/\"}";
            MetaData metaData = new JsonMapper(json).fromJson(MetaData.class, null);
            System.out.println("startapp metadata from JSON: host " + metaData.getMetaDataHost()
                    + ", periodic " + metaData.isPeriodicMetaDataEnabled());
            MetaData.update(app, metaData);

            Robolectric.buildService(PeriodicMetaDataService.class).create().startCommand(0, 1);
            for (int i = 0; i < 500 && MetaData.getInstance().getSmartRedirectTimeout() != 1234; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("startapp periodic metadata applied: smart redirect timeout "
                    + MetaData.getInstance().getSmartRedirectTimeout());
        } catch (Exception e) {
            System.out.println("startapp failed: " + e);
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    // the bid auction for one network list (every key is "": the list {"": [{}]} holds one network)
    private static void core(Application app) {
        final AtomicBoolean finished = new AtomicBoolean();
        try {
            new AdLoader(app, 3, 0, new com.appodeal.ads.d.g(new JSONObject("{\"\":[{}]}")), new AdLoader.LoadCallback() {
                @Override
                public void onBidReady(com.appodeal.ads.d.c response) {
                    System.out.println("auction: bid from " + response.f().e());
                }

                @Override
                public void onFailed(LoadException ex) {
                    System.out.println("auction: failed, " + ex);
                }

                @Override
                public void onFinished(int placement, AdInfo ad, com.appodeal.ads.d.h tracker) {
                    System.out.println("auction: finished for placement " + placement + ", ad " + ad);
                    finished.set(true);
                }
            }, 1.0, "app key", true).start();
            for (int i = 0; i < 200 && !finished.get(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            System.out.println("auction: " + e);
        }
    }

    // Interstitial: one request whose network params hold a placement id ("" key), loaded and shown through Facebook
    private static void interstitial(Application app) {
        try {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            com.appodeal.ads.AdNetworkHolder holder = com.appodeal.ads.interstitial.FacebookInterstitial.getInstance(
                    "facebook", new String[]{"com.facebook.ads.InterstitialAd"});
            com.appodeal.ads.RewardedConfig.Request request = new com.appodeal.ads.RewardedConfig.Request(
                    new JSONObject().put("", "placement"), null);
            com.appodeal.ads.RewardedConfig.requests.add(request);
            int adIndex = com.appodeal.ads.RewardedConfig.requests.size() - 1;
            holder.getAdapter().load(activity, adIndex, 3);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("interstitial: loaded by " + request.primaryList);
            holder.getAdapter().show(activity, adIndex);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("interstitial: shown " + request.shown + ", closed " + request.closed);
        } catch (Exception e) {
            System.out.println("interstitial: " + e);
        }
    }

    // Banner and native: a Facebook banner for a placement id ("" key), and a native ad from the JSON of its request
    private static void banner(Application app) {
        try {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            com.appodeal.ads.Appodeal.d_3 = activity;
            com.appodeal.ads.AdController banner = com.appodeal.ads.banner.FacebookBanner.getInstance(
                    "facebook", new String[]{"com.facebook.ads.AdView"});
            com.appodeal.ads.InterstitialConfig.Request request = new com.appodeal.ads.InterstitialConfig.Request(
                    new JSONObject().put("", "placement"), null);
            com.appodeal.ads.InterstitialConfig.requests.add(request);
            banner.getNetwork().load(activity, com.appodeal.ads.InterstitialConfig.requests.size() - 1, 4);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("banner: loaded by " + request.loadedAds + ", view " + request.view.getClass().getSimpleName()
                    + ", height " + request.height + " dp");

            com.appodeal.ads.AdNetworkWrapper wrapper = com.appodeal.ads.native_ad.JsonNativeNetwork.getInstance("json", new String[0]);
            com.appodeal.ads.Native.Request nativeRequest = new com.appodeal.ads.Native.Request(
                    new JSONObject().put("", new JSONObject().put("", "Native ad text")));
            com.appodeal.ads.Native.requests.add(nativeRequest);
            wrapper.getAdapter().loadAds(activity, com.appodeal.ads.Native.requests.size() - 1, 5, 1);
            com.appodeal.ads.NativeAdBase ad = nativeRequest.ads.get(0);
            System.out.println("native: title " + ad.getTitle() + ", call to action " + ad.getCallToAction()
                    + ", image " + ad.getImage() + ", rating " + ad.getRating());
        } catch (Exception e) {
            System.out.println("banner: " + e);
        }
    }
}
