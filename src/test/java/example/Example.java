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
    }
}
