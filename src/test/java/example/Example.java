package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aldevio.avid.library.inmobi.util.AvidUtils;
import com.appodeal.ads.d.c;
import com.appodeal.ads.d.g;
import com.appodeal.ads.d.h;
import com.appodeal.ads.frequency.Version;
import com.appodeal.ads.request.AdInfo;
import com.appodeal.ads.request.AdLoader;
import com.appodeal.ads.request.LoadException;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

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
        core(app);
    }

    // the bid auction for one network list (every key is "": the list {"": [{}]} holds one network)
    private static void core(Application app) {
        final AtomicBoolean finished = new AtomicBoolean();
        try {
            new AdLoader(app, 3, 0, new g(new JSONObject("{\"\":[{}]}")), new AdLoader.LoadCallback() {
                @Override
                public void onBidReady(c response) {
                    System.out.println("auction: bid from " + response.f().e());
                }

                @Override
                public void onFailed(LoadException ex) {
                    System.out.println("auction: failed, " + ex);
                }

                @Override
                public void onFinished(int placement, AdInfo ad, h tracker) {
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
}
