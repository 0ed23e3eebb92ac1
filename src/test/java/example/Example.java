/*
 * Drives several bundled ad and analytics SDKs end to end under Robolectric from a single test,
 * printing what each returns instead of asserting. run sets up the application, calls a few pure
 * helpers, then runs each part in a fixed order. Before each part it clears the default
 * preferences file so parts never read one another's stored values. Parts that need a network talk
 * to a throwaway local HttpServer on a free port, and wait by polling a flag or value while idling
 * the main looper so posted callbacks run. Several parts catch and print exceptions so later parts
 * still run; the others let an exception end the run.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.AdSessionContext;
import com.aldevio.avid.library.inmobi.session.AdSessionFactory;
import com.aldevio.avid.library.inmobi.session.NativeVideoAdSession;
import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.aldevio.avid.library.inmobi.utils.ObjectHolder;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.adapters.IronSourceAdapter;
import com.appodeal.ads.frequency.Version;
import com.appodeal.ads.request.AdInfo;
import com.appodeal.ads.request.AdLoader;
import com.appodeal.ads.request.LoadException;
import com.flurry.android.FlurryAgent;
import com.flurry.sdk.SessionAgent;
import com.startapp.android.publish.ads.inapp.AdDisplayActivity;
import com.startapp.android.publish.common.json.JsonMapper;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example: plays the host app's part under Robolectric (the app context, the components Android would start)
 * and calls the library's entry points, printing what comes back. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Nothing is asserted, so the test passes unless an exception escapes one of the parts that
     * has no catch of its own.
     */
    @Test
    public void run() {
        // Robolectric's application acts as the host app's context for every part below.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app context: " + app.getPackageName());

        // The helper's density is set from the app before the 320×50 rectangle at the origin is
        // turned into its info.
        AvidUtils.setDensity(app);
        System.out.println("viewability rect: " + AvidUtils.createRectInfo(0, 0, 320, 50));

        // compareTo follows the Comparable sign convention, so the printed sign shows how "1.2"
        // orders against the longer "1.2.1".
        System.out.println("version 1.2 vs 1.2.1: " + new Version("1.2").compareTo(new Version("1.2.1")));
        // every part keeps its preferences under the hidden file name and key "", where one part's text would stand
        // for another part's number: each part starts on an empty file, as in an app that holds only that part
        for (Consumer<Application> part : Arrays.<Consumer<Application>>asList(
                Example::commons, Example::avid, Example::startapp, Example::core, Example::flurry, Example::signals,
                Example::adapters, Example::interstitial, Example::banner, Example::inmobiAds, Example::inmobiViews)) {
            // commit writes synchronously, unlike apply, so the file is really empty before the
            // next part reads it.
            app.getSharedPreferences("", 0).edit().clear().commit();
            part.accept(app);
        }
    }

    // Viewability: a video session's events wait for the session to be finished, then run as script on the page of
    // the web view the session made for itself (read here through the session's bridge; the app never sees it).
    private static void avid(Application app) {
        NativeVideoAdSession session = AdSessionFactory.createNativeVideoSession(app, new AdSessionContext("", true));
        session.getSessionFinisher().finishSession();
        session.getEventListener().sendIntegerEvent(50);
        // The session's web view is private: reflection reads the field "bridge" and then its
        // "webViewHolder". Renaming either field breaks this line only at run time.
        ObjectHolder<WebView> webView = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "bridge"), "webViewHolder");
        // Robolectric's WebView shadow records the last script given to evaluateJavascript, which
        // shows what the integer event 50 became.
        System.out.println("viewability script run: " + shadowOf(webView.get()).getLastEvaluatedJavascript());
    }

    // Second ad SDK: JSON to objects, then the periodic metadata fetch from a local server, as Android starts it; the
    // metadata names the same server as ad platform, whose one ad a rewarded request then loads and shows
    private static void startapp(Application app) {
        // Declared outside the try so finally can stop the server if later setup fails; it stays
        // null when create itself throws.
        HttpServer server = null;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The body is built per request and reads the port from the exchange, so
                // adPlatformHost points back at this same server. 1234 is the marker the polling
                // loop waits for.
                byte[] body = ("{\"periodicMetaDataEnabled\":true,\"smartRedirectTimeout\":1234,\"adPlatformHost\":"
                        + "\"http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/\","
                        + "\"adsDetails\":[{\"packageName\":\"com.other.app\"}]}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            String json = "{\"periodicMetaDataEnabled\":true,\"metaDataHost\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/\"}";
            // Parses the seed JSON, which turns periodic fetching on and names this server as the
            // metadata host.
            MetaData metaData = new JsonMapper(json).fromJson(MetaData.class, null);
            System.out.println("startapp metadata from JSON: host " + metaData.getMetaDataHost()
                    + ", periodic " + metaData.isPeriodicMetaDataEnabled());
            // Installing the seed is what lets the service started next find this server's URL.
            MetaData.update(app, metaData);

            // startCommand delivers a start the way Android would, with flags 0 and start id 1,
            // instead of calling the handler method directly.
            Robolectric.buildService(PeriodicMetaDataService.class).create().startCommand(0, 1);
            // Up to 500 rounds of 10 ms, idling the main looper each time. If 1234 never arrives,
            // the printout shows the old timeout instead of failing.
            for (int i = 0; i < 500 && MetaData.getInstance().getSmartRedirectTimeout() != 1234; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("startapp periodic metadata applied: smart redirect timeout "
                    + MetaData.getInstance().getSmartRedirectTimeout());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The adapter finds its request through the shared static VideoConfig.requests list.
            // The index passed to load and show is size() - 1, taken right after this add.
            VideoConfig.Request request = new VideoConfig.Request(new JSONObject().put("", "app-1"));
            VideoConfig.requests.add(request);
            com.appodeal.ads.AdNetwork adapter = com.appodeal.ads.adapters.StartAppRewardedAdapter.getInstance(
                    "startapp", new String[0]).getAdapter();
            adapter.load(activity, VideoConfig.requests.size() - 1, 128);
            // Waits up to about 5 s for the adapter to mark the request loaded; show is called
            // either way.
            for (int i = 0; i < 500 && !request.loaded; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Showing starts the ad display activity from the host activity. Its shadow hands back
            // that started Intent, which builds a real AdDisplayActivity to drive through its
            // lifecycle.
            adapter.show(activity, VideoConfig.requests.size() - 1);
            org.robolectric.android.controller.ActivityController<AdDisplayActivity> display = Robolectric.buildActivity(
                    AdDisplayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            // Back press followed by pause, stop and destroy plays the user closing the ad, which
            // is what the closed flag in the printout reports.
            display.get().onBackPressed();
            display.pause().stop().destroy();
            System.out.println("startapp rewarded: loaded " + request.loaded + ", shown " + request.shown + ", closed "
                    + request.closed + "; app activity finishing " + activity.isFinishing());
        } catch (Exception e) {
            System.out.println("startapp failed: " + e);
        } finally {
            // Needed because create can throw before server is assigned.
            if (server != null) {
                server.stop(0);
            }
        }
    }

    // the bid auction for one network list (every key is "": the list {"": [{}]} holds one network)
    private static void core(Application app) {
        // Set from the callback, possibly on another thread, and read by the polling loop;
        // AtomicBoolean makes the update visible across threads.
        final AtomicBoolean finished = new AtomicBoolean();
        try {
            // start begins the auction, whose outcome arrives only through these callbacks. Only
            // onFinished sets the flag, so a failure alone leaves the loop to run all its rounds.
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
            // At most 200 rounds of 10 ms, about 2 s, idling the main looper each time so posted
            // callbacks can run.
            for (int i = 0; i < 200 && !finished.get(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            System.out.println("auction: " + e);
        }
    }

    /**
     * Builds the analytics agent with a session listener, lets the main looper run, and prints
     * whether a session is active. It then logs an event, an error and that event's end through a
     * new SessionAgent.
     */
    private static void flurry(Application app) {
        new FlurryAgent.Builder()
                .withListener(() -> System.out.println("analytics session started"))
                .build(app, "api-key");
        // Idling runs the tasks the build posted, such as the listener's call, before the session
        // state is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("analytics session active: " + FlurryAgent.isSessionActive());
        SessionAgent agent = new SessionAgent();
        System.out.println("logEvent: " + agent.logEvent("level_up", "gold", null));
        agent.logError("", "crash", "", new IllegalStateException());
        agent.endEvent("level_up", null);
        // Repeats the same event with an empty parameter, so the two printed results can be
        // compared.
        System.out.println("logEvent without payload: " + agent.logEvent("level_up", "", null));
    }

    /**
     * Initialises the SDK with an account id and registers a crash config with the config manager,
     * then runs the manager's c and b steps in that order. It also compares two version strings
     * and tracks one telemetry event.
     */
    private static void commons(Application app) {
        com.inmobi.sdk.InMobiSdk.init(app, "example-account");
        System.out.println("commons: account " + com.inmobi.commons.a.SdkContext.c() + ", SDK build " + com.inmobi.commons.a.SdkInfo.b());

        com.inmobi.commons.core.configs.ConfigManager configs = com.inmobi.commons.core.configs.ConfigManager.a();
        // The listener prints each config handed to it and whether that config is valid.
        configs.a(new com.inmobi.commons.core.crash.CrashConfig(), new com.inmobi.commons.core.configs.ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated(com.inmobi.commons.core.configs.ConfigSection config) {
                System.out.println("commons: config handed on, valid " + config.isValid());
            }
        });
        configs.c();
        configs.b();
        System.out.println("commons: version 12 older than 13: " + com.inmobi.commons.core.configs.ConfigManager.a("12", "13"));

        com.inmobi.commons.core.storage.EventDispatcher telemetry = com.inmobi.commons.core.storage.EventDispatcher.getInstance();
        // The component's config is loaded before the event for the same component "example" is
        // tracked.
        telemetry.loadConfig("example", new org.json.JSONObject());
        telemetry.trackEvent("example", "run", java.util.Collections.<String, Object>singletonMap("n", 1));
        System.out.println("commons: event tracked");
    }

    // Signals: the carrier and connected cell that ad requests carry, read from the device's telephony service (whose
    // name is a hidden string, "", so the SDK context here hands the telephony service out under it).
    private static void signals(Application app) {
        // Robolectric's TelephonyManager shadow lets the test set the operator, country and cell
        // that a device would report.
        final android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setNetworkCountryIso("US");
        android.telephony.gsm.GsmCellLocation cell = new android.telephony.gsm.GsmCellLocation();
        // Location area code 4 and cell id 3 make the connected cell easy to recognise in the
        // printout.
        cell.setLacAndCid(4, 3);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(app).grantPermissions("");
        // The SDK's current context is saved so it can be put back once the signals are read.
        android.content.Context previous = com.inmobi.commons.a.SdkContext.getContext();
        // The wrapper answers the SDK's telephony lookup with the shadowed manager and passes
        // every other service name on to the app.
        com.inmobi.commons.a.SdkContext.a(new android.content.ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "".equals(name) ? telephony : super.getSystemService(name);
            }
        });
        System.out.println("cell network info: " + com.inmobi.signals.cell.CellSignals.getNetworkInfo());
        System.out.println("connected cell: " + com.inmobi.signals.cell.CellSignals.getCellRecordMap());
        com.inmobi.commons.a.SdkContext.a(previous);
    }

    // Mediation adapters: one rewarded video through IronSource's adapter (its settings {"": app key}), loaded then shown
    private static void adapters(Application app) {
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdNetworkInstance network = IronSourceAdapter.getInstance("ironsource",
                    new String[]{"com.ironsource.mediationsdk.IronSource"});
            VideoConfig.Request request = new VideoConfig.Request(new JSONObject().put("", "app key"));
            VideoConfig.requests.add(request);
            // The request's index in the shared static list is taken right after the add. Requests
            // added by earlier parts keep their own slots.
            int requestId = VideoConfig.requests.size() - 1;
            network.getAdapter().load(activity, requestId, 128);
            // A single idle, not a polling loop: a load that completes later on another thread
            // would print false here.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("rewarded video loaded: " + request.loaded);
            network.getAdapter().show(activity, requestId);
            shadowOf(Looper.getMainLooper()).idle();
            // shown, finished and closed are flags the adapter sets on the request from its
            // callbacks.
            System.out.println("rewarded video shown " + request.shown + ", rewarded " + request.finished
                    + ", closed " + request.closed);
        } catch (Exception e) {
            System.out.println("rewarded video: " + e);
        }
    }

    // Interstitial: one request whose network params hold a placement id ("" key), loaded and shown through Facebook
    private static void interstitial(Application app) {
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            com.appodeal.ads.AdNetworkHolder holder = com.appodeal.ads.interstitial.FacebookInterstitial.getInstance(
                    "facebook", new String[]{"com.facebook.ads.InterstitialAd"});
            com.appodeal.ads.RewardedConfig.Request request = new com.appodeal.ads.RewardedConfig.Request(
                    new JSONObject().put("", "placement"), null);
            com.appodeal.ads.RewardedConfig.requests.add(request);
            // The adapter locates the request by this index in the shared RewardedConfig.requests
            // list, so it is read right after the add.
            int adIndex = com.appodeal.ads.RewardedConfig.requests.size() - 1;
            holder.getAdapter().load(activity, adIndex, 3);
            shadowOf(Looper.getMainLooper()).idle();
            // primaryList prints what the load recorded on the request.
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
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            com.appodeal.ads.Appodeal.d_3 = activity;
            com.appodeal.ads.AdController banner = com.appodeal.ads.banner.FacebookBanner.getInstance(
                    "facebook", new String[]{"com.facebook.ads.AdView"});
            com.appodeal.ads.InterstitialConfig.Request request = new com.appodeal.ads.InterstitialConfig.Request(
                    new JSONObject().put("", "placement"), null);
            com.appodeal.ads.InterstitialConfig.requests.add(request);
            banner.getNetwork().load(activity, com.appodeal.ads.InterstitialConfig.requests.size() - 1, 4);
            shadowOf(Looper.getMainLooper()).idle();
            // view and height are filled in by the load. If view is still null, getClass throws,
            // and the catch below prints that exception.
            System.out.println("banner: loaded by " + request.loadedAds + ", view " + request.view.getClass().getSimpleName()
                    + ", height " + request.height + " dp");

            com.appodeal.ads.AdNetworkWrapper wrapper = com.appodeal.ads.native_ad.JsonNativeNetwork.getInstance("json", new String[0]);
            com.appodeal.ads.Native.Request nativeRequest = new com.appodeal.ads.Native.Request(
                    new JSONObject().put("", new JSONObject().put("", "Native ad text")));
            com.appodeal.ads.Native.requests.add(nativeRequest);
            wrapper.getAdapter().loadAds(activity, com.appodeal.ads.Native.requests.size() - 1, 5, 1);
            // Read right after loadAds without idling, so this relies on loadAds adding the ad
            // before it returns. An empty list throws into the catch below.
            com.appodeal.ads.NativeAdBase ad = nativeRequest.ads.get(0);
            System.out.println("native: title " + ad.getTitle() + ", call to action " + ad.getCallToAction()
                    + ", image " + ad.getImage() + ", rating " + ad.getRating());

            com.appodeal.ads.AdNetworkWrapper appnext = com.appodeal.ads.native_ad.AppnextNativeNetwork.getInstance(
                    "appnext", new String[]{"com.appnext.appnextsdk.API.AppnextAPI"});
            com.appodeal.ads.Native.Request appnextRequest = new com.appodeal.ads.Native.Request(
                    new JSONObject().put("", "placement"));
            com.appodeal.ads.Native.requests.add(appnextRequest);
            appnext.getAdapter().loadAds(activity, com.appodeal.ads.Native.requests.size() - 1, 5, 2);
            shadowOf(Looper.getMainLooper()).idle();
            // Prints each ad the second native network added after one idle; an empty list prints
            // nothing.
            for (com.appodeal.ads.NativeAdBase appnextAd : appnextRequest.ads) {
                System.out.println("native (appnext): title " + appnextAd.getTitle() + ", icon " + appnextAd.getIcon()
                        + ", rating " + appnextAd.getRating() + ", video " + appnextAd.containsVideo());
            }
        } catch (Exception e) {
            System.out.println("banner: " + e);
        }
    }

    // Ad SDK ads: the ad store for one placement (its database name is hidden, so it answers from its error path)
    private static void inmobiAds(Application app) {
        // The SDK context gets the app and an account before the ad store is fetched.
        com.inmobi.commons.a.SdkContext.a(app, "acc");
        com.inmobi.ads.AdStore store = com.inmobi.ads.AdStore.getInstance();
        com.inmobi.ads.InMobiAdRequest.MonetizationContext context =
                com.inmobi.ads.InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY;
        // Both calls ask for placement 1 with no extra key in the activity monetization context.
        System.out.println("inmobi ad store: count " + store.countAds(1L, null, context)
                + ", ads " + store.fetchAds(1L, null, context).size());

        // the tracker ping queue: its config (AdCacheConfig) can't be built while its default colour text is hidden,
        // so the queue starts without a store and the ping stays unsent
        final java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();
        HttpServer server = null;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // HttpServer sends each request to the longest matching context. "/" takes /ping and
            // any other path, while "/img" takes the image.
            server.createContext("/", exchange -> {
                hits.incrementAndGet();
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.createContext("/img", exchange -> {
                exchange.sendResponseHeaders(200, 4);
                // The four bytes match the declared length of 4, so a complete download prints a
                // 4-byte file.
                exchange.getResponseBody().write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
                exchange.close();
            });
            server.start();
            // an image asset downloaded into the SDK's files folder, its bytes as served
            new com.inmobi.ads.a.AssetDownloader(new com.inmobi.ads.a.AssetDownloader.Listener() {
                @Override
                public void a(com.inmobi.commons.core.network.NetworkResponse response, String fileName, com.inmobi.ads.AssetDownload ca, String tag) {
                    System.out.println("inmobi asset written: " + new java.io.File(fileName).length() + " bytes");
                }

                @Override
                public void a(com.inmobi.ads.AssetDownload ca, String tag) {
                    System.out.println("inmobi asset failed");
                }
            }, "").a(new com.inmobi.ads.AssetDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/img", ""));
            // The ping goes to /ping, which the root context counts in hits.
            com.inmobi.rendering.queue.AdRequestQueue.getInstance()
                    .queueRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ping", true);
            // A fixed half-second sleep, not polling, gives background work time to run before
            // hits is read; no looper is idled here.
            Thread.sleep(500);
            System.out.println("inmobi ping queue: server hits " + hits.get());
        } catch (Exception e) {
            System.out.println("inmobi ping queue failed: " + e);
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    // Ad SDK viewability: the vendor wrapper starts its web tracker on the ad's web view and hands each call to the ad
    private static void inmobiViews(Application app) {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A plain WebView is returned by both view methods of the inner ad.
        final WebView adView = new WebView(activity);
        // Records, in order and separated by spaces, each call that reaches the inner ad.
        final StringBuilder calls = new StringBuilder();
        com.inmobi.ads.ViewableAd ad = new com.inmobi.ads.ViewableAd() {
            @Override
            public android.view.View getAdView() {
                return adView;
            }

            @Override
            public android.view.View inflateView(android.view.View container, android.view.ViewGroup parent, boolean attach) {
                return adView;
            }

            @Override
            public void startTrackingForImpression(com.inmobi.ads.AdCacheConfig.ImageConfig config, android.view.View... views) {
                calls.append("start ");
            }

            @Override
            public void stopTrackingForImpression() {
                calls.append("stop ");
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                calls.append(adEvent).append(' ');
            }
        };
        com.inmobi.ads.MoatViewableWrapper wrapper = new com.inmobi.ads.MoatViewableWrapper(activity, ad,
                java.util.Collections.<String, Object>singletonMap("", true));
        // The calls go to the wrapper, not to the inner ad, so calls shows which of them the
        // wrapper passes on.
        wrapper.startTrackingForImpression(new com.inmobi.ads.AdCacheConfig.ImageConfig());
        wrapper.onAdEvent(com.inmobi.ads.ViewableAd.AdEvent.AD_EVENT_CLICK_THRU);
        wrapper.stopTrackingForImpression();
        wrapper.destroy();
        // With every call forwarded, the line reads start, the click event's toString, then stop;
        // trim drops the trailing space.
        System.out.println("inmobi viewability wrapper passed on: " + calls.toString().trim());
    }
}
