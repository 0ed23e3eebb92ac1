/*
 * Each call to load starts a new fetch of the URL on the shared ClickHandler executor and hands
 * the result back through MraidLoaderCallback on the main looper. The constructor only stores the
 * request. A finished fetch is wrapped in an AdResponse, which reads the body and headers. Any
 * exception, including a malformed URL or an I/O error, becomes onLoadFailed with the same request
 * id and ad type.
 */
package com.appodeal.ads.networks;

import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.AdResponse;
import com.appodeal.ads.utils.ClickHandler;
import com.appodeal.ads.utils.DataFetcher;

// fetches an MRAID ad from its url in the background; the callback hears on the main thread
public class MraidLoader {
    public interface MraidLoaderCallback {
        void onLoadFailed(int requestId, int adType);

        void handleResponse(AdResponse response, int requestId, int adType, String url);
    }

    private final MraidLoaderCallback callback;
    private final int requestId;
    private final int adType;
    private final String url;

    public MraidLoader(MraidLoaderCallback callback, int requestId, int adType, String url) {
        this.callback = callback;
        this.requestId = requestId;
        this.adType = adType;
        this.url = url;
    }

    public void load() {
        // The handler is created on the caller's thread but bound to the main looper, so both
        // callbacks run on the main thread whichever thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        ClickHandler.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataFetcher fetcher = new DataFetcher(url);
                    fetcher.fetch();
                    final AdResponse response = new AdResponse(fetcher);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleResponse(response, requestId, adType, url);
                        }
                    });
                } catch (Exception e) {
                    Appodeal.logException(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadFailed(requestId, adType);
                        }
                    });
                }
            }
        });
    }
}
