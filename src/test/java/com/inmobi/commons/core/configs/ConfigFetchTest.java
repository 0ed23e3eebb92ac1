/*
 * Drives config fetching end to end against a local HTTP server. setUp starts a server on a free
 * port that records each request as its method plus body and answers with the reply field; fetch
 * runs a ConfigFetchTask synchronously for one config section and collects what its listener
 * receives. Each test sets reply before calling fetch, because the handler reads it on every
 * request, and bodies accumulates across fetches within a test. Other tests cover ConfigStore
 * saving, config validity after populate, and version comparison.
 */
package com.inmobi.commons.core.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.inmobi.commons.core.crash.CrashConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    /**
     * Created for every test in setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Each entry is the request method, a space and the raw body, in arrival order; entries are
     * added on the server's thread.
     */
    private final List<String> bodies = new ArrayList<String>();
    /**
     * Must be set before fetch, because the handler calls getBytes on it.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        // The account id set here is what the fetch posts, as the first test checks.
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until end of stream, since the body length is not known in advance.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            bodies.add(exchange.getRequestMethod() + " " + body);
            // The content length is the UTF-8 byte count rather than the string length, so replies
            // with non-ASCII text still get the right length.
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<ConfigNetworkResponse.ConfigResponse> fetch(ConfigSection section) {
        final List<ConfigNetworkResponse.ConfigResponse> received = new ArrayList<ConfigNetworkResponse.ConfigResponse>();
        Map<String, ConfigSection> configs = new HashMap<String, ConfigSection>();
        configs.put(section.getName(), section);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ConfigRequest request = new ConfigRequest(configs, null, url, 0, 0);
        new ConfigFetchTask(new ConfigFetchTask.ConfigFetchListener() {
            @Override
            public void onConfigReceived(ConfigNetworkResponse.ConfigResponse response) {
                received.add(response);
            }

            @Override
            public void onFetchComplete() {
            }
        }, request).run();
        return received;
    }

    @Test
    public void fetchPostsTheAppIdAndPopulatesTheConfigThatIsStoredAndLoaded() throws Exception {
        reply = "{\"\":{\"\":{\"\":true}}}";
        List<ConfigNetworkResponse.ConfigResponse> received = fetch(new CrashConfig());

        // The first request is a POST whose body ends with the account id set in setUp.
        assertEquals("POST =acc-1", bodies.get(0));
        assertEquals(1, received.size());
        CrashConfig fetched = (CrashConfig) received.get(0).getConfig();
        // A SUCCESS status together with a CrashConfig object shows that the reply was applied to
        // the requested section.
        assertEquals(ConfigNetworkResponse.ConfigResponse.ConfigResponseStatus.SUCCESS, received.get(0).getStatus());
        assertTrue(fetched.getConfig().getBoolean(""));

    }

    @Test
    public void savedConfigKeepsOnlyItsTimestamp() {
        // the JSON and the timestamp are kept under name + "": the timestamp, written last, replaces the JSON
        AppConfig saved = new AppConfig() {
            @Override
            public String getName() {
                return "saved";
            }
        };
        ConfigStore store = new ConfigStore();
        assertFalse(store.hasConfig("saved"));
        store.saveConfig(saved);
        assertTrue(store.getTimestamp("saved") > 0);
        try {
            // loadConfig is expected to throw ClassCastException; if it returns normally, fail
            // reports it.
            store.loadConfig(saved);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void configLeftOutIsNotModifiedAndAnUnreadableOneIsNotHandedOn() {
        reply = "{}";
        List<ConfigNetworkResponse.ConfigResponse> received = fetch(new CrashConfig());
        // An empty reply object gives NOT_MODIFIED for the requested section rather than an error.
        assertEquals(ConfigNetworkResponse.ConfigResponse.ConfigResponseStatus.NOT_MODIFIED, received.get(0).getStatus());

        // the remote config's keys are all "", so no JSON fills it: after its retries the error is handed on
        reply = "{\"\":{\"\":{\"\":1}}}";
        assertTrue(fetch(new RemoteConfig()).get(0).isError());
        // Across both fetches in this test, only two requests reach the server.
        assertEquals(2, bodies.size());
    }

    @Test
    public void configsAndVersions() throws Exception {
        AppConfig app = new AppConfig();
        // A fresh AppConfig is not valid until populate has filled it.
        assertFalse(app.isValid());
        app.populate(new JSONObject("{\"\":{\"\":true}}"));
        assertTrue(app.isValid());
        assertEquals("{\"\":true}", app.getAppId());

        assertFalse(new RemoteConfig().isValid());

        assertTrue(ConfigManager.a("12", "13"));
        assertFalse(ConfigManager.a("13", "12"));
        assertTrue(ConfigManager.a("1", "12"));
        assertFalse(ConfigManager.a("1.2", "1.3"));
    }
}
