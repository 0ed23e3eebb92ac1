package com.inmobi.commons.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncNetworkTaskTest {

    @Test
    public void getSendsItsParamsInTheQueryAndARedirectIsAnError() throws Exception {
        com.inmobi.commons.a.a.a((Context) null);
        com.inmobi.commons.a.a.a(RuntimeEnvironment.getApplication(), "acc-10");
        final List<String> queries = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            boolean redirect = exchange.getRequestURI().getPath().equals("/moved");
            byte[] out = "ok".getBytes("UTF-8");
            if (redirect) {
                exchange.getResponseHeaders().add("Location", "/");
            }
            exchange.sendResponseHeaders(redirect ? 303 : 200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetworkRequest request = new NetworkRequest(NetworkRequest.RequestType.GET, base + "/", false, null);
            request.addPostParams(Collections.singletonMap("k", "v w"));
            NetworkResponse response = new SyncNetworkTask(request).execute();
            assertFalse(response.isError());
            assertEquals("ok", response.getResponse());
            assertEquals("k=v w", queries.get(0));

            NetworkRequest moved = new NetworkRequest(NetworkRequest.RequestType.GET, base + "/moved", false, null);
            moved.setFollowRedirects(false);
            response = new SyncNetworkTask(moved).execute();
            assertTrue(response.isError());
            assertEquals(NetworkError.ErrorCode.HTTP_SEE_OTHER, response.getError().getErrorCode());

            // the hidden default URL "" is no URL: the request fails with an unknown error
            response = new SyncNetworkTask(new NetworkRequest(NetworkRequest.RequestType.POST, "", true, null)).execute();
            assertEquals(NetworkError.ErrorCode.UNKNOWN_ERROR, response.getError().getErrorCode());
        } finally {
            server.stop(0);
        }
    }
}
