/*
 * Tests an AdLoadTask end to end against a local HTTP server set as the ad platform host in
 * MetaData. The server's first reply offers only the app under test, which the task filters out as
 * installed before sending a second request. The second reply offers another package, which the
 * task keeps. The overridden a(), the listener callback and a local broadcast each add to one
 * events list, and the test checks all three in order.
 */
package com.startapp.android.publish.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.JsonAd;
import com.startapp.android.publish.common.LocalBroadcastHelper;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.SodaPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {

    /**
     * Collects callback names in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void adsOfInstalledAppsAreFilteredThenTheRequestIsRetriedOnceAndTheListenerNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each raw query is recorded so the second request can be checked for this app's
            // package name.
            queries.add(exchange.getRequestURI().getQuery());
            // the first answer offers only this (installed) app, the second another one
            String pkg = queries.size() == 1 ? app.getPackageName() : "com.other.app";
            byte[] body = ("{\"adsDetails\":[{\"packageName\":\"" + pkg + "\"}]}").getBytes("UTF-8");
            // The exact body length is sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            // MetaData is updated so the task sends its requests to this server's port.
            MetaData.update(app, FlagUtils.deserialize("{\"adPlatformHost\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/\"}", MetaData.class));
            LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Records the broadcast's boolean extra, read under the empty key with false
                    // as the default; true is expected.
                    events.add("broadcast " + intent.getBooleanExtra("", false));
                }
            }, new IntentFilter(""));
            JsonAd ad = new JsonAd(app);
            new AdLoadTask(app, ad, new AdPreferences("dev", "app"), new SodaPreferences(), new AdEventListener() {
                @Override
                public void onReceiveAd(Ad received) {
                    events.add("received");
                }

                @Override
                public void onFailedToReceiveAd(Ad failed) {
                    events.add("failed");
                }
            }, AdPreferences.Placement.INAPP_OVERLAY) {
                @Override
                protected void a(Ad loaded) {
                    events.add("handled");
                }
            }.c();
            // Polls for at most 500 rounds of 10 ms, about five seconds, idling the main looper
            // each round so posted callbacks run, and stops once three events are in.
            for (int i = 0; i < 500 && events.size() < 3; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(2, queries.size());
            // The retry sends this app's package name in its query.
            assertTrue(queries.get(1).contains(app.getPackageName()));
            // The ad ends up with the details from the second reply.
            assertEquals("com.other.app", ad.getAdsDetails().get(0).getPackageName());
            // The order is fixed: a() first, then the listener, then the broadcast.
            assertEquals(List.of("handled", "received", "broadcast true"), events);
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
