/*
 * Exercises two paths of the ad ping queue. In the first, NetworkFetcher sends requests to a local
 * HTTP server and reports each one to a RequestListener. In the second, QueueHandler passes an
 * item with no retries left on to message 4. Both tests set the SDK context and put fresh
 * AdCacheConfig.CacheRules into the static AdRequestQueue.config before building a fetcher or
 * handler.
 */
package com.inmobi.rendering.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.inmobi.ads.AdCacheConfig;
import com.inmobi.commons.core.network.NetworkError;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequestQueueTest {

    @Test
    public void pingIsSentWithItsAttemptNumberAndARedirectCountsAsDoneWhenNotFollowed() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        AdRequestQueue.config = new AdCacheConfig.CacheRules();
        final List<String> queries = new ArrayList<>();
        // Port 0 lets the OS pick a free port, and the real one is read back through getAddress
        // when URLs are built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            // /moved answers 302, /ok answers 200 and any other path, such as /fail, answers 500;
            // the Location header is added to every reply but only matters for the 302.
            int status = exchange.getRequestURI().getPath().equals("/moved") ? 302 : exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500;
            exchange.getResponseHeaders().add("Location", "/ok");
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        final List<String> results = new ArrayList<>();
        AdRequestQueue.NetworkFetcher fetcher = new AdRequestQueue.NetworkFetcher(new AdRequestQueue.RequestListener() {
            @Override
            public void onSuccess(AdRequest item) {
                results.add("ok " + item.url);
            }

            @Override
            public void onFailure(AdRequest item, NetworkError.ErrorCode code) {
                results.add(code + " " + item.url);
            }
        });
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // three retries configured, two left: this is the second attempt
            fetcher.execute(new AdRequest(base + "/ok", Collections.<String, String>emptyMap(), true, false, 2));
            fetcher.execute(new AdRequest(base + "/moved", false, false, 4));
            fetcher.execute(new AdRequest(base + "/fail", true, false, 4));
        } finally {
            server.stop(0);
        }
        // The attempt number 2 goes out as a single parameter whose name is the empty string, so
        // the raw query reads "=2".
        assertEquals("/ok?=2", queries.get(0));
        // The request built without a parameter map is sent with no query, so getRawQuery gives
        // null and the recorded text ends in "null".
        assertEquals("/moved?null", queries.get(1));
        // Three hits, not four: the 302 from /moved is not followed to /ok, yet results shows it
        // reported as a success.
        assertEquals(3, queries.size());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("ok " + base + "/ok", results.get(0));
        assertEquals("ok " + base + "/moved", results.get(1));
        // The 500 reply from /fail reaches onFailure with the HTTP_ERROR code.
        assertEquals("HTTP_ERROR " + base + "/fail", results.get(2));
    }

    @Test
    public void anItemOutOfRetriesIsPassedOnToBeDeletedSoTheQueueMovesOn() {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        // QueueHandler is an inner class, so it needs an AdRequestQueue instance; binding it to
        // the main looper keeps anything it posts queued, where hasMessages can see it.
        AdRequestQueue.QueueHandler handler = new AdRequestQueue().new QueueHandler(Looper.getMainLooper());
        AdRequestQueue.config = new AdCacheConfig.CacheRules();
        // The last argument, 0, gives the item no retries left.
        AdRequest item = new AdRequest("http://127.0.0.1/ping", true, false, 0);
        Message message = Message.obtain();
        // Message 5 with arg1 set to 1 is passed straight to handleMessage rather than sent, so
        // the assertion sees only what that call queued.
        message.what = 5;
        message.obj = item;
        message.arg1 = 1;
        handler.handleMessage(message);
        // message 4 deletes the item and queues the next one
        assertTrue(handler.hasMessages(4, item));
    }
}
