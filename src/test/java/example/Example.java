package example;

import android.app.Application;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.c;
import com.aldevio.avid.library.inmobi.session.e;
import com.aldevio.avid.library.inmobi.session.g;
import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.appodeal.ads.frequency.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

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
}
