/*
 * Exercises the network requester against a local HTTP server whose status codes are scripted per
 * request. Server errors (5xx) are retried until a success or the retry limit, client errors (4xx)
 * are not, and a successful body is mapped into the requested response class. serve starts a fresh
 * server and records every request in the shared requests list, which the assertions count. @After
 * stops the server started last.
 */
package com.startapp.android.publish.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.startapp.android.publish.common.NetworkException;
import com.startapp.android.publish.common.metaData.MetaDataRequest;
import com.startapp.android.publish.common.model.GetAdResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest {

    private HttpServer server;
    /**
     * Each entry is "METHOD rawQuery". The handler also uses its size to pick the status, so it
     * must be cleared before a second server is started in the same test.
     */
    private final List<String> requests = new ArrayList<>();

    // answers each request with the next status; the last one repeats
    private String serve(final String body, final int... statuses) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            // After the add, requests.size() is the 1-based number of this request, and clamping
            // to statuses.length repeats the last status. With 500, 503, 200: request 1 gets 500,
            // request 2 gets 503, request 3 and any later one get 200.
            int status = statuses[Math.min(requests.size(), statuses.length) - 1];
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Stops only the server from the latest serve call; a test that starts a second server
        // stops the first one itself.
        server.stop(0);
    }

    @Test
    public void sendRequestRetriesServerErrorsAndMapsTheAnswer() throws Exception {
        String url = serve("{\"validResponse\":false,\"errorMessage\":\"none\"}", 500, 503, 200);
        MetaDataRequest request = new MetaDataRequest(RuntimeEnvironment.getApplication(),
                MetaDataRequest.RequestReason.PERIODIC);

        GetAdResponse response = NetworkRequester.sendRequest(RuntimeEnvironment.getApplication(), url, request,
                null, GetAdResponse.class);

        // Two retries after 500 and 503, then the 200 is accepted, so exactly three requests reach
        // the server.
        assertEquals(3, requests.size());
        // The third request is a GET, and its query string carries the PERIODIC request reason.
        assertTrue(requests.get(2).startsWith("GET ") && requests.get(2).contains("PERIODIC"));
        assertFalse(response.isValidResponse());
        assertEquals("none", response.getErrorMessage());
    }

    @Test
    public void retriesStopAtTheLimitAndNotOnClientErrors() throws Exception {
        String url = serve("", 500);
        try {
            // With a limit of 2 against an always-500 server, exactly two requests are sent, and
            // the last failure is thrown as a retryable NetworkException.
            NetworkRequester.sendWithRetry(RuntimeEnvironment.getApplication(), url, null, null, 2, 0);
            fail();
        } catch (NetworkException e) {
            assertTrue(e.isRetryable());
        }
        assertEquals(2, requests.size());

        // Clearing restarts the status index at the first entry, and stopping the old server frees
        // it before the field is overwritten by the new one.
        requests.clear();
        server.stop(0);
        url = serve("", 404);
        try {
            NetworkRequester.sendSimpleRequest(RuntimeEnvironment.getApplication(), url, null);
            fail();
        } catch (NetworkException e) {
            // A 404 is reported as not retryable and sent only once.
            assertFalse(e.isRetryable());
        }
        assertEquals(1, requests.size());
    }
}
