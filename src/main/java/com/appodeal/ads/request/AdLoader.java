/*
 * Runs one price auction for an ad request across the configured request entries. The constructor
 * checks the network list and the price floor and prepares the tracker; start hands run to a
 * shared executor only if those checks passed. run builds one request JSON per entry according to
 * adType and starts a daemon thread for each, sharing one queue. It then polls that queue until
 * every request has answered or a five-second main-thread timer sets timedOut, keeps the
 * highest-priced ad and computes its effective price. All callbacks go through a main-looper
 * Handler: what 0 carries per-response objects and errors, and what 1 carries the single final
 * result.
 */
package com.appodeal.ads.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.DisplayMetrics;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeConfig;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.d.c;
import com.appodeal.ads.d.d;
import com.appodeal.ads.d.e;
import com.appodeal.ads.d.g;
import com.appodeal.ads.d.h;
import com.appodeal.ads.frequency.SyncGate;
import com.appodeal.ads.utils.ClickHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader implements Runnable {
    private LoadCallback callback;
    private int adType = 0;
    private Context context;
    /**
     * Starts as the caller's price floor and is rewritten during the auction into the price used
     * for the winner's effective price.
     */
    private Double maxPrice;
    /**
     * Volatile because the main-thread timer writes it while the worker thread's poll loop and
     * deliverResult read it.
     */
    private volatile boolean timedOut;
    private final int stateInitial = 0;
    private final int stateLoaded = 1;
    private int placement;
    private List<e> requests;
    /**
     * Collects every c taken from the queue so deliverResult can flag the one whose network
     * matches the winner's.
     */
    private List<c> bids;
    private AdInfo topAd;
    private int screenWidth;
    private int screenHeight;
    private g networkList;
    @VisibleForTesting
    h tracker;
    /**
     * Set only in the constructor branch that passes both checks; otherwise start does nothing and
     * the other fields stay null.
     */
    private boolean ready;
    /**
     * Read and written only inside handleMessage on the main looper, so the timer message and
     * deliverResult's message cannot both reach onFinished.
     */
    private boolean resultDelivered;
    private final Handler handler;

    public AdLoader(@NonNull Context context, int adType, int placement, @NonNull g networkList, LoadCallback callback, Double price, String appKey, final boolean streamingStats) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                if (AdLoader.this.callback != null) {
                    switch (inputMessage.what) {
                        case stateInitial:
                            // Queue elements of any other type are dropped here without a
                            // callback.
                            if (inputMessage.obj instanceof c) {
                                AdLoader.this.callback.onBidReady((c) inputMessage.obj);
                            } else if (inputMessage.obj instanceof LoadException) {
                                AdLoader.this.callback.onFailed((LoadException) inputMessage.obj);
                            }
                            break;
                        case stateLoaded:
                            // Both the timeout runnable and deliverResult send what 1; whichever
                            // arrives first is delivered and the other is ignored.
                            if (!resultDelivered) {
                                resultDelivered = true;
                                if (inputMessage.obj != null && inputMessage.obj instanceof AdInfo) {
                                    AdLoader.this.callback.onFinished(AdLoader.this.placement, (AdInfo) inputMessage.obj, AdLoader.this.tracker);
                                } else {
                                    AdLoader.this.callback.onFinished(AdLoader.this.placement, null, AdLoader.this.tracker);
                                }
                                if(streamingStats) {
                                    AdLoader.this.tracker.a(AdLoader.this.context);
                                }
                            }
                            break;
                    }
                }
            }
        };
        // Both rejection branches call onFinished at once on the constructor's thread with a null
        // ad and null tracker, bypassing the Handler.
        if (networkList.b()) {
            if (callback != null)
                this.callback.onFinished(placement, null, null);
        } else if (price != null && !(price > 100d)) {
            this.context = context;
            this.adType = adType;
            this.placement = placement;
            this.networkList = networkList;
            bids = new ArrayList();
            this.maxPrice = price;
            tracker = new h();
            tracker.f();
            requests = networkList.a(adType, SyncGate.getCriteria());
            tracker.b(appKey);
            tracker.a(requests);
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            ready = true;
        } else if (callback != null)
            this.callback.onFinished(placement, null, null);
    }

    private RequestJsonBuilder buildRequest() {
        RequestJsonBuilder builder;
        try {
            // A stored id is preferred over the device id; if neither call throws, builder always
            // receives some id.
            String savedId = this.context.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE).getString(NativeBridge.decode(""), null);
            if (savedId == null) {
                savedId = AdUtils.getDeviceId(this.context);
            }
            // The request id is the id followed by the current millisecond count, for example
            // "abc" and 1234 give "abc1234".
            String requestId = savedId + System.currentTimeMillis();
            String pkgName = this.context.getPackageName();
            builder = new RequestJsonBuilder(this.context, this.maxPrice, requestId, savedId, pkgName, 2, AppodealConfig.sdkInfo);
        } catch (JSONException ex) {
            throw new LoadException(NativeBridge.decode(""));
        } catch (Exception ex) {
            throw new LoadException(NativeBridge.decode(""));
        }
        return builder;
    }

    public void start() {
        if (ready) {
            ClickHandler.executor.execute(this);
        }
    }

    @VisibleForTesting
    void deliverResult(AdInfo result) {
        Message msg;
        try {
            // After the timeout the timer has already sent a null result, so a late winner is not
            // reported or tracked here.
            if (!this.timedOut) {
                if (result != null) {
                    tracker.a(result.toJson());
                    tracker.a(result.getNetwork().c());
                }
                if (bids != null && bids.size() > 0) {
                    for (c bid : bids) {
                        // Networks are matched by comparing their c() values, so every bid from
                        // the winner's network is flagged, not just one.
                        if (result != null && bid.f().c().equals(result.getNetwork().c())) {
                            bid.a(true);
                        }
                        tracker.a(bid);
                    }
                }
                networkList.a(tracker);
                msg = handler.obtainMessage(stateLoaded, result);
                handler.sendMessage(msg);
            }
        } catch (Exception ex) {
            Appodeal.logException(ex);
            msg = handler.obtainMessage(stateLoaded, null);
            handler.sendMessage(msg);
        }
    }

    @VisibleForTesting
    String loadContent(AdInfo ad) {
        URL url;
        String content = "";
        try {
            String strUrl = ad.getTitle();
            // The ad's title field holds the content URL; an empty one skips the network call and
            // returns a fixed decoded value.
            if (strUrl.isEmpty()) {
                content = NativeBridge.decode("");
            } else {
                try {
                    url = new URL(strUrl);
                } catch (MalformedURLException ex) {
                    throw new LoadException(NativeBridge.decode(""));
                }
                content = NativeBridge.decode("");
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
                    connection.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
                    connection.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
                    connection.setRequestMethod(NativeBridge.decode(""));
                    // Only 200 and 204 are read; any other status throws with the status code
                    // appended to its message.
                    switch (connection.getResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            InputStream oStream = connection.getInputStream();
                            BufferedReader oReader = new BufferedReader(new InputStreamReader(oStream));
                            while (true) {
                                String str = oReader.readLine();
                                if (str == null) {
                                    break;
                                }
                                // readLine drops line breaks, so the lines are joined with nothing
                                // between them after the decoded prefix.
                                content += str;
                            }
                            // The ad is marked only after its body has been read completely
                            // without error.
                            ad.markAsShown();
                            break;
                        default:
                            throw new LoadException(NativeBridge.decode("") + connection.getResponseCode());
                    }
                } catch (IOException ex) {
                    throw new LoadException(NativeBridge.decode(""));
                }
            }
        } catch (Exception ex) {
            throw new LoadException(NativeBridge.decode(""));
        }
        return content;
    }

    @Override
    public void run() {
        BlockingQueue<Serializable> responses;
        RequestJsonBuilder builder;
        int responseCount = 0;
        try {
            // With nothing to request, the loader finishes at once with a null result and posts no
            // timer.
            if (requests == null || requests.isEmpty()) {
                deliverResult(null);
                return;
            }
            try {
                builder = buildRequest();
            } catch (LoadException ex) {
                Message msg_ex = handler.obtainMessage(stateInitial, ex);
                handler.sendMessage(msg_ex);
                deliverResult(null);
                return;
            }
            responses = new LinkedBlockingQueue();
            for (final e config : requests) {
                JSONObject request;
                String configPlacement = config.k();
                // adType values without a case throw here, after earlier entries' threads have
                // started; the outer catch logs it and the loader finishes with null before any
                // timer is posted.
                switch (adType) {
                    case 5:
                        request = builder.buildPlacementList(Native.adType, config.j(), config.l());
                        break;
                    case 1:
                        request = builder.buildPlacementListWithSize(config.j(), 320, 50, false);
                        break;
                    case 7:
                        request = builder.buildPlacementListWithSize(config.j(), 300, 250, false);
                        break;
                    case 2:
                        // For 2 and 4, an entry whose placement equals the decoded value gets a
                        // screen-sized request; any other placement, including null, gets a
                        // placement request built from a delay converted from milliseconds.
                        if (configPlacement != null && configPlacement.equals(NativeBridge.decode(""))) {
                            request = builder.buildPlacementListWithSize(config.j(), screenWidth, screenHeight, true);
                        } else {
                            request = builder.buildPlacementRequest(NativeConfig.delayMillis / 1000, config, true);
                        }
                        break;
                    case 3:
                        request = builder.buildPlacementListWithSize(config.j(), screenWidth, screenHeight, true);
                        break;
                    case 4:
                        if (configPlacement != null && configPlacement.equals(NativeBridge.decode(""))) {
                            request = builder.buildPlacementListWithSize(config.j(), screenWidth, screenHeight, true);
                        } else {
                            request = builder.buildPlacementRequest(VideoConfig.delayMillis / 1000, config, false);
                        }
                        break;
                    default:
                        throw new LoadException(NativeBridge.decode(""));
                }
                builder.addScaledValues(config.a(), request);
                // Every fetcher gets the same responses queue, and the poll loop below reads that
                // queue.
                d fetcher = new d(responses, request, config);
                Thread th = new Thread(fetcher, NativeBridge.decode(""));
                th.setDaemon(true);
                th.start();
                if (!tracker.g()) {
                    tracker.c(request);
                }
            }
            // Stop waiting for responses after five seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    Message msg = handler.obtainMessage(stateLoaded, null);
                    handler.sendMessage(msg);
                }
            }, 5000);
            while (!timedOut) {
                Message msg;
                try {
                    // The 100 ms poll bounds how long the loop goes without rechecking timedOut.
                    Serializable responseElement = responses.poll(100, TimeUnit.MILLISECONDS);
                    if (responseElement != null) {
                        // Every element counts as a response whatever its type, so the loop ends
                        // once the number of elements equals the number of requests.
                        responseCount++;
                        if (responseElement instanceof c) {
                            bids.add((c) responseElement);
                            // Keep the highest bid; maxPrice follows the runner-up price
                            for (AdGroup unit : ((c) responseElement).b()) {
                                for (AdInfo ad : unit.getAds()) {
                                    if (topAd == null) {
                                        // Only the first qualifying ad is compared against the
                                        // floor scaled by its network's a() multiplier. With floor
                                        // 1.0 and multiplier 0.5, an ad at 0.6 wins and maxPrice
                                        // becomes 0.5; a later 0.8 takes over and maxPrice becomes
                                        // 0.6; then a 0.7 loses and raises maxPrice to 0.7.
                                        if (ad.getPrice() > maxPrice * ad.getNetwork().a()) {
                                            topAd = ad;
                                            maxPrice *= ad.getNetwork().a();
                                        } else {
                                            tracker.a(ad);
                                        }
                                    } else {
                                        if (topAd.getPrice() < ad.getPrice()) {
                                            maxPrice = topAd.getPrice();
                                            tracker.a(topAd);
                                            topAd = ad;
                                        } else if (topAd.getPrice() > ad.getPrice()) {
                                            tracker.a(ad);
                                            if (maxPrice < ad.getPrice()) {
                                                maxPrice = ad.getPrice();
                                            }
                                        } else {
                                            tracker.a(ad);
                                        }
                                    }
                                }
                            }
                        }
                        msg = handler.obtainMessage(stateInitial, responseElement);
                        handler.sendMessage(msg);
                        if (responseCount >= requests.size()) {
                            break;
                        }
                    }
                } catch (InterruptedException iEx) {
                    // An interrupt ends the waiting early and the auction result is settled from
                    // the responses received so far.
                    break;
                }
            }
            try {
                if (topAd != null) {
                    tracker.a(topAd);
                    // In the example above the winner's effective price is 0.7 + 0.01 = 0.71.
                    topAd.setEffectivePrice(maxPrice + 0.01f);
                    topAd.resolveTitle();
                    if(topAd.getContent().isEmpty()) {
                        // Content is fetched only when the winner carries none; a fetch failure is
                        // reported through onFailed and the loader then finishes with null.
                        String content = loadContent(topAd);
                        topAd.setContent(content);
                    }
                    topAd.resolveContent();
                    deliverResult(topAd);
                    return;
                }
            } catch (LoadException ex) {
                Message msg = handler.obtainMessage(stateInitial, ex);
                handler.sendMessage(msg);
            }
        } catch (Exception ex) {
            Appodeal.logException(ex);
        }
        // Reached when there is no winner, when a LoadException was reported, or after any other
        // exception was logged.
        deliverResult(null);
    }

    /**
     * onBidReady and onFailed may fire once per response or error; onFinished fires once per
     * loader, through the Handler or directly from the constructor.
     */
    public interface LoadCallback {
        void onBidReady(c response);
        void onFailed(LoadException ex);
        void onFinished(int placement, AdInfo ad, h tracker);
    }
}
