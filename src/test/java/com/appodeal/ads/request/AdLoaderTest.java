/*
 * Drives AdLoader, which runs a load for one placement over a list of networks and reports through
 * LoadCallback, and checks the AdInfo value it works with. The callback appends every argument it
 * receives to results in arrival order. onBidReady and onFailed add one entry each, and onFinished
 * adds three (placement, ad, tracker). Tests that start a loader wait on results with a bounded
 * poll, while the AdInfo tests check price handling and Java serialization.
 */
package com.appodeal.ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appodeal.ads.d.c;
import com.appodeal.ads.d.e;
import com.appodeal.ads.d.g;
import com.appodeal.ads.d.h;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    private final AdLoader.LoadCallback callback = new AdLoader.LoadCallback() {
        @Override
        public void onBidReady(c response) {
            results.add(response);
        }

        @Override
        public void onFailed(LoadException ex) {
            results.add(ex);
        }

        @Override
        public void onFinished(int placement, AdInfo ad, h tracker) {
            // Three entries per finish: one failure followed by a finish gives 4 entries, with the
            // placement at index 1.
            results.add(placement);
            results.add(ad);
            results.add(tracker);
        }
    };

    // The bid request can't be built: its user agent is read with System.getProperty(""), which throws.
    @Test
    public void auctionReportsTheFailedRequestThenFinishesWithoutAnAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g networks = new g(new JSONObject("{\"\":[{}]}"));

        new AdLoader(app, 3, 7, networks, callback, 1.0, "key", true).start();
        // Waits at most 200 passes of 10 ms, about two seconds, idling the main looper each pass,
        // until the failure and the three finish entries are in.
        for (int i = 0; i < 200 && results.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, results.size());
        assertTrue(results.get(0) instanceof LoadException);
        // 7 is the placement given to the constructor; the ad is null since no bid arrived, and
        // the tracker equals what networks.c() returns.
        assertEquals(7, results.get(1));
        assertNull(results.get(2));
        assertNotNull(networks.c());
        assertEquals(networks.c(), results.get(3));
    }

    @Test
    public void emptyListOrFloorAbove100FinishesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        g empty = new g(new JSONObject("{\"\":[]}"));
        // Neither start is followed by idling or waiting: both finish inside start, so results
        // holds two finishes of 3 entries each, 6 in all, with placements 1 and 2 at indexes 0 and
        // 3; the second loader has a floor of 101.0.
        new AdLoader(app, 3, 1, empty, callback, 1.0, "key", false).start();
        new AdLoader(app, 3, 2, new g(new e(new JSONObject())), callback, 101.0, "key", false).start();

        assertEquals(6, results.size());
        assertEquals(1, results.get(0));
        assertEquals(2, results.get(3));
    }

    @Test
    public void adInfoTakesTheLowerEffectivePriceIntoItsJson() throws Exception {
        AdInfo ad = new AdInfo(new JSONObject("{\"\":\"2.5\"}"), new e(new JSONObject()), null);
        assertEquals(2.5, ad.getPrice(), 0);
        // setEffectivePrice keeps the lower of the price and the value given: 1.01 is below 2.5
        // and is kept, while 3.0 is above it, so 2.5 stays.
        ad.setEffectivePrice(1.01);
        assertEquals(1.01, ad.getEffectivePrice(), 0);
        ad.setEffectivePrice(3.0);
        assertEquals(2.5, ad.getEffectivePrice(), 0);
        // every key is "": the markup, put last, is what the key holds
        assertEquals("2.5", ad.toJson().getString(""));
    }

    // the network config holds a size: {"":[{"":320}]}
    @Test
    public void adInfoWithItsExtrasAndItsNetworkSurvivesSerialization() throws Exception {
        e network = new e(new JSONObject("{\"\":[{\"\":320}]}"));
        AdInfo ad = new AdInfo(new JSONObject("{\"\":\"2.5\"}"), network, null);
        // toJson is called before writing, so the extras compared after the round trip are those
        // present once it has run.
        ad.toJson();
        c response = new c("{\"\":[]}", network);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(ad);
        out.writeObject(response);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        AdInfo copy = (AdInfo) in.readObject();
        c responseCopy = (c) in.readObject();

        assertEquals(ad.getExtras().toString(), copy.getExtras().toString());
        // The copy's network still holds the config: the first pair from j() has 320 as its first
        // value.
        assertEquals(320, (int) copy.getNetwork().j().get(0).first);
        // The response's JSON text comes back unchanged through serialization.
        assertEquals("{\"\":[]}", responseCopy.e().toString());
    }
}
