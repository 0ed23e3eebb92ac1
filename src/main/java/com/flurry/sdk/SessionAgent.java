/*
 * Tracks one analytics session on Android, driven by activity lifecycle events that arrive through
 * the event bus. On the state mapped to case 1, it reads user settings and subscribes to their
 * changes, sets up the session cache files, gathers intent and device data, and posts tasks that
 * load, refresh and reload stored sessions. While the session runs, callers record events,
 * timed-event ends and errors into in-memory lists bounded by the static caps. When the session
 * finishes, a snapshot of that state becomes one ReportBlock that replaces the queue and is
 * written to the cache. A later session start sends the queue as one report and then clears both
 * queue and cache.
 */
package com.flurry.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import bcegp.SXbbk;

import com.flurry.android.FlurryEventRecordStatus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as a settings listener for each setting it reads, so the settings registry can push
 * later changes into onSettingChanged.
 */
public class SessionAgent implements SettingsStore.SettingsListener {
    static final String TAG = SessionAgent.class.getSimpleName();
    /**
     * Per-session caps: distinct event names, params per event, stored event records, total
     * serialized event bytes and stored error records. They are static and not final, so a change
     * applies to every agent.
     */
    static int MAX_UNIQUE_EVENTS = 100;
    static int MAX_PARAMS = 10;
    static int MAX_EVENTS = 1000;
    static int MAX_EVENT_BYTES = 160000;
    static int MAX_ERRORS = 50;
    /**
     * Subscribed only when the event filter is not yet ready at activation. startSession removes
     * it from every subscription with unsubscribeAll.
     */
    final EventListener<SessionEvent> sessionListener = new ReportSessionHandler(this);
    /**
     * Both counters hand out ids with incrementAndGet, so the first event or error gets id 1 and
     * ids rise with each record.
     */
    final private AtomicInteger eventIdCounter = new AtomicInteger(0);
    final private AtomicInteger errorIdCounter = new AtomicInteger(0);
    /**
     * Holds the ActivityRef that activated the session. Once set, lifecycle events from any other
     * source are ignored.
     */
    WeakReference<ActivityRef> activityRef;
    boolean analyticsEnabled = true;
    /**
     * sessionCache is the current on-disk store for queued blocks. sessionFile is an older
     * snapshot file that loadSessions migrates once and then deletes.
     */
    FileCache<List<ReportBlock>> sessionCache;
    File sessionFile;
    long sessionTime;
    /**
     * Blocks waiting to be sent. finishSession replaces the whole list with a single block, and
     * sendSessions empties it after each attempt.
     */
    final private List<ReportBlock> sessionQueue = new ArrayList<>();
    boolean isInstalled;
    public boolean firstSession;
    /**
     * Each intent extra key maps to a one-element list holding that value's string form.
     */
    private final Map<String, List<String>> intentExtras = new HashMap<>();
    private final Map<String, String> deviceInfo = new HashMap<>();
    /**
     * eventCounts is keyed by sanitized event name. eventRecords and errorRecords hold the stored
     * records that go into the built block.
     */
    private final Map<String, EventCounter> eventCounts = new HashMap<>();
    private final List<EventRecord> eventRecords = new ArrayList<>();
    private final List<ErrorRecord> errorRecords = new ArrayList<>();
    String lastApiKey;
    boolean enabledFlag;
    String userIdSetting;
    byte genderByte;
    Long birthdate;
    private final IdStore idStore = new IdStore();
    /**
     * The value -1 means no pause has been recorded yet. buildSessionData then falls back to the
     * current timestamp.
     */
    private int lastTimestamp = -1;
    /**
     * Set to false once any event is dropped for a limit. The shown code never sets it back to
     * true.
     */
    private boolean eventsAccepted = true;
    /**
     * Running total of the serialized sizes of stored events. It is pinned at MAX_EVENT_BYTES
     * after an overflow, which blocks all further stores.
     */
    private int eventBytes = 0;
    /**
     * Counts every logError call, including errors that were dropped because the list was full.
     */
    private int errorCount = 0;
    private int sessionCount = 0;
    private final EventListener<ActivityEvent> activityListener = new EventListener() {
        @Override
        public final void onEvent(AgentEvent event) {
            ActivityEvent activityEvent = (ActivityEvent) event;
            // Before any activation, events from any source pass. After activation, only the exact
            // ActivityRef held by the weak reference passes, compared by identity.
            if (SessionAgent.this.activityRef != null) {
                ActivityRef activityRef = activityEvent.source;
                if (activityRef != SessionAgent.this.activityRef.get()) {
                    return;
                }
            }
            // The event state is 1-based, so 1 is subtracted before it indexes the switch map that
            // chooses the case below.
            switch (SessionAgentSwitchMap.activityStates[activityEvent.state - 1]) {
                case 1: {
                    SessionAgent agent = SessionAgent.this;
                    ActivityRef activityRef = activityEvent.source;
                    Context context = activityEvent.context.get();
                    // Remembering the source here is what makes the filter above reject other
                    // activities from now on.
                    agent.activityRef = new WeakReference<>(activityRef);
                    SettingsStore settings = SettingsRegistry.getInstance();

                    // Each of the five settings is read and then subscribed to, so the field
                    // starts with the current value and later changes reach onSettingChanged. The
                    // casts assume the registry stores these exact boxed types.
                    agent.enabledFlag = (Boolean) settings.getSetting(SXbbk.spu(""));
                    settings.addListener(SXbbk.spu(""), agent);
                    Logger.log(4, SessionAgent.TAG, new StringBuilder(SXbbk.spu("")).append(agent.enabledFlag).toString());
                    agent.userIdSetting = (String) settings.getSetting(SXbbk.spu(""));
                    settings.addListener(SXbbk.spu(""), agent);
                    Logger.log(4, SessionAgent.TAG, new StringBuilder(SXbbk.spu("")).append(agent.userIdSetting).toString());
                    agent.genderByte = (Byte) settings.getSetting(SXbbk.spu(""));
                    settings.addListener(SXbbk.spu(""), agent);
                    Logger.log(4, SessionAgent.TAG, new StringBuilder(SXbbk.spu("")).append(agent.genderByte).toString());
                    agent.birthdate = (Long) settings.getSetting(SXbbk.spu(""));
                    settings.addListener(SXbbk.spu(""), agent);
                    Logger.log(4, SessionAgent.TAG, new StringBuilder(SXbbk.spu("")).append(agent.birthdate).toString());
                    agent.analyticsEnabled = (Boolean) settings.getSetting(SXbbk.spu(""));
                    settings.addListener(SXbbk.spu(""), agent);
                    Logger.log(4, SessionAgent.TAG, new StringBuilder(SXbbk.spu("")).append(agent.analyticsEnabled).toString());

                    // Both file names end in a hex form of the API key: the hashCode for the
                    // legacy file and hashLong for the cache. For example, a hashCode of 255 gives
                    // the suffix "ff".
                    agent.sessionFile = context.getFileStreamPath(new StringBuilder(SXbbk.spu("")).append(Integer.toString(AgentContext.getInstance().apiKey.hashCode(), 16)).toString());
                    agent.sessionCache = new FileCache<>(context.getFileStreamPath(new StringBuilder(SXbbk.spu("")).append(Long.toString(StringUtil.hashLong(AgentContext.getInstance().apiKey), 16)).toString()), SXbbk.spu(""), 1, new ReportBlocksSerializerFactory(agent));
                    // The install flag, intent extras and start-of-session device info are
                    // captured once here, before any session task runs.
                    agent.isInstalled = ActivityRef.isInstalled();
                    agent.collectIntentExtras(context);
                    agent.collectDeviceInfo(true);
                    // The first-run task is posted only when an analytics module is registered.
                    if (ModuleRegistry.getInstance().analyticsModule != null) {
                        AgentContext.getInstance().post(new FirstRunEventTask(agent));
                    }
                    // Loading stored sessions is posted before the refresh task, so the queue is
                    // filled from disk before later work uses it.
                    AgentContext.getInstance().post(new LoadSessionsTask(agent));
                    AgentContext.getInstance().post(new RefreshTask(agent));
                    // If the event filter is ready, the reload is posted at once. Otherwise
                    // sessionListener waits on the bus until it can proceed.
                    if (EventFilter.getInstance().isReady()) {
                        AgentContext.getInstance().post(new ReloadTask(agent));
                        break;
                    } else {
                        EventBus.getInstance().subscribe(SXbbk.spu(""), agent.sessionListener);
                        break;
                    }
                }
                // A pause records the pause timestamp and notifies the modules. The session itself
                // is not ended here.
                case 2: {
                    SessionAgent agent = SessionAgent.this;
                    activityEvent.context.get();
                    agent.onPause();
                    break;
                }
                // Ends the session, which snapshots its data into a queued block.
                case 3: {
                    SessionAgent agent = SessionAgent.this;
                    activityEvent.context.get();
                    agent.onEndSession();
                    break;
                }
                // The activity listener is unsubscribed first, so this agent receives no further
                // lifecycle events. Then the session starts with the event's timestamp.
                case 4: {
                    EventBus.getInstance().unsubscribe(SXbbk.spu(""), SessionAgent.this.activityListener);
                    final SessionAgent sessionAgent = SessionAgent.this;
                    final long elapsedRealTime = activityEvent.timestamp;
                    sessionAgent.startSession(elapsedRealTime);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Subscribing here means lifecycle events can drive the agent from the moment it is
     * constructed.
     */
    public SessionAgent() {
        EventBus.getInstance().subscribe(SXbbk.spu(""), this.activityListener);
    }

    /**
     * Reads extras only when the context is an Activity. A null value is stored as a fixed
     * placeholder string, and a repeated key replaces its earlier entry.
     */
    final void collectIntentExtras(Context context) {
        if ((context instanceof Activity)) {
            Intent intent = ((Activity) context).getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Logger.log(3, TAG, new StringBuilder(SXbbk.spu("")).append(extras.toString()).toString());
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    if (key != null) {
                        Object value = extras.get(key);
                        String valueString = value != null ? value.toString() : SXbbk.spu("");
                        intentExtras.put(key, Collections.singletonList(valueString));
                        Logger.log(3, TAG, new StringBuilder(SXbbk.spu("")).append(key).append(SXbbk.spu("")).append(valueString).toString());
                    }
                }
            }
        }

    }

    @TargetApi(18)
    final void collectDeviceInfo(boolean sessionStart) {
        if (sessionStart) {
            // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds.
            // For example, 1,000,000 minus 400,000 gives 600,000.
            this.deviceInfo.put(SXbbk.spu(""), Long.toString(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
            StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
            StatFs statFs2 = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // From API 18 the long-returning StatFs getters are used. Older releases use the int
            // getters, widened to long.
            if (Build.VERSION.SDK_INT >= 18) {
                this.deviceInfo.put(SXbbk.spu(""), Long.toString(statFs.getAvailableBlocksLong()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString(statFs.getBlockCountLong()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString(statFs2.getAvailableBlocksLong()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString(statFs2.getBlockCountLong()));
            } else {
                this.deviceInfo.put(SXbbk.spu(""), Long.toString((long) statFs.getAvailableBlocks()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString((long) statFs.getBlockCount()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString((long) statFs2.getAvailableBlocks()));
                this.deviceInfo.put(SXbbk.spu(""), Long.toString((long) statFs2.getBlockCount()));
            }
            Map<String, String> map = this.deviceInfo;
            String key = SXbbk.spu("");
            SystemInfo.getInstance();
            map.put(key, SystemInfo.getDeviceName());
            Map<String, String> map2 = this.deviceInfo;
            String key2 = SXbbk.spu("");
            SystemInfo.getInstance();
            map2.put(key2, SystemInfo.getDeviceModel());
        }
        ActivityManager activityManager = (ActivityManager) AgentContext.getInstance().context.getSystemService(SXbbk.spu(""));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        this.deviceInfo.put(new StringBuilder(SXbbk.spu("")).append(sessionStart ? SXbbk.spu("") : SXbbk.spu("")).toString(), Long.toString(memoryInfo.availMem));
        // totalMem exists only from API 16, so older devices record available memory alone.
        if (Build.VERSION.SDK_INT >= 16) {
            this.deviceInfo.put(new StringBuilder(SXbbk.spu("")).append(sessionStart ? SXbbk.spu("") : SXbbk.spu("")).toString(), Long.toString(memoryInfo.totalMem));
        }
        // Calling registerReceiver with a null receiver returns the last sticky broadcast for the
        // action without registering anything. The three values keep their defaults (false, -1,
        // -1) when there is no such intent or the call throws.
        boolean youreKillingMe = false;
        int i = -1;
        int j = -1;
        try {
            Intent intent = AgentContext.getInstance().context.registerReceiver(null, new IntentFilter(SXbbk.spu("")));
            if (intent != null) {
                int intExtra = intent.getIntExtra(SXbbk.spu(""), -1);
                // The flag is set only when the first extra equals 2 or 5. Any other value,
                // including the -1 default, leaves it false.
                if (intExtra == 2 || intExtra == 5) {
                    youreKillingMe = true;
                }
                i = intent.getIntExtra(SXbbk.spu(""), -1);
                j = intent.getIntExtra(SXbbk.spu(""), -1);
            }
        } catch (Exception e) {
            Logger.log(5, TAG, new StringBuilder(SXbbk.spu("")).append(e).toString());
        }
        // Ratio of the two extras. For example, 50 and 100 give 0.5, while both defaults give
        // -1/-1 = 1.0.
        float f = ((float) i) / ((float) j);
        this.deviceInfo.put(new StringBuilder(SXbbk.spu("")).append(sessionStart ? SXbbk.spu("") : SXbbk.spu("")).toString(), Boolean.toString(youreKillingMe));
        this.deviceInfo.put(new StringBuilder(SXbbk.spu("")).append(sessionStart ? SXbbk.spu("") : SXbbk.spu("")).toString(), Float.toString(f));
    }

    /**
     * Prefers the cache. Only when the cache yields nothing and the legacy file exists does it
     * migrate that file: it restores the first-session flag and time, persists them, queues the
     * file's blocks, deletes the file and writes the queue to the cache.
     */
    final synchronized void loadSessions() {
        Logger.log(4, TAG, SXbbk.spu(""));
        List<ReportBlock> cached = this.sessionCache.read();
        if (cached != null) {
            this.sessionQueue.addAll(cached);
        } else if (this.sessionFile.exists()) {
            Logger.log(4, TAG, SXbbk.spu(""));
            ReportBatch batch = SnapshotReader.read(this.sessionFile);
            if (batch != null) {
                boolean storedFirstSession = batch.complete;
                long storedSessionTime = batch.timestamp;
                // A non-positive stored time is replaced with the session timer's start time.
                if (storedSessionTime <= 0) {
                    SessionTimer.getInstance();
                    storedSessionTime = SessionTimer.getStartTime();
                }
                this.firstSession = storedFirstSession;
                this.sessionTime = storedSessionTime;
                persistSession();
                List<ReportBlock> unmodifiableList = Collections.unmodifiableList(batch.blocks);
                if (unmodifiableList != null) {
                    this.sessionQueue.addAll(unmodifiableList);
                }
            }
            this.sessionFile.delete();
            saveSessions();
        }
    }

    /**
     * When analytics is disabled it returns before touching the queue, so queued blocks stay for a
     * later call. Otherwise it sends if forced or if anything is queued.
     */
    synchronized void sendSessions(boolean force, long timestamp) {
        if (!this.analyticsEnabled) {
            Logger.log(3, TAG, SXbbk.spu(""));
            return;
        }
        if (force || !this.sessionQueue.isEmpty()) {
            Logger.log(3, TAG, SXbbk.spu(""));
            byte[] reportBytes = null;
            try {
                // Any exception while building the report is logged and leaves the bytes null.
                reportBytes = new SessionReportWriter(AgentContext.getInstance().apiKey, ConfigProvider.getInstance().getAppVersion(), this.firstSession, EventFilter.getInstance().isEnabled(), this.sessionTime, timestamp, this.sessionQueue, Collections.unmodifiableMap(EventFilter.getInstance().values), this.idStore.getId(), this.intentExtras, ReportFlags.getInstance().getFlags(), System.currentTimeMillis(), SettingsRegistry.getInstance(), this.isInstalled).bytes;
            } catch (Exception e) {
                Logger.e(TAG, new StringBuilder(SXbbk.spu("")).append(e).toString());
            }
            byte[] report = reportBytes;
            if (report == null) {
                Logger.e(TAG, SXbbk.spu(""));
            } else {
                Logger.log(3, TAG, new StringBuilder(SXbbk.spu("")).append(report.length).append(SXbbk.spu("")).append(this.sessionQueue.size()).append(SXbbk.spu("")).toString());

                ReportSender sender = ModuleRegistry.getInstance().reportSender;
                // The generated id is turned into its decimal string form by concatenation with an
                // empty string.
                String sessionId = "" + IdGenerator.generateId();
                sender.send(report, AgentContext.getInstance().apiKey, sessionId);
            }
            // The queue and cache are cleared whether or not a report was built and sent.
            this.sessionQueue.clear();
            this.sessionCache.clear();
        }
    }

    /**
     * Stores the first-session flag, session time and current API key. access$5700 reads these
     * same values back. apply() writes asynchronously.
     */
    private void persistSession() {
        SharedPreferences.Editor edit = AgentContext.getInstance().context.getSharedPreferences(SXbbk.spu(""), 0).edit();
        edit.putBoolean(SXbbk.spu(""), this.firstSession);
        edit.putLong(SXbbk.spu(""), this.sessionTime);
        edit.putString(SXbbk.spu(""), AgentContext.getInstance().apiKey);
        edit.apply();
    }

    /**
     * Writes the entire current queue to the cache, replacing what the cache held before.
     */
    public final synchronized void saveSessions() {
        Logger.log(4, TAG, SXbbk.spu(""));
        this.sessionCache.write(this.sessionQueue);
    }

    /**
     * The recorded timestamp becomes the block timestamp if the session ends after this pause.
     * Module callbacks are posted rather than run while holding the lock.
     */
    public final synchronized void onPause() {
        this.lastTimestamp = TimeUtil.getTimestamp();
        if (ModuleRegistry.getInstance().sessionModule != null) {
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    ModuleRegistry.getInstance().sessionModule.pause();
                }
            });
        }
        // The analytics module is told to end its session only when analytics is enabled.
        if (this.analyticsEnabled && ModuleRegistry.getInstance().analyticsModule != null) {
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    ModuleRegistry.getInstance().analyticsModule.endSession();
                }
            });
        }
    }

    public final synchronized void onEndSession() {
        finishSession();
    }

    /**
     * The timer values and the session index are read now, on the calling thread, and captured by
     * the posted tasks. The block is built later, when the task runs.
     */
    private synchronized void finishSession() {
        collectDeviceInfo(false);
        SessionTimer.getInstance();
        final long startTime = SessionTimer.getStartTime();
        SessionTimer.getInstance();
        final long duration = SessionTimer.getDuration();
        SessionTimer.getInstance();
        SessionRecord currentSession = SessionTimer.getCurrentSession();
        final long lastEventTime = currentSession != null ? currentSession.lastEventTime : 0;
        SessionTimer.getInstance();
        // The index is zero-based. For example, a session count of 3 gives index 2.
        final int sessionIndex = SessionTimer.getSessionCount() - 1;
        if (this.analyticsEnabled && ModuleRegistry.getInstance().analyticsModule != null) {
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    ModuleRegistry.getInstance().analyticsModule.onSessionEnd(startTime);
                }
            });
        }
        // Persisting is posted before the build task, so the stored flag and time are queued for
        // writing before the block replaces the queue.
        AgentContext.getInstance().post(new Task() {
            @Override
            public final void execute() {
                SessionAgent.this.persistSession();
            }
        });
        // With the event filter not ready, no block is built, and the queue keeps its earlier
        // contents.
        if (EventFilter.getInstance().isReady()) {
            final long lastEvent = lastEventTime;
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    ReportBlock block = SessionAgent.this.buildSessionData(startTime, duration, lastEvent, sessionIndex);
                    // The queue is replaced, not appended to, so only this block remains pending
                    // and is written to the cache.
                    SessionAgent.this.sessionQueue.clear();
                    SessionAgent.this.sessionQueue.add(block);
                    SessionAgent.this.saveSessions();
                }
            });
        }
    }

    /**
     * Assembles the builder from settings, agent fields and singletons. It assigns the agent's own
     * maps and lists rather than copying them here, and returns null when ReportBlock construction
     * throws.
     */
    final synchronized ReportBlock buildSessionData(long sessionStart, long duration, long lastEvent, int sessionIndex) {
        SessionBuilderData sessionBuilderData = new SessionBuilderData();
        sessionBuilderData.reportEnabled = (Boolean) SettingsRegistry.getInstance().getSetting(SXbbk.spu(""));
        sessionBuilderData.installed = this.isInstalled;
        sessionBuilderData.appVersion = ConfigProvider.getInstance().getAppVersion();
        sessionBuilderData.startTime = sessionStart;
        sessionBuilderData.duration = duration;
        sessionBuilderData.lastEventTime = lastEvent;
        sessionBuilderData.deviceInfo = this.deviceInfo;
        SessionTimer.getInstance();
        // The current session is fetched separately for each source field, and each fetch is
        // null-checked, so a missing session leaves the field null.
        SessionRecord sourceRecord = SessionTimer.getCurrentSession();
        sessionBuilderData.sourceName = sourceRecord != null ? sourceRecord.getSourceName() : null;
        SessionTimer.getInstance();
        SessionRecord detailRecord = SessionTimer.getCurrentSession();
        sessionBuilderData.sourceDetail = detailRecord != null ? detailRecord.getSourceDetail() : null;
        SessionTimer.getInstance();
        SessionRecord paramsRecord = SessionTimer.getCurrentSession();
        sessionBuilderData.sourceParams = paramsRecord != null ? paramsRecord.getSourceParams() : null;
        LocaleInfo.getInstance();
        sessionBuilderData.locale = LocaleInfo.getLocale();
        LocaleInfo.getInstance();
        sessionBuilderData.timeZone = TimeZone.getDefault().getID();
        sessionBuilderData.sessionIndex = sessionIndex;
        // For example, if no pause was recorded, lastTimestamp is -1 and the current timestamp is
        // used instead.
        sessionBuilderData.timestamp = this.lastTimestamp != -1 ? this.lastTimestamp : TimeUtil.getTimestamp();
        // A null user id is replaced by a fixed default string.
        sessionBuilderData.userId = this.userIdSetting == null ? SXbbk.spu("") : this.userIdSetting;
        sessionBuilderData.location = DeviceLocation.getInstance().getLastKnownLocation();
        sessionBuilderData.sessionCount = this.sessionCount;
        sessionBuilderData.gender = this.genderByte;
        sessionBuilderData.birthDate = this.birthdate;
        sessionBuilderData.eventCounts = this.eventCounts;
        List<EventRecord> list = this.eventRecords;
        StringBuilder eventsMessage = new StringBuilder(SXbbk.spu(""));
        eventsMessage.append(list.size());
        Logger.log(3, TAG, eventsMessage.toString());
        sessionBuilderData.events = list;
        sessionBuilderData.eventsAccepted = this.eventsAccepted;
        sessionBuilderData.errors = this.errorRecords;
        sessionBuilderData.errorCount = this.errorCount;
        StringBuilder errorsMessage = new StringBuilder(SXbbk.spu(""));
        errorsMessage.append(this.errorCount);
        Logger.log(3, TAG, errorsMessage.toString());
        ReportBlock reportBlock = null;
        try {
            reportBlock = new ReportBlock(sessionBuilderData);
        } catch (IOException e) {
            Logger.log(5, TAG, new StringBuilder(SXbbk.spu("")).append(e).toString());
        }
        if (reportBlock == null) {
            Logger.e(TAG, SXbbk.spu(""));
        }
        return reportBlock;
    }

    /**
     * Ends every timed record that has not already ended, giving each one the same duration.
     */
    private synchronized void endTimedEvents(long duration) {
        for (EventRecord eventRecord : this.eventRecords) {
            if (eventRecord.timed && !eventRecord.ended) {
                eventRecord.end(duration);
            }
        }
    }

    /**
     * Open timed events from the prior period are closed with the timer's duration before any
     * sending happens, so queued data reflects them.
     */
    public final synchronized void startSession(final long timestamp) {
        EventBus.getInstance().unsubscribeAll(this.sessionListener);
        SessionTimer.getInstance();
        endTimedEvents(SessionTimer.getDuration());
        AgentContext.getInstance().post(new Task() {
            @Override
            public final void execute() {
                if (SessionAgent.this.analyticsEnabled && ModuleRegistry.getInstance().analyticsModule != null) {
                    ModuleRegistry.getInstance().analyticsModule.startSession();
                }
                if (ModuleRegistry.getInstance().sessionModule != null) {
                    // Nesting this post means the session module is marked started in a later
                    // task, after the analytics start call has been made.
                    AgentContext.getInstance().post(new Task() {
                        @Override
                        public final void execute() {
                            ModuleRegistry.getInstance().sessionModule.started = true;
                            if (ModuleRegistry.getInstance().sessionModule.listener != null) {
                                ModuleRegistry.getInstance().sessionModule.listener.onSessionStarted();
                            }
                        }
                    });
                }
            }
        });
        // Queued sessions are sent, not forced, only when the event filter is ready. This uses the
        // timestamp passed to startSession.
        if (EventFilter.getInstance().isReady()) {
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    SessionAgent.this.sendSessions(false, timestamp);
                }
            });
        }
        // Settings changes stop reaching this agent after the session starts.
        SettingsRegistry.getInstance().removeListener(SXbbk.spu(""), this);
        SettingsRegistry.getInstance().removeListener(SXbbk.spu(""), this);
        SettingsRegistry.getInstance().removeListener(SXbbk.spu(""), this);
        SettingsRegistry.getInstance().removeListener(SXbbk.spu(""), this);
    }

    @Override
    public final void onSettingChanged(String key, Object value) {
        StringBuilder sb;
        int index = -1;
        switch (key.hashCode()) {
            case -1752163738:
                if (key.equals(SXbbk.spu(""))) {
                    index = 1;
                    break;
                }
                break;
            case -1720015653:
                if (key.equals(SXbbk.spu(""))) {
                    index = 4;
                    break;
                }
                break;
            case -738063011:
                if (key.equals(SXbbk.spu(""))) {
                    index = 0;
                    break;
                }
                break;
            case 65759:
                if (key.equals(SXbbk.spu(""))) {
                    index = 3;
                    break;
                }
                break;
            case 2129321697:
                if (key.equals(SXbbk.spu(""))) {
                    index = 2;
                    break;
                }
                break;
        }
        switch (index) {
            case 0:
                // The casts assume the pushed value has the same boxed type as the initial read. A
                // wrong type would throw ClassCastException.
                this.enabledFlag = ((Boolean) value).booleanValue();
                sb = new StringBuilder(SXbbk.spu("")).append(this.enabledFlag);
                break;
            case 1:
                this.userIdSetting = (String) value;
                sb = new StringBuilder(SXbbk.spu("")).append(this.userIdSetting);
                break;
            case 2:
                this.genderByte = ((Byte) value).byteValue();
                sb = new StringBuilder(SXbbk.spu("")).append(this.genderByte);
                break;
            case 3:
                this.birthdate = (Long) value;
                sb = new StringBuilder(SXbbk.spu("")).append(this.birthdate);
                break;
            case 4:
                this.analyticsEnabled = ((Boolean) value).booleanValue();
                sb = new StringBuilder(SXbbk.spu("")).append(this.analyticsEnabled);
                break;
            default:
                Logger.log(6, TAG, SXbbk.spu(""));
                return;
        }
        Logger.log(4, TAG, sb.toString());
    }

    /**
     * The count is copied into each block built afterwards.
     */
    public final synchronized void incrementSessionCount() {
        this.sessionCount++;
    }

    /**
     * Returns failed without recording anything when the payload is null or empty. Otherwise the
     * payload goes under a fixed key into the params map, which is the caller's own map when one
     * is given, and the event is recorded with no reserved params.
     */
    public final synchronized FlurryEventRecordStatus logEvent(String name, String payload, Map<String, String> localParams) {

        FlurryEventRecordStatus result = FlurryEventRecordStatus.kFlurryEventFailed;
        if (localParams == null) {
            localParams = new HashMap<>();
        }
        if (!TextUtils.isEmpty(payload)) {
            localParams.put(SXbbk.spu(""), payload);

            result = logEventInternal(name, localParams, false, 0);
            Logger.log(5, TAG, new StringBuilder(SXbbk.spu("")).append(result).toString());
        }
        return result;
    }

    /**
     * Returns one status per call. The distinct-name count is updated before the record is stored,
     * so a name can be counted even when its record is rejected for size or param limits.
     */
    public final synchronized FlurryEventRecordStatus logEventInternal(final String name, Map<String, String> params, final boolean timed, int reservedParamCount) {
        FlurryEventRecordStatus result = FlurryEventRecordStatus.kFlurryEventRecorded;
        if (!this.analyticsEnabled) {
            result = FlurryEventRecordStatus.kFlurryEventAnalyticsDisabled;
            Logger.e(TAG, SXbbk.spu(""));

        } else {
            long now = SystemClock.elapsedRealtime();
            SessionTimer.getInstance();
            // The record's time is milliseconds since the session timer's start on the
            // elapsed-realtime clock.
            long elapsedRealTime = now - SessionTimer.getStartElapsedRealtime();

            final String eventDescription = StringUtil.sanitize(name);
            EventRecord eventRecord;
            // A name that sanitizes to an empty string fails without being counted or stored.
            if (eventDescription.length() == 0) {
                result = FlurryEventRecordStatus.kFlurryEventFailed;
            } else {
                EventCounter eventCounter = this.eventCounts.get(eventDescription);
                if (eventCounter == null) {
                    // A new name is counted only while fewer than MAX_UNIQUE_EVENTS names exist.
                    // Later branches can still replace the exceeded status set here.
                    if (this.eventCounts.size() < MAX_UNIQUE_EVENTS) {
                        EventCounter eventCounter2 = new EventCounter();
                        eventCounter2.count = 1;
                        this.eventCounts.put(eventDescription, eventCounter2);
                        Logger.e(TAG, new StringBuilder(SXbbk.spu("")).append(eventDescription).toString());


                    } else {
                        Logger.e(TAG, new StringBuilder(SXbbk.spu("")).append(eventDescription).toString());

                        result = FlurryEventRecordStatus.kFlurryEventUniqueCountExceeded;
                    }
                } else {
                    eventCounter.count++;
                    Logger.e(TAG, new StringBuilder(SXbbk.spu("")).append(eventDescription).toString());

                    result = FlurryEventRecordStatus.kFlurryEventRecorded;
                }
                // A record is stored only if enabledFlag is set, fewer than MAX_EVENTS records
                // exist, and the byte total is still under the cap. Otherwise eventsAccepted goes
                // false and the status from counting is returned.
                if (this.enabledFlag && this.eventRecords.size() < MAX_EVENTS && this.eventBytes < MAX_EVENT_BYTES) {

                    final Map<String, String> finalParams = params == null ? Collections.emptyMap() : params;
                    // Reserved params do not count toward the limit. For example, 12 params with 2
                    // reserved gives 10, which is allowed, while 13 gives 11 and is rejected.
                    if (finalParams.size() - reservedParamCount > MAX_PARAMS) {
                        Logger.e(TAG, new StringBuilder(SXbbk.spu("")).append(finalParams.size() - reservedParamCount).toString());
                        result = FlurryEventRecordStatus.kFlurryEventParamsCountExceeded;
                    } else {
                        eventRecord = new EventRecord(this.eventIdCounter.incrementAndGet(), eventDescription, finalParams, elapsedRealTime, timed);
                        // For example, with 159,900 bytes stored, a 200-byte record makes 160,100,
                        // which is over 160,000 and is rejected.
                        if (eventRecord.toBytes().length + this.eventBytes <= MAX_EVENT_BYTES) {
                            this.eventRecords.add(eventRecord);
                            this.eventBytes += eventRecord.toBytes().length;
                            result = FlurryEventRecordStatus.kFlurryEventRecorded;
                            // A stored event is also forwarded to the analytics module
                            // asynchronously, with the same name and params.
                            if (this.analyticsEnabled && ModuleRegistry.getInstance().analyticsModule != null) {
                                AgentContext.getInstance().post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ModuleRegistry.getInstance().analyticsModule.logEvent(eventDescription, finalParams);
                                    }
                                });
                            }

                        } else {
                            // Pinning the total at the cap makes the condition above fail for
                            // every later event in this agent.
                            this.eventBytes = MAX_EVENT_BYTES;
                            this.eventsAccepted = false;
                            Logger.e(TAG, SXbbk.spu(""));
                            result = FlurryEventRecordStatus.kFlurryEventLogCountExceeded;
                        }
                    }
                } else {
                    this.eventsAccepted = false;
                }
            }
        }
        return result;
    }

    /**
     * Acts only on the first timed record with this name whose duration is still 0. The end time
     * is milliseconds since the session timer's start.
     */
    public final synchronized void endEvent(String name, Map<String, String> params) {
        for (EventRecord eventRecord : this.eventRecords) {

            boolean matches = false;
            if (eventRecord.timed && eventRecord.duration == 0 && eventRecord.name.equals(name)) {
                matches = true;
            }
            if (matches) {
                long currentTime = SystemClock.elapsedRealtime();
                SessionTimer.getInstance();
                long preUpdateSize = currentTime - SessionTimer.getStartElapsedRealtime();
                // Params are merged only when some are given and the byte budget is not already
                // used up. The record ends either way.
                if (params != null && params.size() > 0 && this.eventBytes < MAX_EVENT_BYTES) {
                    // previous is the byte total without this record, so the record's new size can
                    // be re-added after the merge.
                    int previous = this.eventBytes - eventRecord.toBytes().length;
                    // A copy of the params is kept so the merge can be undone if it breaks a
                    // limit.
                    Map<String, String> map = new HashMap<>(eventRecord.getParams());
                    eventRecord.addParams(params);
                    if (eventRecord.toBytes().length + previous <= MAX_EVENT_BYTES) {

                        // This check counts all params after the merge, with nothing reserved. For
                        // example, 8 existing plus 3 new makes 11, so the merge is reverted.
                        if (eventRecord.getParams().size() > MAX_PARAMS) {
                            StringBuilder sb = new StringBuilder(SXbbk.spu(""));
                            sb.append(eventRecord.getParams().size());
                            Logger.e(TAG, sb.toString());

                            eventRecord.setParams(map);
                        } else {
                            this.eventBytes = previous + eventRecord.toBytes().length;
                        }
                    } else {
                        // An over-budget merge is undone, and the total is pinned at the cap,
                        // which stops further event and param storage.
                        eventRecord.setParams(map);
                        this.eventsAccepted = false;
                        this.eventBytes = MAX_EVENT_BYTES;
                        Logger.e(TAG, SXbbk.spu(""));

                    }
                }
                eventRecord.end(preUpdateSize);

                break;
            }
        }
    }

    /**
     * Every call increments errorCount. A record is stored while the list holds fewer than
     * MAX_ERRORS. When the list is full, only an error whose id equals a fixed priority id can
     * enter, by displacing another record.
     */
    public final synchronized void logError(String errorId, String message, String payload, Throwable throwable) {
        boolean isPriority = errorId != null && SXbbk.spu("").equals(errorId);
        this.errorCount++;
        if (this.errorRecords.size() < MAX_ERRORS) {
            // Each record gets the next error id and the current wall-clock time in milliseconds.
            ErrorRecord errorRecord = new ErrorRecord(this.errorIdCounter.incrementAndGet(), Long.valueOf(System.currentTimeMillis()), errorId, message, payload, throwable);
            this.errorRecords.add(errorRecord);
            StringBuilder sb = new StringBuilder(SXbbk.spu(""));
            sb.append(errorRecord.errorId);
            Logger.e(TAG, sb.toString());
        } else if (isPriority) {
            int i = 0;
            while (true) {
                if (i < this.errorRecords.size()) {
                    ErrorRecord errorRecord3 = this.errorRecords.get(i);
                    // Replaces the first record whose id is non-null and differs from the priority
                    // id. If every record has a null or priority id, the new error is dropped
                    // silently.
                    if (errorRecord3.errorId != null && !SXbbk.spu("").equals(errorRecord3.errorId)) {
                        ErrorRecord errorRecord2 = new ErrorRecord(this.errorIdCounter.incrementAndGet(), Long.valueOf(System.currentTimeMillis()), errorId, message, payload, throwable);
                        this.errorRecords.set(i, errorRecord2);
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        } else {
            Logger.e(TAG, SXbbk.spu(""));
        }
    }

    // Restores the stored first-session flag, session time and API key from preferences.
    static void access$5700(SessionAgent agent) {
        // Reads from the same preferences file that persistSession writes to.
        SharedPreferences preferences = AgentContext.getInstance().context.getSharedPreferences(SXbbk.spu(""), 0);
        agent.firstSession = preferences.getBoolean(SXbbk.spu(""), false);
        String key = SXbbk.spu("");
        SessionTimer.getInstance();
        // With no stored time, this defaults to the session timer's start time.
        agent.sessionTime = preferences.getLong(key, SessionTimer.getStartTime());
        agent.lastApiKey = preferences.getString(SXbbk.spu(""), SXbbk.spu(""));
        // An empty stored key with a positive time adopts the current key. Any other mismatch with
        // the current key, including an empty key with a non-positive time, resets the time to the
        // timer's start, so a time saved under another key is not reused.
        if (TextUtils.isEmpty(agent.lastApiKey) && agent.sessionTime > 0L) {
            agent.lastApiKey = AgentContext.getInstance().apiKey;
        } else if (!agent.lastApiKey.equals(AgentContext.getInstance().apiKey)) {
            SessionTimer.getInstance();
            agent.sessionTime = SessionTimer.getStartTime();
        }
    }
}
