/*
 * Runnable that sends one JSON payload to one network's URL and puts the outcome on a shared
 * BlockingQueue: a parsed c on success, or a LoadException on any failure. a(e, JSONObject) builds
 * and posts the request with 2-second connect and read timeouts, reads the whole body on HTTP 200
 * and parses it into c. Every other status or error becomes a LoadException. run() delivers either
 * result, so the queue's consumer must handle both types coming from the same queue of
 * Serializable.
 */
package com.appodeal.ads.d;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.request.LoadException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class d implements Runnable {

    private BlockingQueue<Serializable> a;
    private JSONObject b;
    private e c;

    public d(@NonNull BlockingQueue<Serializable> results,
      @NonNull JSONObject payload,
      @NonNull e network) {
        this.a = results;
        this.b = payload;
        this.c = network;
    }

    // posts the payload to the network's URL and parses the reply
    private c a(e network, JSONObject payload) {
        URL url;
        try {
            url = new URL(network.e());
        } catch (MalformedURLException e) {
            // A malformed URL string from the config fails here, before any connection is
            // attempted.
            throw new LoadException(NativeBridge.decode(""));
        }
        String body = NativeBridge.decode("");

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
            conn.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
            // The third header value comes from the network config's n(), which has its own
            // fallback when the key is absent.
            conn.setRequestProperty(NativeBridge.decode(""), network.n());
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod(NativeBridge.decode(""));
            conn.setDoOutput(true);

            // Opening the output stream starts the request, so every request property and the
            // method must be set above this point.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(payload.toString().getBytes(Charset.forName(NativeBridge.decode(""))));
            wr.flush();
            wr.close();

            // Only 200 counts as success; for example, 204 or 302 falls to default and throws with
            // the status code appended to the message.
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String line;
                    // readLine drops the line breaks, so the body is joined without them, which
                    // JSON parsing tolerates because breaks between tokens are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        body += line;
                    }

                    try {
                        return new c(body, network);
                    } catch (JSONException e) {
                        throw new LoadException(NativeBridge.decode("") + e.getMessage());
                    }
                default:
                    throw new LoadException(NativeBridge.decode("") + conn.getResponseCode());
            }
        } catch (LoadException e) {
            // Rethrown unchanged so the status or parse message is not replaced by the generic one
            // in the catch below.
            throw e;
        } catch (Exception e) {
            throw new LoadException(NativeBridge.decode(""));
        }
    }

    @Override
    public void run() {
        try {
            c response = a(c, b);
            // A reply that arrives after this thread was interrupted is dropped, while failures
            // are queued regardless; offer returns false on a full bounded queue, and the result
            // is then lost.
            if (response != null && !Thread.currentThread().isInterrupted()) {
                a.offer(response);
            }
        } catch (LoadException e) {
            a.offer(e);
        }
    }
}
