package example;

import android.app.Application;

import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.appodeal.ads.frequency.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        commons(app);
    }

    private static void commons(Application app) {
        com.inmobi.sdk.InMobiSdk.init(app, "example-account");
        System.out.println("commons: account " + com.inmobi.commons.a.a.c() + ", SDK build " + com.inmobi.commons.a.b.b());

        com.inmobi.commons.core.configs.b configs = com.inmobi.commons.core.configs.b.a();
        configs.a(new com.inmobi.commons.core.crash.CrashConfig(), new com.inmobi.commons.core.configs.b.b_2() {
            @Override
            public void a(com.inmobi.commons.core.configs.ConfigSection config) {
                System.out.println("commons: config handed on, valid " + config.isValid());
            }
        });
        configs.c();
        configs.b();
        System.out.println("commons: version 12 older than 13: " + com.inmobi.commons.core.configs.b.a("12", "13"));

        com.inmobi.commons.core.storage2.EventDispatcher telemetry = com.inmobi.commons.core.storage2.EventDispatcher.getInstance();
        telemetry.loadConfig("example", new org.json.JSONObject());
        telemetry.trackEvent("example", "run", java.util.Collections.<String, Object>singletonMap("n", 1));
        System.out.println("commons: event tracked");
    }
}
