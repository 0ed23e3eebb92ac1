/*
 * Checks that the periodic metadata service fetches metadata from the host named in the stored
 * metadata and installs it, both in the running instance and after re-initialisation. A throwaway
 * local HTTP server plays that host. The test seeds MetaData with the server's URL and calls
 * onHandleIntent directly. It then polls until the server's value appears, because the fetch may
 * finish later and post its result to the main looper.
 */
package com.startapp.android.publish.common.metaData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PeriodicMetaDataServiceTest {

    @Test
    public void onHandleIntentFetchesAndAppliesTheMetadata() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back when building the host URL, so
        // runs never collide on a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The answer turns periodic fetching off and sets the distinctive value 99, so the
            // assertions can tell the server's document apart from defaults or the seeded values.
            byte[] body = "{\"periodicMetaDataEnabled\":false,\"smartRedirectTimeout\":99}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // the stored metadata names the metadata host and turns the periodic fetch on
            MetaData.update(app, FlagUtils.deserialize(
                    "{\"periodicMetaDataEnabled\":true,\"metaDataHost\":\"" + host + "\"}", MetaData.class));
            PeriodicMetaDataService service = Robolectric.buildService(PeriodicMetaDataService.class).create().get();

            service.onHandleIntent(new Intent(app, PeriodicMetaDataService.class));
            // Waits at most 500 rounds of 10 ms, about 5 s, and stops as soon as 99 is seen.
            // Idling the main looper each round runs any callbacks the fetch posted there.
            for (int i = 0; i < 500 && MetaData.getInstance().getSmartRedirectTimeout() != 99; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(99, MetaData.getInstance().getSmartRedirectTimeout());
            // Reading 99 again after init shows the fetched values survive re-initialisation and
            // are not held only in the in-memory instance.
            MetaData.init(app);
            assertEquals(99, MetaData.getInstance().getSmartRedirectTimeout());
            assertFalse(MetaData.getInstance().isPeriodicMetaDataEnabled());
        } finally {
            // In finally, so the server is released even when an assertion fails; 0 means no grace
            // delay.
            server.stop(0);
        }
    }
}
