package example;

import android.app.Application;

import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.appodeal.ads.frequency.Version;
import com.flurry.android.FlurryAgent;
import com.flurry.sdk.SessionAgent;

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
        flurry(app);
    }

    private static void flurry(Application app) {
        new FlurryAgent.Builder()
                .withListener(() -> System.out.println("analytics session started"))
                .build(app, "api-key");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("analytics session active: " + FlurryAgent.isSessionActive());
        SessionAgent agent = new SessionAgent();
        System.out.println("logEvent: " + agent.logEvent("level_up", "gold", null));
        agent.logError("", "crash", "", new IllegalStateException());
        agent.endEvent("level_up", null);
        System.out.println("logEvent without payload: " + agent.logEvent("level_up", "", null));
    }
}
