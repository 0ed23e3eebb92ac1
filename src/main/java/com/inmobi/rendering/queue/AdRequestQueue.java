package com.inmobi.rendering.queue;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;

import bcegp.SXbbk;

import com.inmobi.ads.AdCacheConfig;
import com.inmobi.commons.core.configs.RemoteConfig;
import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.network.NetworkError;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.network.SyncNetworkTask;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.NetworkMonitor;
import com.inmobi.commons.core.utilities.NetworkUtils;
import com.inmobi.signals.SignalsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asynchronous ad request queue which loads from persistent storage, executes
 * the network requests, and updates or removes the persisted records. Takes
 * cache rules config into account.
 */
@VisibleForTesting
public class AdRequestQueue implements ConfigManager.ConfigListener {
    final static String TAG = AdRequestQueue.class.getSimpleName();

    private final static Object instanceLock = new Object();
    private static volatile AdRequestQueue instance;

    @VisibleForTesting
    public static AdCacheConfig.CacheRules config;

    private static ExecutorService executor;
    private static HandlerThread handlerThread;
    private static QueueHandler handler;
    private static RecordStore store;

    private static List<AdRequest> pending = new ArrayList<>();
    private static AtomicBoolean processing = new AtomicBoolean(false);

    private static final Object queueLock = new Object();

    private PowerManager powerManager;

    private boolean started = false;
    private long requestStartTime = 0;

    private final RequestListener listener = new RequestListener() {
        @Override
        public void onSuccess(AdRequest item) {
            if (item != null) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        SXbbk.spu("") + item.url + SXbbk.spu(""));
                store.delete(item);
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put(SXbbk.spu(""), item.url);
                    params.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - requestStartTime);
                    EventDispatcher.getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), params);
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("") + e.getMessage() + SXbbk.spu(""));
                }
            }
        }

        @Override
        public void onFailure(AdRequest item, NetworkError.ErrorCode errorCode) {
            if (item != null) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        SXbbk.spu("") + item.url + SXbbk.spu(""));
                recordAttempt(item);
                startProcessing();
            }
        }
    };

    /**
     * Gets the singleton instance.
     * @return the singleton instance
     */
    public static AdRequestQueue getInstance() {
        AdRequestQueue result = instance;
        if (result == null) {
            synchronized (instanceLock) {
                result = instance;
                if (result == null) {
                    instance = result = new AdRequestQueue();
                }
            }
        }
        return result;
    }

    @VisibleForTesting
    public AdRequestQueue() {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, SXbbk.spu(""));
        init();
    }

    @Override
    public void onConfigUpdated(ConfigSection configData) {
        config = ((AdCacheConfig) configData).getCacheRules();
    }

    /**
     * Starts processing the ad request queue when the network is connected.
     * Schedules network requests for prefetching or rendering, and stops
     * when the store is empty.
     * <p/>
     * If <code>processing</code> is already <code>true</code>, does nothing.
     */
    public void startProcessing() {
        try {
            if (NetworkUtils.isConnected()) {
                synchronized (queueLock) {
                    if (processing.compareAndSet(false, true)) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, SXbbk.spu(""));

                        if (null == handlerThread) {
                            handlerThread = new HandlerThread(SXbbk.spu(""));
                            handlerThread.start();
                        }

                        if (null == handler) {
                            handler = new QueueHandler(handlerThread.getLooper());
                        }

                        if (store.isEmpty()) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                    SXbbk.spu(""));
                            processing.set(false);
                            stopProcessing();
                        } else {
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") + exception.getMessage());
        }
    }

    /**
     * This method will asynchronously add the given ad request to the queue.
     *
     * @param url Complete URL with query string params for ad request
     * @param keepOffScreen pass {@code true} if the request must not be shown upon completion
     */
    public void queueRequest(final String url, final boolean keepOffScreen) {
        new Thread() {
            @Override
            public void run() {
                try {
                    RemoteConfig configRequest = new RemoteConfig();
                    ConfigManager.a().a(configRequest, null);
                    if (!configRequest.isEnabled()) {
                        AdRequest request = new AdRequest(url, keepOffScreen, false,
                                config.getMaxRetries() + 1);
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                SXbbk.spu("") + request.url + SXbbk.spu(""));
                        onConfigLoaded(request);
                    }
                } catch (Exception exception) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("") + exception.getMessage());
                }
            }
        }.start();
    }

    /**
     * This method will asynchronously add the given ad request, with the given
     * parameters, to the queue.
     *
     * @param url Complete URL with query string params for ad request
     * @param params parameters to be appended to the request
     * @param keepOffScreen pass {@code true} if the request must not be shown upon completion
     */
    public void queueRequestWithParams(final String url, final Map<String, String> params, final boolean keepOffScreen) {
        new Thread() {
            @Override
            public void run() {
                try {
                    RemoteConfig configRequest = new RemoteConfig();
                    ConfigManager.a().a(configRequest, null);
                    if (!configRequest.isEnabled()) {
                        AdRequest request = new AdRequest(url, params, keepOffScreen, false,
                                config.getMaxRetries() + 1);
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                SXbbk.spu("") + request.url + SXbbk.spu(""));
                        onConfigLoaded(request);
                    }
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("") + e.getMessage());
                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                }
            }
        }.start();
    }

    /**
     * This method will asynchronously add a background ad request to the queue.
     *
     * @param url Fully formed ad request URL with query string params
     * @param keepOffScreen Pass {@code true} if the request must not be shown upon completion
     */
    public void queueBackgroundRequest(final String url, final boolean keepOffScreen) {
        new Thread() {
            @Override
            public void run() {
                try {
                    RemoteConfig configRequest = new RemoteConfig();
                    ConfigManager.a().a(configRequest, null);
                    if (!configRequest.isEnabled()) {
                        AdRequest request = new AdRequest(url, keepOffScreen, true,
                                config.getMaxRetries() + 1);
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                SXbbk.spu("") + request.url + SXbbk.spu(""));
                        onConfigLoaded(request);
                    }
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("") + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Stops processing the ad request queue. Quits the handler thread and
     * clears the pending items.
     */
    public void stopProcessing() {
        try {
            // clear the flag first; if processing restarts before the lock is taken, the thread is left running
            processing.set(false);
            synchronized (queueLock) {
                if (!processing.get()) {
                    if (handlerThread != null) {
                        handlerThread.getLooper().quit();
                        handlerThread.interrupt();
                        handlerThread = null;
                        handler = null;
                    }

                    pending.clear();
                }
            }
        } catch (Exception exception) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") + exception.getMessage());
        }
    }

    /**
     * Records an attempt by decrementing the allowed retries and updating the timestamp.
     * The record is then updated in persistent storage.
     *
     * @param item {@link AdRequest} item to record
     */
    private void recordAttempt(AdRequest item) {
        if (item.retriesLeft > 0) {
            item.retriesLeft--;
            item.lastAttemptTime = System.currentTimeMillis();

            // decrement the retries and update the record in the store
            store.update(item);
        }
    }

    /**
     * Persists the given item and, when the device is connected, executes it
     * on the executor.
     *
     * @param item the request to execute
     */
    @VisibleForTesting
    protected void onConfigLoaded(final AdRequest item) {
        // put the new request into the persistent store, enforcing space limit
        store.insertWithLimit(item, config.getMaxItems());

        if (!NetworkUtils.isConnected()) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu(""));
            processing.set(false);
            stopProcessing();
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    requestStartTime = SystemClock.elapsedRealtime();
                    if (item.isBackground) {
                        new ResultDispatcher(listener).dispatch(item);
                    } else {
                        new NetworkFetcher(listener).execute(item);
                    }
                }
            });
        }
    }

    @VisibleForTesting
    public void init() {
        try {
            executor = Executors.newFixedThreadPool(5);

            handlerThread = new HandlerThread(SXbbk.spu(""));
            handlerThread.start();

            handler = new QueueHandler(handlerThread.getLooper());

            AdCacheConfig cacheConfig = new AdCacheConfig();
            // load config and register for its updates
            ConfigManager.a().a(cacheConfig, this);
            config = cacheConfig.getCacheRules();
            store = new RecordStore();
            powerManager = (PowerManager) com.inmobi.commons.a.SdkContext.getContext()
                    .getSystemService(SXbbk.spu(""));

            registerNetworkListeners();
        } catch (Exception exception) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") + exception.getMessage());

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void registerNetworkListeners() {
        NetworkMonitor.getInstance().addListener(SXbbk.spu(""), new NetworkMonitor.Listener() {
            @Override
            public void onNetworkChanged(boolean connected) {
                if (connected) {
                    startProcessing();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkMonitor.getInstance().addListener(SXbbk.spu(""), new NetworkMonitor.Listener() {
                @Override
                public void onNetworkChanged(boolean deviceIsIdle) {
                    if (!deviceIsIdle) {
                        startProcessing();
                    }
                }
            });
        }
    }

    /**
     * Generates the map with ad server retry metadata.
     *
     * @param item The {@link AdRequest} instance to build attempts for
     * @return The populated map, or empty map if no attempts are needed
     */
    static HashMap<String, String> buildAttemptParams(AdRequest item) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            int attempt = config.getMaxRetries() - item.retriesLeft + 1;
            if (attempt > 0) {
                result.put(SXbbk.spu(""), String.valueOf(attempt));
            }
        } catch (Exception exception) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu(""));
        }
        return result;
    }

    /**
     * Message handler implementation for polling and executing requests.
     */
    final class QueueHandler extends Handler {
        /**
         * Default <code>Looper</code> constructor.
         *
         * @param looper the associated <code>Looper</code> for this handler
         */
        public QueueHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    /**
                     * Reads items from store and starts fetching the ads for each item.
                     */
                    case 1: {
                        RemoteConfig configRequest = new RemoteConfig();
                        ConfigManager.a().a(configRequest, null);
                        if (!configRequest.isEnabled()) {
                            // read the next N items from the store
                            pending = store.getEntries(config.getMaxDepth(),
                                    config.getTimeoutSeconds());

                            if (pending.isEmpty()) {
                                if (store.isEmpty()) { // no backlog, stop processing
                                    processing.set(false);
                                } else {
                                    // items waiting till timeout, wait and retry
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    this.sendMessageDelayed(message,
                                            config.getTimeoutSeconds() * 1000);
                                }
                            } else {
                                // get first item and queue
                                AdRequest item = pending.get(0);
                                Message message = Message.obtain();
                                message.what = item.isBackground ? 3 : 2;
                                message.obj = item;
                                long elapsed = System.currentTimeMillis() - item.lastAttemptTime;
                                if (elapsed < config.getTimeoutSeconds() * 1000) {
                                    // item waiting for timeout, so wait and retry
                                    this.sendMessageDelayed(message,
                                            (config.getTimeoutSeconds() * 1000) - elapsed);
                                } else {
                                    this.sendMessage(message);
                                }
                            }
                        }
                        break;
                    }

                    /**
                     * Requests the ad from the network, and when done, removes it from the list.
                     */
                    case 2: {
                        if (!NetworkUtils.isConnected()) {
                            processing.set(false);
                            stopProcessing();
                            break;
                        }
                        // get the ad item and check its allowed retries
                        final AdRequest item = (AdRequest) msg.obj;
                        if (item.retriesLeft == 0) {
                            this.sendResultMessage(item, 1);
                        } else if (item.isExpired(config.getExpirySeconds())) {
                            this.sendResultMessage(item, 2);
                        } else {
                            int attempt = config.getMaxRetries() - item.retriesLeft + 1;
                            if (0 == attempt) {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu("") + item.url + SXbbk.spu(""));
                            } else {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu("") + attempt + SXbbk.spu("") + item.url + SXbbk.spu(""));
                            }
                            new NetworkFetcher(new RequestListener() {
                                @Override
                                public void onSuccess(AdRequest result) {
                                    sendCompleteMessage(result);
                                }

                                @Override
                                public void onFailure(AdRequest result, NetworkError.ErrorCode error) {
                                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                            SXbbk.spu("") + result.url + SXbbk.spu(""));
                                    recordAttempt(result);
                                    scheduleNextRequest(result);
                                }
                            }).execute(item);
                        }
                        break;
                    }

                    /**
                     * Dispatches the ad on the main thread, and when done, removes it from the list.
                     */
                    case 3: {
                        if (!NetworkUtils.isConnected()) {
                            processing.set(false);
                            stopProcessing();
                            break;
                        }
                        // get the ad item and check its allowed retries
                        final AdRequest item = (AdRequest) msg.obj;
                        if (item.retriesLeft == 0) {
                            this.sendResultMessage(item, 1);
                        } else if (item.isExpired(config.getExpirySeconds())) {
                            this.sendResultMessage(item, 2);
                        } else {
                            int attempt = config.getMaxRetries() - item.retriesLeft + 1;
                            if (0 == attempt) {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu("") + item.url + SXbbk.spu(""));
                            } else {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu("") + attempt + SXbbk.spu("") + item.url + SXbbk.spu(""));
                            }
                            new ResultDispatcher(new RequestListener() {
                                @Override
                                public void onSuccess(AdRequest result) {
                                    sendCompleteMessage(result);
                                }

                                @Override
                                public void onFailure(AdRequest result, NetworkError.ErrorCode error) {
                                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                            SXbbk.spu("") + result.url + SXbbk.spu(""));
                                    recordAttempt(result);
                                    scheduleNextRequest(result);
                                }
                            }).dispatch(item);
                        }
                        break;
                    }

                    /**
                     * Deletes the completed item and queues the next.
                     */
                    case 4: {
                        AdRequest item = (AdRequest) msg.obj;
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                SXbbk.spu("") + item.url + SXbbk.spu(""));

                        // remove it from persistent store
                        store.delete(item);
                        pending.remove(item);

                        if (pending.isEmpty()) {
                            // check if more available
                            if (store.isEmpty()) {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu(""));
                                processing.set(false);
                            } else { // read more items
                                msg = Message.obtain();
                                msg.what = 1;
                                this.sendMessage(msg);
                            }
                        } else {
                            // send remaining entries for processing
                            this.sendRequestMessage(pending.get(0));
                        }
                        break;
                    }

                    /**
                     * Reports an item dropped for exceeding its retries or its lifespan.
                     */
                    case 5: {
                        final AdRequest item = (AdRequest) msg.obj;

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put(SXbbk.spu(""), item.url);

                        switch (msg.arg1) {
                            case 1: {
                                params.put(SXbbk.spu(""), SXbbk.spu(""));
                                break;
                            }

                            case 2: {
                                params.put(SXbbk.spu(""), SXbbk.spu(""));
                                break;
                            }
                        }

                        try {
                            EventDispatcher.getInstance().trackEvent(SXbbk.spu(""),
                                    SXbbk.spu(""), params);
                        } catch (Exception e) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                    SXbbk.spu("") + e.getMessage() + SXbbk.spu(""));
                        }
                        // delete the dropped item and queue the next
                        this.sendCompleteMessage(item);
                        break;
                    }
                }
            } catch (Exception exception) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        SXbbk.spu("") + exception.getMessage());
            }
        }

        /**
         * Preps a new <code>Message</code> to queue the next item.
         */
        private void sendRequestMessage(AdRequest item) {
            Message message = Message.obtain();
            message.what = item.isBackground ? 3 : 2;
            message.obj = item;
            this.sendMessage(message);
        }

        /**
         * Preps a new <code>Message</code> to report a dropped item.
         */
        private void sendResultMessage(AdRequest item, int reason) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = item;
            msg.arg1 = reason;
            this.sendMessage(msg);
        }

        /**
         * Preps a new <code>Message</code> to dequeue an item.
         */
        private void sendCompleteMessage(AdRequest item) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = item;
            this.sendMessage(message);
        }

        /**
         * Given an item, finds the next item and schedules it.
         * <p/>
         * If current item is the end of the list, then wraps around.
         *
         * @param item the current item that completed processing
         */
        private void scheduleNextRequest(AdRequest item) {
            // find the next item in sequence and schedule it for processing
            int current = pending.indexOf(item);
            if (-1 != current) { // can't find item, just exit
                int index = (current == (pending.size() - 1)) ? 0 : current + 1;
                // get the next item in the list and requeue
                AdRequest next = pending.get(index);
                Message message = Message.obtain();
                message.what = next.isBackground ? 3 : 2;
                message.obj = next;

                // schedule the message based on timeout
                long elapsed = System.currentTimeMillis() - next.lastAttemptTime;
                if (elapsed < config.getTimeoutSeconds() * 1000) {
                    this.sendMessageDelayed(message, (config.getTimeoutSeconds() * 1000) - elapsed);
                } else {
                    this.sendMessage(message);
                }
            }
        }
    }

    /**
     * Dispatches requests for processing on the main thread.
     */
    final static class ResultDispatcher {
        /**
         * The callback instance.
         */
        RequestListener listener;

        /**
         * Constructs a new callback dispatcher.
         *
         * @param listener the callback instance to execute
         */
        public ResultDispatcher(RequestListener listener) {
            this.listener = listener;
        }

        /**
         * Dispatches the callbacks on the main thread looper and returns immediately.
         */
        public void dispatch(AdRequest item) {
            // initialize loading flag
            item.loading.set(false);
            // run ad load callback on main thread
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new WebViewLoadTask(this, item, handler));
        }
    }

    /**
     * Execution component for fetching and completing ad requests.
     */
    final static class NetworkFetcher {
        /**
         * The callback instance.
         */
        private RequestListener listener;

        /**
         * Constructs a new network fetcher for the given callback.
         *
         * @param listener the callback instance to execute
         */
        public NetworkFetcher(RequestListener listener) {
            this.listener = listener;
        }

        public void execute(final AdRequest item) {
            try {
                NetworkRequest request = new NetworkRequest(NetworkRequest.RequestType.GET, item.url,
                        false, null);

                // add the retries on this item
                HashMap<String, String> params = AdRequestQueue.buildAttemptParams(item);
                if (!params.isEmpty()) {
                    request.addQueryParams(params);
                }

                request.setEncrypted(false);
                request.addPostParams(item.params);
                request.setFollowRedirects(item.followRedirects);
                request.setConnectTimeout(config.getBatchSize() * 1000);
                request.setReadTimeout(config.getBatchSize() * 1000);

                long requestStartTime = SystemClock.elapsedRealtime();
                NetworkResponse response = new SyncNetworkTask(request).execute();
                try {
                    SignalsManager.getInstance().recordRequestSize(request.getRequestSize());
                    SignalsManager.getInstance().recordResponseSize(response.getResponseSize());
                    SignalsManager.getInstance().recordNetworkTime(SystemClock.elapsedRealtime() - requestStartTime);
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("") + e.getMessage());
                }
                if (response.isError()) {
                    NetworkError.ErrorCode errorCode = response.getError().getErrorCode();
                    if (!item.followRedirects && (NetworkError.ErrorCode.HTTP_SEE_OTHER == errorCode ||
                            NetworkError.ErrorCode.HTTP_MOVED_TEMP == errorCode)) {
                        // marked as success
                        listener.onSuccess(item);
                    } else {
                        listener.onFailure(item, response.getError().getErrorCode());
                    }
                } else {
                    // marked as success
                    listener.onSuccess(item);
                }
            } catch (Exception exception) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        SXbbk.spu("") + exception.getMessage());
                listener.onFailure(item,
                        new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR,
                                SXbbk.spu("")).getErrorCode());
            }
        }
    }

    /**
     * Listener interface for asynchronous fetching and load results.
     */
    interface RequestListener {
        /**
         * Reports a successful notification.
         *
         * @param item {@link AdRequest} the ad request processed
         */
        void onSuccess(AdRequest item);

        /**
         * Reports a failure notification.
         *
         * @param item            {@link AdRequest} the ad request processed
         * @param inMobiErrorCode error code for the failure
         */
        void onFailure(AdRequest item, NetworkError.ErrorCode inMobiErrorCode);
    }
}
