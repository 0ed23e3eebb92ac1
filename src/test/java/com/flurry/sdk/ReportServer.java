/*
 * Lets tests capture what ReportSender posts. The handler reads each request body fully, queues
 * it, and answers 200 with no body. nextBody hands the bodies out in arrival order, waiting up to
 * 10 seconds each time. Port 0 lets the system pick a free port, which url() reads back, and close
 * stops the server at once, so tests open it in try-with-resources.
 */
package com.flurry.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Test helper: a local HTTP server on 127.0.0.1 that keeps the bodies it is sent.
final class ReportServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * The handler runs on the server's own threads, so bodies go through a thread-safe queue to
     * the test thread.
     */
    private final BlockingQueue<byte[]> bodies = new LinkedBlockingQueue<>();

    ReportServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            InputStream input = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            input.transferTo(body);
            this.bodies.add(body.toByteArray());
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        this.server.start();
    }

    String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    }

    byte[] nextBody() throws InterruptedException {
        // Returns null when nothing arrives within 10 seconds, which is why callers assert the
        // body is not null.
        return this.bodies.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        this.server.stop(0);
    }
}
