/*
 * Performs one blocking fetch with a default, GET, HttpURLConnection and keeps the body as UTF-8
 * text. It also keeps the connection for header lookups. fetch must run off the main thread, and
 * before getData or getHeader; until then both return null.
 */
package com.appodeal.ads.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// fetches an ad's data from its url
public class DataFetcher {
    private final String url;
    private String data;
    private HttpURLConnection connection;

    public DataFetcher(String url) {
        this.url = url;
    }

    public void fetch() throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // An error status of 400 or above makes getInputStream throw IOException, so data
            // keeps its earlier value.
            data = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String getData() {
        return data;
    }

    public String getHeader(String name) {
        return connection == null ? null : connection.getHeaderField(name);
    }
}
