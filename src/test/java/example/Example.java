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
}
