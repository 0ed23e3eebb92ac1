/*
 * Downloads one ad asset with a blocking GET, saves the body to a file in the SDK files directory
 * and reports the result to a listener. The public a(AssetDownload) runs the whole path on the
 * calling thread: the request, timing, metrics, then a write to a file whose name comes from the
 * URL, so the same URL always maps to the same file. Results reach the caller only through the two
 * Listener callbacks: the four-argument one after a good write, the two-argument one for any
 * failure.
 */
package com.inmobi.ads.a;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.inmobi.ads.AssetDownload;
import com.inmobi.commons.core.d.ExceptionEvent;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.network.SyncNetworkTask;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.signals.SignalsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AssetDownloader {

    private static final String a_4                = AssetDownloader.class.getSimpleName();

    /**
     * May be null; every callback site checks it, so a download without a listener still writes
     * its file.
     */
    private Listener b;
    /**
     * Handed back unchanged with every callback.
     */
    private String c_3;

    public AssetDownloader(final Listener callback, final String tag) {
        this.b = callback;
        this.c_3 = tag;
    }

    /**
     * Runs synchronously on the caller's thread. The outer catch turns any unexpected exception
     * into the failure callback, such as the one thrown when no SDK context is held and the file
     * path is built.
     */
    public void a(@NonNull final AssetDownload ca) {
        try {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.spu("") + ca.getUrl() + NativeBridge.spu(""));

            // elapsedRealtime is monotonic, so the measured duration is not skewed by wall-clock
            // changes during the request.
            long requestStartTime = SystemClock.elapsedRealtime();

            NetworkRequest request = new NetworkRequest(NetworkRequest.RequestType.GET, ca.getUrl(), false, null);
            request.setFollowRedirects(false);
            NetworkResponse response = new SyncNetworkTask(request).execute();

            long timeTakenInMillis = SystemClock.elapsedRealtime() - requestStartTime;
            // Stored before the error check, so failed downloads also carry their time.
            ca.setDownloadMillis(timeTakenInMillis);
            // Metrics have their own try, so a failure there is logged and posted but does not
            // stop the asset from being saved.
            try {
                SignalsManager.getInstance().recordRequestSize(request.getRequestSize());
                SignalsManager.getInstance().recordResponseSize(response.getResponseSize());
                SignalsManager.getInstance().recordNetworkTime(timeTakenInMillis);
            } catch (Exception e) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.spu("") + e.getMessage());
                EventDispatcher.getInstance().postEvent(new ExceptionEvent(e));
            }

            // An error response never touches the file system.
            if (response.isError()) {
                if (this.b != null) {
                    b.a(ca, c_3);
                }
                return;
            }

            // Building the path also creates the SDK files directory if it is missing.
            final File f = a(ca.getUrl());
            BufferedOutputStream bos = null;
            boolean isError = false;
            try {
                // FileOutputStream truncates an existing file, so downloading the same URL again
                // replaces the earlier bytes.
                bos = new BufferedOutputStream(new FileOutputStream(f));
                bos.write(response.getResponseBytes());
            } catch (final IOException e) {
                isError = true;
                Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, e.getMessage());
                EventDispatcher.getInstance().postEvent(new ExceptionEvent(e));
            } finally {
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, e.getMessage());
                    }
                }
                if (this.b != null) {
                    if (isError) {
                        Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.spu(""));
                        b.a(ca, c_3);
                    } else {
                        Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.spu("") + f.getAbsolutePath());
                        b.a(response, f.getAbsolutePath(), ca, c_3);
                    }
                }
            }
        } catch (Exception e) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a_4, NativeBridge.spu("") + e.getMessage());
            if (this.b != null) {
                b.a(ca, c_3);
            }
            EventDispatcher.getInstance().postEvent(new ExceptionEvent(e));
        }
    }

    /**
     * Calls SdkContext.f() first so the directory exists, then places the file inside it; both
     * steps need a non-null SDK context.
     */
    private File a(final String key) {
        com.inmobi.commons.a.SdkContext.f();
        return new File(com.inmobi.commons.a.SdkContext.b(com.inmobi.commons.a.SdkContext.getContext()), b(key));
    }

    /**
     * Masking with 0x7fffffff clears the sign bit, so neither half adds a minus sign. For "abcd"
     * the halves "ab" and "cd" hash to 3105 and 3169, giving "31053169". An odd length puts the
     * extra character in the second half, and an empty key gives "00".
     */
    private String b(String key) {
        final int midway = key.length() / 2;

        // using the hash codes of the two halves of the key as the file name
        return String.valueOf(key.substring(0, midway).hashCode() & 0x7fffffff) + String.valueOf(key.substring(midway).hashCode() & 0x7fffffff);
    }

    /**
     * The caller passes this in to receive each download's outcome, together with the tag given to
     * the constructor.
     */
    public interface Listener {
        void a(NetworkResponse response, String fileName, final AssetDownload ca, final String tag);

        void a(final AssetDownload ca, final String tag);
    }
}
