package com.startapp.android.publish.adsCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppAdTest {

    private final List<String> events = new ArrayList<>();

    private class Listener implements AdEventListener, AdDisplayListener {
        public void onReceiveAd(Ad ad) { events.add("received"); }
        public void onFailedToReceiveAd(Ad ad) { events.add("failed " + ad.getErrorMessage()); }
        public void adHidden(Ad ad) { events.add("hidden"); }
        public void adDisplayed(Ad ad) { events.add("displayed"); }
        public void adClicked(Ad ad) { events.add("clicked"); }
        public void adNotDisplayed(Ad ad) { events.add("not displayed"); }
    }

    private void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadAndShowAsTheAdapterCallsThem() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final List<String> queries = new ArrayList<>();
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"adsDetails\":[{\"packageName\":\"com.other.app\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            StartAppSDK.init(activity, "app-1", false);
            assertEquals(PeriodicMetaDataService.class.getName(),
                    shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

            MetaData.update(activity, FlagUtils.deserialize("{\"adPlatformHost\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/\"}", MetaData.class));
            StartAppAd.disableSplash();
            StartAppAd ad = new StartAppAd(activity);
            Listener listener = new Listener();
            assertFalse(ad.showAd(listener));
            ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, listener);
            waitForEvents(2);
            assertTrue(ad.showAd(listener));

            assertEquals(List.of("not displayed", "received", "displayed"), events);
            assertTrue(queries.get(0).contains(activity.getPackageName()));
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof WebView);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadWithoutAServerTellsTheListenerItFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MetaData.update(activity, FlagUtils.deserialize("{\"adPlatformHost\":\"http://127.0.0.1:1/\"}",
                MetaData.class));

        new StartAppAd(activity).loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new Listener());
        waitForEvents(1);

        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failed"));
    }
}
