/*
 * Checks that the persistent cookie store mirrors its cookies into shared preferences. add stores
 * each cookie under a key made of its domain followed by its name, and keeps that key in an index
 * entry; remove deletes both. The second test sends a real request through CookieSync, so a
 * Set-Cookie header from a local server lands in the cookie manager's store and in those same
 * preferences.
 */
package com.startapp.android.publish.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    /**
     * JUnit builds a new test instance per test method, so these fields are bound to the
     * application of the test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // the store's file and keys are hidden strings: ""
    private final SharedPreferences prefs = app.getSharedPreferences("", 0);

    @Test
    public void addKeepsTheCookieAndItsKeyInPreferencesAndRemoveDropsThem() {
        PersistentCookieStore store = new PersistentCookieStore(app);
        HttpCookie cookie = new HttpCookie("sid", "42");
        cookie.setDomain("127.0.0.1");
        URI uri = URI.create("http://127.0.0.1/");

        store.add(uri, cookie);

        assertEquals("42", store.get(uri).get(0).getValue());
        assertEquals("127.0.0.1sid", prefs.getString("", null));
        assertTrue(prefs.contains("127.0.0.1sid"));

        // remove returns true for a cookie the store held, and afterwards the index entry is left
        // as an empty string rather than deleted.
        assertTrue(store.remove(uri, cookie));
        assertFalse(prefs.contains("127.0.0.1sid"));
        assertEquals("", prefs.getString("", null));
    }

    @Test
    public void cookieSyncSavesTheServersCookiesIntoTheStore() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=7; Path=/");
            // Length -1 sends the headers with no body, so the client gets only the status and the
            // Set-Cookie header.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The manager set up here is the one read back below. The preference check shows its
            // store writes through to the same preferences as PersistentCookieStore.
            CookieSync.initCookieManager(app);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Reading the status code forces the exchange to complete, so the response headers,
            // Set-Cookie included, are there for saveCookies.
            connection.getResponseCode();

            CookieSync.saveCookies(connection, url);

            HttpCookie saved = CookieSync.getCookieManager().getCookieStore().get(URI.create(url)).get(0);
            assertEquals("sid", saved.getName());
            assertEquals("7", saved.getValue());
            // The domain is taken from the saved cookie because the header sets none; the
            // preference key is still that domain followed by the name.
            assertTrue(prefs.contains(saved.getDomain() + "sid"));
        } finally {
            server.stop(0);
        }
    }
}
