/*
 * Each call to start fetches the URL once on the ClickHandler executor and reports to Callback on
 * the main looper. On success the callback receives the DataFetcher itself, so the body and
 * headers are read from it on the main thread after the fetch has finished. On any exception it
 * gets onDataFailed with the same ad index and request index.
 */
package com.appodeal.ads.networks;

import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.ClickHandler;
import com.appodeal.ads.utils.DataFetcher;

// fetches a VAST document from its url in the background; the callback hears on the main thread
public class VastRequest {
    public interface Callback {
        void onDataFailed(int adIndex, int requestIndex);

        void onDataLoaded(DataFetcher fetcher, int adIndex, int requestIndex, String url);
    }

    private final Callback callback;
    private final int adIndex;
    private final int requestIndex;
    private final String url;

    public VastRequest(Callback callback, int adIndex, int requestIndex, String url) {
        this.callback = callback;
        this.adIndex = adIndex;
        this.requestIndex = requestIndex;
        this.url = url;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        ClickHandler.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Created outside the try so the success Runnable can capture it. A malformed URL
                // throws from fetch, not here, because the constructor only stores the string.
                final DataFetcher fetcher = new DataFetcher(url);
                try {
                    fetcher.fetch();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataLoaded(fetcher, adIndex, requestIndex, url);
                        }
                    });
                } catch (Exception e) {
                    Appodeal.logException(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataFailed(adIndex, requestIndex);
                        }
                    });
                }
            }
        });
    }
}
