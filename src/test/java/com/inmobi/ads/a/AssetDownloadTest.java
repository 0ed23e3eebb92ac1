/*
 * Runs an AssetDownloader against a local HTTP server on a free port: one path serves a short
 * binary body, and the other has no handler. The listener's two callbacks collect written file
 * names and failed downloads into lists. The test checks that the saved file holds exactly the
 * served bytes and that the failing download is reported as the same object passed in. The SDK
 * context is reset and set before anything else.
 */
package com.inmobi.ads.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.inmobi.ads.AssetDownload;
import com.inmobi.commons.core.network.NetworkResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloadTest {

    @Test
    public void assetIsWrittenToTheCacheFolderOrReportedAsFailed() throws Exception {
        // The reset with null comes first so the set call below takes effect; SdkContextTest shows
        // that a second set call is otherwise ignored.
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc");
        // Port 0 binds a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // a PNG's first bytes: not UTF-8 text
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a, 0, 0, 0, 0x0d, 'I', 'H', 'D', 'R'};
        // Only /img has a handler, so a request for /none gets the server's default 404.
        server.createContext("/img", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        final List<String> files = new ArrayList<>();
        final List<AssetDownload> failed = new ArrayList<>();
        AssetDownloader downloader = new AssetDownloader(new AssetDownloader.Listener() {
            @Override
            public void a(NetworkResponse response, String fileName, AssetDownload ca, String tag) {
                files.add(fileName);
            }

            @Override
            public void a(AssetDownload ca, String tag) {
                failed.add(ca);
            }
        }, "tag");
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The lists are checked without waiting, so the test relies on the listener having
            // been called by the time each call returns.
            downloader.a(new AssetDownload(base + "/img", "ad"));
            AssetDownload missing = new AssetDownload(base + "/none", "ad");
            downloader.a(missing);

            assertEquals(1, files.size());
            // A byte-for-byte comparison catches any text decoding of the binary body.
            assertArrayEquals(png, Files.readAllBytes(new File(files.get(0)).toPath()));
            assertEquals(1, failed.size());
            // assertSame requires the failure callback to receive the very AssetDownload object
            // that was passed in.
            assertSame(missing, failed.get(0));
        } finally {
            // finally stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
