package com.flurry.sdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// An HTTP request: g the URL, h the method, u the timeout, b the body written by c; the answer is read by d
// and handed to a (null when the request fails).
final class lh<Req, Resp> extends Task {
    private static final String TAG = lh.class.getSimpleName();

    interface a<Req, Resp> {
        void a(lh<Req, Resp> request, Resp response);
    }

    a<Req, Resp> a;
    Req b;
    StreamSerializer<Req> c;
    StreamSerializer<Resp> d;
    String g;
    lj.a h = lj.a.a;
    int u = 10000;
    int responseCode = -1;
    private final List<String[]> headers = new ArrayList<>();

    final void a(String name, String value) {
        this.headers.add(new String[]{name, value});
    }

    @Override
    public final void execute() {
        Resp response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.g).openConnection();
            connection.setConnectTimeout(this.u);
            connection.setReadTimeout(this.u);
            connection.setRequestMethod(this.h.method);
            for (String[] header : this.headers) {
                connection.addRequestProperty(header[0], header[1]);
            }
            if (this.b != null && this.c != null) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                this.c.write(output, this.b);
                output.close();
            }
            this.responseCode = connection.getResponseCode();
            if (this.responseCode >= 200 && this.responseCode < 300 && this.d != null) {
                InputStream input = connection.getInputStream();
                response = this.d.read(input);
                input.close();
            }
        } catch (Exception e) {
            Logger2.log(5, TAG, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (this.a != null) {
            this.a.a(this, response);
        }
    }
}
