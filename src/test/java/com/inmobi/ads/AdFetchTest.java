/*
 * Exercises ad fetching end to end against a loopback HTTP server and checks how each outcome
 * reaches a listener. The two network tests start the JDK HttpServer on a free port and point an
 * AdFetchRequest at it. They then block on a CountDownLatch that the listener counts down, so the
 * assertions run only after the asynchronous reply has been handled. Results go into plain lists
 * that the server handler, the listener and the test thread all share. The third test drives
 * AdRequestCallback directly with hand-built NetworkResponse objects and uses no server.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.inmobi.commons.core.network.NetworkError;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.signals.SignalsConfig;
import com.inmobi.signals.SignalsManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {

    @Test
    public void emptyCacheFetchesFromTheServerAndHandsOnTheParsedAd() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        // the telephony service's name is hidden (""), so carrier info is turned off through the signals config
        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig() {
            @Override
            public boolean isCarrierInfoEnabled() {
                return false;
            }
        });
        // Records each raw request body. The size check at the end expects exactly one, so a retry
        // or a second request would fail the test.
        final List<String> bodies = new ArrayList<>();
        // Port 0 lets the OS choose a free port, and the URL below reads the real one back from
        // getAddress. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // every key is "": the reply {"": [ad]} holds one ad whose type and markup are ""
            byte[] body = "{\"\":[{\"\":\"\"}]}".getBytes("UTF-8");
            // The declared length must equal the number of bytes written next, because a
            // fixed-length reply with a different count would be cut short or left incomplete for
            // the client.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response. Without it the client would keep waiting for
            // the reply to finish.
            exchange.close();
        });
        server.start();
        // A single count releases the test on whichever of the two recording callbacks fires
        // first.
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> results = new ArrayList<>();
        // Only the overloads taking a status or a CachedAd record anything and release the latch.
        // The other three are empty, so calls reaching them go unnoticed and the test times out.
        AdFetcher fetcher = new AdFetcher(new AdFetcher.Listener() {
            @Override
            public void a(long requestId, InMobiAdRequestStatus status) {
                // Stores the StatusCode, not the status object. On a failed fetch, results.get(0)
                // is then a StatusCode and the CachedAd cast below throws ClassCastException.
                results.add(status.getStatusCode());
                done.countDown();
            }

            @Override
            public void a(long requestId, CachedAd ad) {
                results.add(ad);
                done.countDown();
            }

            @Override
            public void a(long requestId, boolean success) {
            }

            @Override
            public void a(long requestId, boolean success, CachedAd ad, long expiryNanos) {
            }

            @Override
            public void a(String eventName, String eventAction, Map<String, Object> params) {
            }
        });
        AdFetchRequest request = new AdFetchRequest();
        // Any path reaches the handler, because the context is registered at "/" and that prefix
        // matches every request.
        request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
        // The assertion near the end expects ad.getExpiry() to equal this same 42.
        request.setPlacementId(42L);
        request.setPlacementType("");
        request.setEntryConfig(new AdCacheConfig.EntryConfig());
        request.setMonetizationContext(InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY);
        try {
            String requestId = fetcher.a(request);
            assertNotNull(requestId);
            // Ten seconds bounds the wait. If neither recording callback fires, the assertion
            // fails instead of hanging the run.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when an assertion above throws. A delay of 0
            // stops at once.
            server.stop(0);
        }
        assertEquals(1, bodies.size());
        CachedAd ad = (CachedAd) results.get(0);
        assertEquals(42L, ad.getExpiry());
        // The payload is the single element of the reply's array, serialized again, not the whole
        // response body.
        assertEquals("{\"\":\"\"}", ad.getPayload());
        // served from the network, not from the cache
        assertFalse(fetcher.a());
    }

    @Test
    public void olderFetchCopyReportsAServerErrorToItsListener() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig() {
            @Override
            public boolean isCarrierInfoEnabled() {
                return false;
            }
        });
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, so the client sees only the 500 status.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> results = new ArrayList<>();
        AdPrefetcher fetcher = new AdPrefetcher(new AdPrefetcher.Listener() {
            @Override
            public void a(String key, String code, Map<String, Object> extra) {
            }

            // Records the fetch time on success. A success would put a Long first in results, and
            // the INTERNAL_ERROR check would fail.
            @Override
            public void a(long fetchTime) {
                results.add(fetchTime);
                done.countDown();
            }

            // Only this callback puts a StatusCode in results. The check at the end expects the
            // 500 reply to arrive here as INTERNAL_ERROR.
            @Override
            public void c(long fetchTime, InMobiAdRequestStatus status) {
                results.add(status.getStatusCode());
                done.countDown();
            }
        });
        AdFetchRequest request = new AdFetchRequest();
        request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
        request.setPlacementId(7L);
        request.setPlacementType("");
        request.setEntryConfig(new AdCacheConfig.EntryConfig());
        request.setMonetizationContext(InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_OTHER);
        try {
            assertNotNull(fetcher.a(request));
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR, results.get(0));
    }

    @Test
    public void listenerHearsSuccessAndFailureEvenWhenRecordingTheSizesThrows() {
        final List<String> heard = new ArrayList<>();
        // a callback that lost its request: recording the request's size throws
        AdRequestCallback callback = new AdRequestCallback(null, new AdRequestCallback.ResponseListener() {
            @Override
            public void onAdFetchSucceeded(AdResponse response) {
                heard.add("success");
            }

            @Override
            public void onAdFetchFailed(AdResponse response) {
                heard.add("failure");
            }
        });
        // An empty NetworkResponse with no error set must still reach onAdFetchSucceeded.
        callback.onSuccess(new NetworkResponse());
        NetworkResponse failed = new NetworkResponse();
        failed.setError(new NetworkError(NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR, "down"));
        callback.onFailure(failed);
        // Order and count both matter: exactly one success and then one failure. A swallowed or
        // doubled callback changes the list.
        assertEquals(Arrays.asList("success", "failure"), heard);
    }
}
