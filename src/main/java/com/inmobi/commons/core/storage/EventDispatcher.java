/*
 * Buffers telemetry events on a dedicated handler thread, filters them by per-event config, keeps
 * per-event and per-category counts, writes them to an EventStore and uploads batches by HTTP
 * POST. Callers go through trackEvent and postEvent, which queue message 0; the CacheHandler then
 * runs processEvent, which either counts and stores the event or logs it as dropped. Uploads run
 * as a small state machine on the same looper: message 1 starts a flush guarded by an
 * AtomicBoolean, 2 sends the prepared payload, 3 ends the flush and schedules the next one, and 4
 * saves counts and pending events and then stops the thread. start() must run before events are
 * posted, because postEvent discards events while handler is null. Shared state is the static
 * config and eventConfigs map, pendingEvents under listLock and eventCounts under cacheLock.
 */
package com.inmobi.commons.core.storage;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import app.bootstrap.SXbbk;

import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.crash.CrashReport;
import com.inmobi.commons.core.network.SyncNetworkTask;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.utilities.NetworkMonitor;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that also registers as a ConfigListener, so the static config is swapped whenever an
 * updated section arrives.
 */
public class EventDispatcher implements com.inmobi.commons.core.configs.ConfigManager.ConfigListener {

    /**
     * Guards eventCounts in countEvent and flushCounts.
     */
    private final Object cacheLock;
    /**
     * Guards creating and tearing down handlerThread and handler in start and quitThread.
     */
    private final Object threadLock;
    /**
     * Guards pendingEvents while storeEvent appends to it and persistPending drains it.
     */
    private final Object listLock;
    private static final String tag = EventDispatcher.class.getSimpleName();
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile EventDispatcher instance;
    private static final Object instanceLock = new Object();
    /**
     * Set in start and reset in quitThread, so calling start after stop builds a new thread.
     */
    private static boolean threadStarted = false;
    /**
     * Keyed by event key; static but recreated in the constructor, which getInstance runs once.
     */
    private static Map<java.lang.String, com.inmobi.commons.core.d.EventConfig> eventConfigs;
    /**
     * Replaced whole by onConfigUpdated; CacheHandler copies its values in refreshSettings.
     */
    private static com.inmobi.commons.core.d.TelemetryConfig config;
    /**
     * Events waiting to be written together; flushed to the store once the list reaches config.i()
     * entries.
     */
    private java.util.List<CacheEntry> pendingEvents;
    /**
     * Counts keyed by buildKey(event, category).
     */
    private Map<String, Integer> eventCounts;
    /**
     * Last known connectivity; the network listener compares against it to spot an offline to
     * online change.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean online = new java.util.concurrent.atomic.AtomicBoolean(false);
    private HandlerThread handlerThread;
    private CacheHandler handler;
    private static final Random random = new Random(System.currentTimeMillis());

    private EventDispatcher() {
        this.cacheLock = new Object();
        this.threadLock = new Object();
        this.listLock = new Object();
        this.pendingEvents = new ArrayList<CacheEntry>();
        eventConfigs = new HashMap<java.lang.String, com.inmobi.commons.core.d.EventConfig>();
        this.eventCounts = new HashMap<String, Integer>();
        EventDispatcher.config = new com.inmobi.commons.core.d.TelemetryConfig();

        // Seeding with the current state means the first callback only schedules an upload on a
        // real change.
        EventDispatcher.online.set(NetworkUtils.isConnected());
        // Registers for updates first, then stores the config's own entry from config.n() under
        // its name; putConfig substitutes a fallback if that is null.
        com.inmobi.commons.core.configs.ConfigManager.a().a(EventDispatcher.config, this);
        putConfig(EventDispatcher.config.getName(), EventDispatcher.config.n());

        NetworkMonitor.Listener networkListener = new NetworkMonitor.Listener() {
            @Override
            public void onNetworkChanged(boolean connected) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + connected);
                // Only a change from offline to online schedules an upload, 60 seconds out, and
                // only when SdkContext has a context; online is updated afterwards so repeated
                // connected callbacks do not schedule again.
                if (connected && !EventDispatcher.online.get()) {
                    if (com.inmobi.commons.a.SdkContext.hasContext()) {
                        getInstance().scheduleUpload(60);
                    }
                }

                EventDispatcher.online.set(connected);
            }
        };
        NetworkMonitor.getInstance().addListener(SXbbk.spu(""), networkListener);
    }

    /**
     * Double-checked locking: the volatile field is read once into a local, then rechecked under
     * instanceLock so only one constructor ever runs.
     */
    public static EventDispatcher getInstance() {
        EventDispatcher result = instance;
        if (null == result) {
            synchronized (instanceLock) {
                result = instance;
                if (result == null) {
                    result = new EventDispatcher();
                    instance = result;
                }
            }
        }

        return result;
    }

    @Override
    public void onConfigUpdated(ConfigSection configSection) {
        // The cast throws ClassCastException if a section of another type is delivered.
        config = (com.inmobi.commons.core.d.TelemetryConfig) configSection;
    }


    /**
     * Builds an EventConfig from the JSON with config.n() as a third argument and replaces any
     * earlier entry for event.
     */
    public final void loadConfig(String event, JSONObject config) {
        com.inmobi.commons.core.d.EventConfig samplingConfig = new com.inmobi.commons.core.d.EventConfig(event, config, EventDispatcher.config.n());
        putConfig(event, samplingConfig);
    }


    /**
     * Null or blank event names are logged and ignored; a null config is replaced by an
     * EventConfig built from null JSON.
     */
    private void putConfig(String event, com.inmobi.commons.core.d.EventConfig config) {

        if (event == null || event.trim().equals(SXbbk.spu(""))) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
        } else {

            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + event);

            if (config != null) {
                eventConfigs.put(event, config);
            } else {
                eventConfigs.put(event, new com.inmobi.commons.core.d.EventConfig(event, null, EventDispatcher.config.n()));
            }
        }
    }

    @Nullable
    com.inmobi.commons.core.d.EventConfig getConfig(String event) {
        com.inmobi.commons.core.d.EventConfig config = null;

        if (event == null || event.trim().equals(SXbbk.spu(""))) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
        } else {
            config = eventConfigs.get(event);
        }

        return config;
    }



    /**
     * Copies each payload entry into a JSONObject using the key's toString; if JSON building fails
     * the entry is still posted, only without payload. Every exception is caught and logged, so
     * callers never see one.
     */
    public void trackEvent(String key, String category, Map<String, Object> payload) {
        try {
            CacheEntry entry = new CacheEntry(key, category);

            if (payload != null && !payload.isEmpty()) {
                try {
                    JSONObject json = new JSONObject();
                    Iterator<Map.Entry<String, Object>> it = payload.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, Object> pair = it.next();
                        json.put(pair.getKey().toString(), pair.getValue());
                    }

                    entry.setPayload(json.toString());
                } catch (org.json.JSONException e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + category + SXbbk.spu("") + e);
                }
            }

            EventDispatcher.getInstance().postEvent(entry);
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + ex.getMessage() + SXbbk.spu(""));
        }

    }

    /**
     * Queues message 0 for the handler thread; while handler is null (before start or after
     * quitThread) the event is discarded.
     */
    public void postEvent(CacheEntry event) {
        try {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = event;
                handler.sendMessage(msg);
            }
        } catch (java.lang.Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + e.getMessage() + SXbbk.spu(""));
        }
    }

    /**
     * Runs on the handler thread; an event is kept only when a config exists, config.b() and
     * this.config.f() are both true, and for an ExceptionEvent ExceptionReporting.isAllowed() also
     * holds.
     */
    private void processEvent(CacheEntry event) {
        com.inmobi.commons.core.d.EventConfig config = this.findConfig(event);

        if (config != null && config.b() && this.config.f()) {
            if (event instanceof com.inmobi.commons.core.d.ExceptionEvent && !ExceptionReporting.isAllowed()) {
                return;
            }

            // Counting happens before storing and regardless of whether persistPending later drops
            // the event for lack of room.
            countIfEnabled(event);
            storeEvent(event);
        } else {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + event.getKey() + SXbbk.spu("") + event.getCategory() + SXbbk.spu("") + config);
        }
    }

    /**
     * Counts only when the event's config has a rule for its category and rule.b() is true.
     */
    private void countIfEnabled(CacheEntry event) {
        com.inmobi.commons.core.d.EventConfig.Rule rule = findRule(event);

        if (rule != null && rule.b()) {
            countEvent(event);
        }
    }

    private void storeEvent(CacheEntry event) {
        if (event instanceof CrashReport) {
            //crash reports are stored right away
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
            com.inmobi.commons.core.d.EventStore store = new com.inmobi.commons.core.d.EventStore();
            store.a(event);
        } else {
            // Non-crash events wait in pendingEvents; the value read here is the list size that
            // triggers a write.
            int threadCount = this.config.i();

            synchronized (this.listLock) {
                this.pendingEvents.add(event);
            }

            // With config.i() at 5, the fifth buffered event triggers persistPending and then the
            // capacity check.
            if (this.pendingEvents.size() >= threadCount) {
                persistPending(); //try writing to disk
                com.inmobi.commons.core.d.EventStore store = new com.inmobi.commons.core.d.EventStore();
                int storeSize = store.c();
                int maxStoredEvents = this.config.m();

                Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + storeSize + SXbbk.spu("") + maxStoredEvents);

                //if we are using 75% of capacity, try flushing
                if (storeSize > ((maxStoredEvents * 3) / 4)) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    flushNow();
                }
            }
        }
    }

    /**
     * Writes pendingEvents without letting the store exceed config.m() rows; events that do not
     * fit are dropped.
     */
    private void persistPending() {
        synchronized (this.listLock) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + this.pendingEvents.toString() + SXbbk.spu(""));

            com.inmobi.commons.core.d.EventStore store = new com.inmobi.commons.core.d.EventStore();
            int maxStoredEvents = this.config.m();
            int storeSize = store.c();

            // Example: capacity 100, 95 stored, 8 pending gives 8 + 95 - 100 = 3, an overflow, so
            // remainingCapacity is 5 and only the first five pending events are written.
            if (this.pendingEvents.size() + storeSize - maxStoredEvents <= 0) {
                //no overflow
                store.a(this.pendingEvents);
            } else {
                //overflow; only store events for the remaining capacity

                int remainingCapacity = maxStoredEvents - storeSize;

                if (remainingCapacity <= 0) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                } else {
                    // remainingCapacity is below pendingEvents.size() in this branch, so subList
                    // stays in range.
                    store.a(this.pendingEvents.subList(0, remainingCapacity));

                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + remainingCapacity + SXbbk.spu(""));
                }
            }

            // The list is cleared in every branch, including when nothing fit.
            this.pendingEvents.clear();
        }
    }

    @Nullable
    private com.inmobi.commons.core.d.EventConfig findConfig(CacheEntry event) {
        return getInstance().getConfig(event.getKey());
    }

    @Nullable
    private com.inmobi.commons.core.d.EventConfig.Rule findRule(CacheEntry event) {
        com.inmobi.commons.core.d.EventConfig.Rule rule = null;
        com.inmobi.commons.core.d.EventConfig config = findConfig(event);

        if (config == null) {
            return rule;
        }

        rule = config.getRule(event.getCategory());

        return rule;
    }

    private void flushNow() {
        scheduleUpload(0);
    }

    /**
     * delay is in seconds, e.g. 60 becomes 60000 ms; with no context, no connection or no handler
     * nothing is scheduled.
     */
    private void scheduleUpload(int delay) {
        if (com.inmobi.commons.a.SdkContext.hasContext() && NetworkUtils.isConnected()) {

            if (handler != null) {
                if (delay > 0) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + delay + SXbbk.spu(""));
                    handler.sendEmptyMessageDelayed(1, delay * 1000);
                } else {
                    // Lets flush all ready now
                    handler.sendEmptyMessage(1);
                }
            }
        } else {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
        }
    }

    /**
     * Builds the handler thread only once, but every call requests an immediate flush.
     */
    public synchronized void start() {
        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));

        synchronized (this.threadLock) {
            if (!threadStarted) {
                threadStarted = true;
                handlerThread = new HandlerThread(SXbbk.spu(""));
                handlerThread.start();
                handler = new CacheHandler(handlerThread.getLooper());
            }
        }

        getInstance().flushNow();
    }

    /**
     * Teardown runs as message 4 so messages already queued are handled before the thread quits.
     */
    public synchronized void stop() {
        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));

        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }


    /**
     * The null check makes repeated calls harmless; nulling handler turns postEvent and
     * scheduleUpload into no-ops until start runs again.
     */
    private void quitThread() {
        synchronized (threadLock) {
            if (handlerThread == null) {
                // Cleaning of resources has already been invoked.
            } else {
                Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                handlerThread.getLooper().quit();
                handlerThread.interrupt();
                handlerThread = null;
                handler = null;
                threadStarted = false;
            }
        }
    }

    /**
     * Called on the handler thread from countIfEnabled; a key's first sighting stores 1, later
     * ones add 1.
     */
    void countEvent(CacheEntry event) {
        String eventName = event.getKey();
        String category = event.getCategory();

        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + category + SXbbk.spu("") + eventName);

        String key = buildKey(eventName, category);

        synchronized (this.cacheLock) {
            if (eventCounts.containsKey(key)) {
                int val = eventCounts.get(key);
                eventCounts.put(key, val + 1);
            } else {
                eventCounts.put(key, 1);
            }
        }
    }

    /**
     * splitKey undoes this join in flushCounts, which reads only the first two parts, so names
     * must not contain the separator; String.split treats it as a regular expression.
     */
    private String buildKey(String event, String category) {
        return event + SXbbk.spu("") + category;
    }

    private String[] splitKey(String key) {
        return key.split(SXbbk.spu(""));
    }

    /**
     * Under cacheLock, calls store.b(), writes each count as a JSON object through store.a(event,
     * category, json), then empties eventCounts so counting restarts from zero.
     */
    private void flushCounts() {
        synchronized (this.cacheLock) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));

            com.inmobi.commons.core.d.EventStore store = new com.inmobi.commons.core.d.EventStore();
            store.b();

            Iterator<Map.Entry<String, Integer>> it = eventCounts.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                String[] keys = splitKey(entry.getKey());

                try {
                    JSONObject obj = new JSONObject();
                    obj.put(SXbbk.spu(""), entry.getValue());
                    store.a(keys[0], keys[1], obj.toString());
                } catch (JSONException e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                }
            }

            eventCounts.clear();
        }
    }


    /**
     * Runs on handlerThread's looper; its batch fields are touched only from handleMessage and the
     * methods it calls, so they need no lock.
     */
    private final class CacheHandler extends Handler {
        /**
         * True from the start of a flush until message 3 or a retry clears it; blocks overlapping
         * flushes.
         */
        private AtomicBoolean flushing = new AtomicBoolean(false);
        /**
         * Consecutive failed sends of the current batch; reset once it passes maxFailures.
         */
        private int failureCount = 0;
        /**
         * Batch loaded from the store; kept across retries so the same events are resent.
         */
        private List<CacheEntry> storedEvents = new ArrayList<CacheEntry>();
        /**
         * Serialized batch; while non-null, prepareBatch reuses it instead of rebuilding from
         * storedEvents.
         */
        private String payload = null;
        private boolean fromStore;
        private com.inmobi.commons.core.d.EventStore store;

        // Populated upon init
        private int maxEvents;
        private String url;
        private int flushIntervalMs;
        private int retryIntervalMs;
        private int maxFailures;

        /**
         * Settings are read here so the fields are valid before the first message.
         */
        public CacheHandler(Looper looper) {
            super(looper);
            refreshSettings();
        }

        private void refreshSettings() {
            maxEvents = config.j();
            url = config.g();
            // Config values are in seconds and converted to milliseconds for
            // sendEmptyMessageDelayed.
            flushIntervalMs = config.l() * 1000; // minimum time between a flush attempt and the next
            retryIntervalMs = config.h() * 1000; // retry interval in case of failure
            maxFailures = config.k(); // number of times to retry a flush in case of failure
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        CacheEntry event = (CacheEntry) msg.obj;
                        processEvent(event);
                    } catch (Exception e) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    }
                    break;
                case 1:
                    try {
                        // Drop pending flush requests
                        removeMessages(1);

                        // compareAndSet lets only one flush proceed until flushing is cleared.
                        if (flushing.compareAndSet(false, true)) {
                            if (com.inmobi.commons.a.SdkContext.hasContext() && NetworkUtils.isConnected()) {
                                // Settings are reread on every flush so config updates take
                                // effect.
                                refreshSettings();
                                prepareBatch();
                            } else {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                                flushing.set(false);
                            }
                        }
                    } catch (java.lang.Exception e) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    }
                    break;
                case 2:
                    try {
                        sendBatch();
                    } catch (java.lang.Exception e) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    }
                    break;
                case 3:
                    try {
                        // Ends a flush and schedules the next one, so uploads repeat every
                        // flushIntervalMs while the thread runs.
                        flushing.set(false);
                        sendEmptyMessageDelayed(1, flushIntervalMs);
                    } catch (java.lang.Exception e) {
                    }
                    break;
                case 4:
                    // Counts and pending events are saved before the looper quits, since no
                    // message runs afterwards.
                    try {
                        getInstance().flushCounts();
                        getInstance().persistPending();
                        getInstance().quitThread();
                    } catch (java.lang.Exception e) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    }
                    break;
            }
        }

        /**
         * Calls store.a(retentionPeriod) first; rows from store.a() take precedence, otherwise up
         * to maxEvents stored events are loaded if no payload is pending. With nothing to send,
         * message 3 ends the flush without a request.
         */
        private void prepareBatch() {
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));

            store = new com.inmobi.commons.core.d.EventStore();

            long retentionPeriod = EventDispatcher.config.e();
            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + retentionPeriod);
            store.a(retentionPeriod);
            List<ContentValues> events = store.a();
            if (events.size() > 0) {
                fromStore = true;
                payload = toJsonRows(events);
            } else if ((payload == null || payload.length() == 0) && (payload == null || payload.equals(SXbbk.spu("")))) {
                fromStore = false;
                // storedEvents is reloaded only when empty, keeping a failed batch for the retry.
                if (storedEvents.isEmpty()) {
                    storedEvents = store.a(maxEvents);
                }
                if (storedEvents.isEmpty()) { // No events available to process
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu(""));
                    sendEmptyMessage(3);
                    return;
                }
                payload = toJsonEvents(storedEvents);
            }

            this.sendEmptyMessage(2);
        }

        /**
         * Sends synchronously on the handler thread, so other messages wait until the response
         * returns.
         */
        private void sendBatch() {
            com.inmobi.commons.core.utilities.uid.IdConfig uidConfig = new com.inmobi.commons.core.utilities.uid.IdConfig(config.getSettings().getFlags());

            NetworkRequest request = new NetworkRequest(NetworkRequest.RequestType.POST, url, true, uidConfig);
            Map<String, String> body = new HashMap<String, String>();
            if (fromStore) {
                body.put(SXbbk.spu(""), payload);
            } else {
                body.put(SXbbk.spu(""), payload);
            }

            Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + payload);

            request.setRequestParams(body);

            long timeStampBefore = SystemClock.elapsedRealtime();
            SyncNetworkTask client = new SyncNetworkTask(request);
            NetworkResponse response = client.execute();

            // Example with maxFailures 3: failures one to three each retry after retryIntervalMs,
            // the fourth exceeds the limit and the batch is dropped, so at most four sends per
            // batch.
            if (response.isError()) { // errors
                failureCount++;
                if (failureCount > maxFailures) {
                    failureCount = 0;
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + response.getResponse() + SXbbk.spu(""));
                    // Clearing the batch makes the next flush load fresh events.
                    storedEvents.clear();
                    payload = null;
                    sendEmptyMessage(3);
                } else {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + response.getResponse() + SXbbk.spu(""));
                    flushing.set(false);
                    sendEmptyMessageDelayed(1, retryIntervalMs);
                }
            } else { // success
                Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + response.getResponse());
                payload = null;
                storedEvents.clear();
                try {
                    Map<String, Object> payload = new HashMap<String, Object>();

                    payload.put(SXbbk.spu(""), url);

                    // Round trip measured with elapsedRealtime, in milliseconds.
                    payload.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - timeStampBefore); //time in ms; total round trip
                    long requestTime = request.getRequestTime();
                    long totalTime = response.getProcessingTime() + requestTime;
                    payload.put(SXbbk.spu(""), totalTime);

                    // The timing event goes back through trackEvent and is filtered, counted and
                    // stored like any other.
                    getInstance().trackEvent(SXbbk.spu(""), SXbbk.spu(""), payload);
                } catch (Exception ex) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, tag, SXbbk.spu("") + ex.getMessage() + SXbbk.spu(""));
                }

                // More than maxEvents rows left means another flush starts at once; otherwise the
                // flush ends and waits flushIntervalMs.
                if (store.c() > maxEvents) {
                    flushing.set(false);
                    sendEmptyMessage(1);
                } else {
                    sendEmptyMessage(3);
                }
            }
        }

        /**
         * One JSON object per event; the payload field is omitted when the payload is blank.
         */
        private String toJsonEvents(List<CacheEntry> events) {
            JSONArray ar = new JSONArray();
            String serialisedEvents;

            try {
                for (int i = 0; i < events.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put(SXbbk.spu(""), events.get(i).getId());
                    obj.put(SXbbk.spu(""), events.get(i).getCategory());
                    if (!events.get(i).getPayload().trim().isEmpty()) {
                        obj.put(SXbbk.spu(""), events.get(i).getPayload());
                    }
                    obj.put(SXbbk.spu(""), events.get(i).getKey());
                    obj.put(SXbbk.spu(""), events.get(i).getTimestamp());
                    ar.put(obj);
                }
                serialisedEvents = ar.toString();
            } catch (JSONException e) {
                // On a JSONException the fixed fallback string is sent instead of a partial array.
                serialisedEvents = SXbbk.spu("");
            }

            return serialisedEvents;
        }

        /**
         * Each ContentValues row becomes an object with three string fields read from its columns.
         */
        private String toJsonRows(List<ContentValues> events) {
            JSONArray ar = new JSONArray();
            String serialisedEvents;

            try {
                for (int i = 0; i < events.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put(SXbbk.spu(""), events.get(i).getAsString(SXbbk.spu("")));
                    obj.put(SXbbk.spu(""), events.get(i).getAsString(SXbbk.spu("")));
                    obj.put(SXbbk.spu(""), events.get(i).getAsString(SXbbk.spu("")));
                    ar.put(obj);
                }
                serialisedEvents = ar.toString();
            } catch (JSONException e) {
                serialisedEvents = SXbbk.spu("");
            }
            return serialisedEvents;
        }
    }
}
