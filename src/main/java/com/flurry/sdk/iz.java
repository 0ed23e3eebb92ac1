/*
 * Fetches a remote report configuration by posting a serialized description of the app, device and
 * location, keeps the raw response in a file cache, and uses the parsed configuration to turn app
 * events into report batches. Setting changes and event-bus notifications all lead to
 * requestReportsIfDue, which decides whether the current configuration is still fresh; if it is
 * not, it sends a request whose callback validates, applies and caches the new one. applyConfig
 * indexes every trigger by event id, and recordEvent looks events up in that index, filters them
 * by parameter values, expands templates, and either sends the batch or holds it in
 * pendingReports. Shared state is guarded by the instance monitor, the session and event entry
 * points do nothing unless initialized is true, and held batches are persisted to their own file
 * and reloaded after construction.
 */
package com.flurry.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static decoder.StringDecoder.decode;

/**
 * Implements the settings listener so onSettingChanged can keep the three setting-backed fields
 * (initialized, userAgent, enabled) current after the constructor reads their first values.
 */
public class iz implements SettingsStore.SettingsListener {
    static final String TAG = iz.class.getSimpleName();

    /**
     * Turns the SessionReport built by buildRequestBytes into the request body through its a
     * method.
     */
    private final ByteCodec<SessionReport> requestStore = new ByteCodec<>(decode(""),
            new JsonReportSerializer());

    /**
     * Parses response bytes into a ReportConfig through its b method; both fresh network responses
     * and the cached copy on disk go through it, so they receive identical parsing.
     */
    final ByteCodec<ReportConfig> responseStore = new ByteCodec<>(decode(""),
            new ReportConfigParser());

    private final MacroExpander macroExpander = new MacroExpander();

    /**
     * Maps an event id to every trigger naming it; applyConfig rebuilds it from scratch, and
     * requestReportsIfDue clears it when the configuration outlives its second time window.
     */
    private final MultiMap<String, ReportTrigger> eventIndex = new MultiMap<>();

    /**
     * Batches held back instead of sent at once; removeReportsAt prunes them by session time,
     * sendPendingReports drains them, and pendingFile persists them.
     */
    private final List<EventReports> pendingReports = new ArrayList<>();

    /**
     * Stays false until loadCachedResponse has run, and requestReportsIfDue refuses to send before
     * then, so a network request cannot start ahead of the cached configuration being restored.
     */
    private boolean cacheLoaded;

    private boolean initialized;

    private boolean enabled = true;

    ReportConfig reportConfig;

    private String userAgent;

    /**
     * Reset to 10000 ms each time a valid configuration is accepted, from the network or from the
     * cache.
     */
    long retryDelay = 10000L;

    /**
     * Time captured just before the request that produced the current configuration was sent (or
     * the stored time from the cache); both freshness windows in requestReportsIfDue are measured
     * from it.
     */
    long lastSendTime;

    /**
     * Value of trackingAllowed when the current configuration was fetched; if the live value
     * differs, requestReportsIfDue throws the configuration away.
     */
    boolean lastAllowed;

    /**
     * Set when requestReportsIfDue records its marker event inside the first time window, so that
     * marker is recorded at most once until a response arrives or startSession clears the flag.
     */
    boolean requestPending;

    final Runnable sendTask = new Task() {
        @Override
        public final void execute() {
            iz.this.requestReportsIfDue();
        }
    };

    private final EventListener<SessionEvent> agentListener = new EventListener() {
        @Override
        public final void onEvent(AgentEvent event) {
            iz.this.requestReportsIfDue();
        }
    };

    private final EventListener<kc> sessionListener = new EventListener() {
        @Override
        public final void onEvent(AgentEvent event) {
            iz.this.requestReportsIfDue();
        }
    };

    private final EventListener<kf> settingsListener = new EventListener() {
        @Override
        public final void onEvent(AgentEvent event) {
            // Only events whose a flag is true start a check; all others are ignored.
            if (((kf) event).a) {
                iz.this.requestReportsIfDue();
            }
        }
    };

    /**
     * Persists pendingReports; its file name ends with the API key hash in base 16, so each key
     * gets a separate file.
     */
    private FileCache<List<EventReports>> pendingFile;

    /**
     * Persists the last accepted raw response together with its request time and tracking flag,
     * also in a file named per API key.
     */
    private FileCache<StoredReportConfig> reportFile;

    /**
     * Setting values are read and listeners registered before the two loads are posted, so no
     * change is missed; the loads themselves run later as posted tasks, not inside the
     * constructor.
     */
    public iz() {
        SettingsStore settingsStore = SettingsRegistry.getInstance();
        this.initialized = ((Boolean) settingsStore.getSetting(decode(""))).booleanValue();
        settingsStore.addListener(decode(""), this);
        Logger.log(Log.INFO, TAG,
                decode("") + this.initialized);
        this.userAgent = (String) settingsStore.getSetting(decode(""));
        settingsStore.addListener(decode(""), this);
        Logger.log(Log.INFO, TAG,
                decode("") + this.userAgent);
        this.enabled = ((Boolean) settingsStore.getSetting(decode(""))).booleanValue();
        settingsStore.addListener(decode(""), this);
        Logger.log(Log.INFO, TAG,
                decode("") + this.enabled);
        EventBus.getInstance().subscribe(decode(""), this.agentListener);
        EventBus.getInstance().subscribe(decode(""), this.sessionListener);
        EventBus.getInstance().subscribe(decode(""), this.settingsListener);
        AgentContext agentContext = AgentContext.getInstance();
        Context context = agentContext.context;
        // The serializer factory ignores its version argument and always returns the same
        // serializer; the version passed to the cache is 1.
        this.reportFile = new FileCache<>(context.getFileStreamPath(decode("") + Long.toString(StringUtil.hashLong(agentContext.apiKey), 16)),
                decode(""), 1, new SerializerFactory<StoredReportConfig>() {
            @Override
            public final StreamSerializer<StoredReportConfig> a(int i) {
                return new StoredReportConfig.Serializer();
            }
        });
        this.pendingFile = new FileCache<>(context.getFileStreamPath(decode("") + Long.toString(StringUtil.hashLong(agentContext.apiKey), 16)),
                decode(""), 1, new SerializerFactory<List<EventReports>>() {
            @Override
            public final StreamSerializer<List<EventReports>> a(int i) {
                return new ListSerializer<>(new EventReports.Serializer());
            }
        });
        // Both disk reads are posted as tasks in this order; loadCachedResponse then posts its own
        // follow-up request check once cacheLoaded is set.
        agentContext.post(new Task() {
            @Override
            public final void execute() {
                iz.this.loadCachedResponse();
            }
        });
        agentContext.post(new Task() {
            @Override
            public final void execute() {
                iz.this.loadPending();
            }
        });
    }

    @Override
    public final void onSettingChanged(String name, Object newValue) {
        // Two-stage match: the hashCode switch narrows the choice and equals confirms it, so a
        // different name that collides on hash still leaves c at -1 and falls to the error log. A
        // value of the wrong type for a known name throws ClassCastException at the cast.
        int c = -1;

        switch (name.hashCode()) {
            case 640941243:
                if (name.equals(decode(""))) {
                    c = 0;
                }
                break;
            case 1591403975:
                if (name.equals(decode(""))) {
                    c = 1;
                }
                break;
            case -1720015653:
                if (name.equals(decode(""))) {
                    c = 2;
                }
                break;
            default:
                break;
        }
        switch (c) {
            case 0:
                this.initialized = ((Boolean) newValue).booleanValue();
                Logger.log(Log.INFO, TAG,
                        decode("") + this.initialized);
                return;
            case 1:
                this.userAgent = (String) newValue;
                Logger.log(Log.INFO, TAG,
                        decode("") + this.userAgent);
                return;
            case 2:
                this.enabled = ((Boolean) newValue).booleanValue();
                Logger.log(Log.INFO, TAG,
                        decode("") + this.enabled);
                return;
            default:
                Logger.log(Log.ERROR, TAG,
                        decode(""));
                return;
        }
    }

    /**
     * Stores the session start time for ReportSession, clears requestPending so this session may
     * record the marker event again, and then runs the freshness check straight away.
     */
    public final synchronized void startSession() {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            SessionTimer.getInstance();
            ReportSession.startTime = SessionTimer.getStartTime();
            this.requestPending = false;
            requestReportsIfDue();
        }
    }

    final synchronized void sendFirstRunEvent() {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            // Uses a private preferences file whose flag defaults to true, so the event is
            // recorded only on the first call ever made for this app install's data.
            SharedPreferences sharedPreferences = AgentContext.getInstance().context.getSharedPreferences(decode(""), 0);
            boolean isFirstRun = sharedPreferences.getBoolean(decode(""), true);
            if (isFirstRun) {
                recordEvent(decode(""), null);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(decode(""), false);
                // apply writes asynchronously; the flag is cleared after recordEvent returns,
                // whether or not any report was produced.
                edit.apply();
            }
        }
    }

    /**
     * Drops held batches stamped with the current session start time, then sends and clears
     * everything that remains, both in memory and on disk.
     */
    public final synchronized void endSession() {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            SessionTimer.getInstance();
            removeReportsAt(SessionTimer.getStartTime());
            sendPendingReports();
        }
    }

    /**
     * Removes batches for the given session, records the end marker (which recordEvent may add to
     * pendingReports if it matches the held event id), and then posts savePending so the file
     * reflects the list after that event.
     */
    public final synchronized void onSessionEnd(long sessionTimeMillis) {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            removeReportsAt(sessionTimeMillis);
            recordEvent(decode(""), null);
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    iz.this.savePending();
                }
            });
        }
    }

    public final synchronized void flushPending() {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            sendPendingReports();
        }
    }

    public final synchronized void logEvent(String eventId, Map<String, String> parameters) {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            recordEvent(eventId, parameters);
        }
    }

    /**
     * Worked example with b = 60 and c = 3600 and a config fetched at time T: at T+30 s the call
     * returns early, recording the marker event once; at T+120 s the config is kept and a new
     * request is sent; at T+4000 s the config and eventIndex are dropped first and then a request
     * is sent. A change in trackingAllowed drops the config at any age.
     */
    private synchronized void requestReportsIfDue() {
        if (this.initialized) {
            StringUtil.checkWorkerThread();
            if (this.cacheLoaded && EventFilter.getInstance().isReady()) {
                long currentTimeMillis = System.currentTimeMillis();
                // XOR with true negates, so trackingAllowed is simply the inverse of isEnabled.
                boolean trackingAllowed = EventFilter.getInstance().isEnabled() ^ true;
                if (this.reportConfig != null) {
                    if (this.lastAllowed != trackingAllowed) {
                        Logger.log(Log.DEBUG, TAG,
                                decode(""));
                        this.reportConfig = null;
                    } else if (System.currentTimeMillis() < this.lastSendTime + (this.reportConfig.b * 1000L)) {
                        // Inside the first window no request is made at all; the method returns
                        // here.
                        Logger.log(Log.DEBUG, TAG,
                                decode(""));
                        if (!this.requestPending) {
                            this.requestPending = true;
                            recordEvent(decode(""), null);
                        }
                        return;
                    } else if (System.currentTimeMillis() >= this.lastSendTime + (this.reportConfig.c * 1000L)) {
                        Logger.log(Log.DEBUG, TAG,
                                decode(""));
                        this.reportConfig = null;
                        this.eventIndex.clear();
                    }
                }
                RequestExecutor.getInstance().cancel(this);
                Logger.log(Log.DEBUG, TAG,
                        decode(""));
                // A null result means building or serializing failed; nothing is sent and all
                // state stays as it was.
                byte[] requestBytes = buildRequestBytes();
                if (requestBytes != null) {
                    HttpRequest request = new HttpRequest();
                    // The userAgent setting supplies the target URL when it is non-empty;
                    // otherwise a built-in default is used.
                    request.url = TextUtils.isEmpty(this.userAgent) ? decode("") : this.userAgent;
                    request.timeout = 5000;
                    request.method = HttpMethods.Method.c;
                    String firstHeaderValue = decode("");
                    String secondHeaderValue = decode("");
                    // The checksum header is the CRC32 of the exact body bytes, written as a
                    // signed decimal int.
                    String num = Integer.toString(ByteCodec.crc32(requestBytes));
                    request.addHeader(decode(""), firstHeaderValue);
                    request.addHeader(decode(""), secondHeaderValue);
                    request.addHeader(decode(""), num);
                    request.bodySerializer = new ByteArraySerializer();
                    request.responseSerializer = new ByteArraySerializer();
                    request.body = requestBytes;
                    // Runs under the instance monitor, like every other writer of this state.
                    // requestPending is cleared on every response, but only a config that parses
                    // and passes isConfigValid replaces the current one; a parse exception is
                    // logged and treated as no config, and the previous config, possibly null,
                    // stays in place.
                    request.callback = new HttpRequest.Callback<byte[], byte[]>() {
                        @Override
                        public final void onFinished(HttpRequest<byte[], byte[]> finishedRequest, byte[] response) {
                            synchronized (iz.this) {
                                iz.this.requestPending = false;
                                ReportConfig config = null;
                                if (response != null) {
                                    try {
                                        config = iz.this.responseStore.b(response);
                                    } catch (Exception e) {
                                        Logger.log(Log.WARN, TAG, String.valueOf(e));
                                    }
                                }
                                if (isConfigValid(config)) {
                                    iz.this.retryDelay = 10000L;
                                    // Uses the time and tracking flag captured when the request
                                    // was built, not the time the response arrived, so the
                                    // freshness windows start from the send.
                                    iz.this.lastSendTime = currentTimeMillis;
                                    iz.this.lastAllowed = trackingAllowed;
                                    iz.this.reportConfig = config;
                                    iz.this.applyConfig();
                                    // The raw bytes are cached rather than the parsed object, so a
                                    // reload parses and validates them again.
                                    iz.this.cacheResponse(currentTimeMillis, trackingAllowed, response);
                                }
                            }
                        }
                    };
                    RequestExecutor.getInstance().submit(this, request);
                }
            }
        }
    }

    /**
     * Iterator.remove avoids ConcurrentModificationException while deleting; only batches with
     * exactly this session time go, and no match leaves the list unchanged.
     */
    private synchronized void removeReportsAt(long sessionTime) {
        Iterator<EventReports> it = this.pendingReports.iterator();
        while (it.hasNext()) {
            if (sessionTime == it.next().sessionTime) {
                it.remove();
            }
        }
    }

    /**
     * Does not check initialized itself; its callers do. An event is only logged and dropped when
     * reporting is disabled, no configuration is loaded, the id is empty, or no trigger names the
     * id.
     */
    final synchronized void recordEvent(String eventId, Map<String, String> parameters) {
        int i;
        Logger.log(Log.DEBUG, TAG, decode("") + eventId);
        if (!this.enabled) {
            Logger.e(TAG,
                    decode(""));
        } else if (this.reportConfig == null) {
            Logger.log(Log.DEBUG, TAG,
                    decode(""));
        } else {
            StringUtil.checkWorkerThread();
            if (!TextUtils.isEmpty(eventId)) {
                List<ReportTrigger> triggers = this.eventIndex.get(eventId);
                if (triggers == null) {
                    Logger.log(Log.DEBUG, TAG,
                            decode(""));
                } else if (triggers.size() == 0) {
                    Logger.log(Log.DEBUG, TAG,
                            decode(""));
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    boolean hasParameters = parameters != null;
                    // Maps three special event ids to their own ReportEventKind; every other id
                    // keeps the default d set just below.
                    switch (eventId.hashCode()) {
                        case 645204782:
                            if (eventId.equals(decode(""))) {
                                i = 1;
                                break;
                            }
                        case 1579613685:
                            if (eventId.equals(decode(""))) {
                                i = 0;
                                break;
                            }
                        case 1371447545:
                            if (eventId.equals(decode(""))) {
                                i = 2;
                                break;
                            }
                        default:
                            i = -1;
                            break;
                    }
                    ReportEventKind reportType = ReportEventKind.d;
                    switch (i) {
                        case 0:
                            reportType = ReportEventKind.b;
                            break;
                        case 1:
                            reportType = ReportEventKind.c;
                            break;
                        case 2:
                            reportType = ReportEventKind.a;
                            break;
                    }
                    // Keyed by report id, so when two triggers for this event point at the same
                    // report the later one replaces the earlier, giving at most one report per id
                    // per event.
                    Map<Long, PendingReport> reports = new HashMap<>();
                    for (ReportTrigger trigger : triggers) {
                        boolean matched = false;
                        // A parameter trigger with a null or empty value list matches whatever
                        // parameters arrive; otherwise the parameter named paramName must be
                        // present and equal to one listed value. For example, values
                        // {"gold","silver"} match parameters with that name set to "silver", but
                        // are skipped when the name is absent or the map is null.
                        if (trigger instanceof ParamReportTrigger) {
                            Logger.log(Log.INFO, TAG,
                                    decode(""));
                            String[] values = ((ParamReportTrigger) trigger).paramValues;
                            if (values == null) {
                                Logger.log(Log.INFO, TAG,
                                        decode(""));
                                matched = true;
                            } else if (values.length == 0) {
                                Logger.log(Log.INFO, TAG,
                                        decode(""));
                                matched = true;
                            } else if (parameters == null) {
                                Logger.log(Log.INFO, TAG,
                                        decode(""));
                                continue;
                            } else {
                                String parameterValue = parameters.get(((ParamReportTrigger) trigger).paramName);
                                if (parameterValue == null) {
                                    Logger.log(Log.INFO, TAG,
                                            decode(""));
                                    continue;
                                }
                                for (String value : values) {
                                    if (value.equals(parameterValue)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                            if (!matched) {
                                Logger.log(Log.INFO, TAG,
                                        decode(""));
                                continue;
                            }
                            Logger.log(Log.INFO, TAG,
                                    decode(""));
                        }
                        // applyConfig sets b to the definition that owns the trigger; a trigger
                        // without one contributes nothing.
                        ReportDefinition reportDef = trigger.b;
                        if (reportDef == null) {
                            Logger.log(Log.DEBUG, TAG,
                                    decode(""));
                        } else {
                            Logger.log(Log.DEBUG, TAG,
                                    decode("") + reportDef.name);
                            // The same two macros, the event id and the current time in
                            // milliseconds, are substituted into both the URL template and the
                            // optional body template.
                            Map<String, String> macros = new HashMap<>();
                            macros.put(decode(""), eventId);
                            macros.put(decode(""),
                                    String.valueOf(currentTimeMillis));
                            String expanded = this.macroExpander.expand(reportDef.urlTemplate, macros);
                            String expandedOptional = (trigger.b == null || trigger.b.bodyTemplate == null) ? null : this.macroExpander.expand(trigger.b.bodyTemplate, macros);
                            // 259200000 ms is three days
                            PendingReport entry = new PendingReport(reportDef.name, reportDef.id, expanded, System.currentTimeMillis() + 259200000L, this.reportConfig.e.b, reportDef.method, reportDef.retries, reportDef.j, reportDef.i, reportDef.h, expandedOptional);
                            // The report id keys the entry, which is what makes duplicates
                            // collapse.
                            reports.put(Long.valueOf(reportDef.id), entry);
                        }
                    }
                    // If every trigger was filtered out or lacked a definition, no batch is
                    // created.
                    if (reports.size() != 0) {
                        SessionTimer.getInstance();
                        long sessionTime = SessionTimer.getStartTime();
                        SessionTimer.getInstance();
                        // The batch is stamped with the session start time, which is the value
                        // removeReportsAt later matches on.
                        EventReports batch = new EventReports(eventId, hasParameters, sessionTime, SessionTimer.getDuration(), reportType, reports);
                        // Only one fixed event id is held back in pendingReports for a later
                        // flush; every other event's batch goes straight to the sender.
                        if (decode("").equals(eventId)) {
                            Logger.log(Log.DEBUG, TAG,
                                    decode("") + eventId);
                            this.pendingReports.add(batch);
                        } else {
                            Logger.log(Log.DEBUG, TAG,
                                    decode("") + eventId);
                            EventReportSender.getInstance().send(batch);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception thrown while filling or serializing the report, including a null setting value
     * further down, is logged and turns into a null return.
     */
    private byte[] buildRequestBytes() {
        byte[] result = null;
        try {
            SessionReport reportRequest = new SessionReport();
            reportRequest.apiKey = AgentContext.getInstance().apiKey;
            reportRequest.packageName = AppPackage.getPackageName(AgentContext.getInstance().context);
            reportRequest.appVersion = AppPackage.getVersionName(AgentContext.getInstance().context);
            reportRequest.agentVersion = AgentVersion.get();
            reportRequest.endTime = 3;
            LocaleInfo.getInstance();
            reportRequest.locale = LocaleInfo.getLocale();
            reportRequest.duration = !EventFilter.getInstance().isEnabled();
            reportRequest.deviceInfo = new SessionReport.DeviceInfo();
            reportRequest.deviceInfo.androidInfo = new SessionReport.AndroidInfo();
            reportRequest.deviceInfo.androidInfo.model = Build.MODEL;
            reportRequest.deviceInfo.androidInfo.brand = Build.BRAND;
            reportRequest.deviceInfo.androidInfo.deviceId = Build.ID;
            reportRequest.deviceInfo.androidInfo.device = Build.DEVICE;
            reportRequest.deviceInfo.androidInfo.product = Build.PRODUCT;
            reportRequest.deviceInfo.androidInfo.osVersion = Build.VERSION.RELEASE;
            ArrayList identifiers = new ArrayList();
            // Iterates over a read-only view of the filter's identifier map; keys whose d flag is
            // set have their bytes turned into a String with the platform charset, and all others
            // are hex-encoded.
            for (Map.Entry entry : Collections.unmodifiableMap(EventFilter.getInstance().values).entrySet()) {
                ReportEntry idEntry = new ReportEntry();
                idEntry.type = ((DeviceIdType) entry.getKey()).c;
                if (((DeviceIdType) entry.getKey()).d) {
                    idEntry.value = new String((byte[]) entry.getValue());
                } else {
                    idEntry.value = StringUtil.toHex((byte[]) entry.getValue());
                }
                identifiers.add(idEntry);
            }
            reportRequest.entries = identifiers;
            Location location = DeviceLocation.getInstance().getLastKnownLocation();
            // Location is sent only when a last known fix exists, with latitude, longitude and
            // accuracy each rounded to the precision DeviceLocation reports.
            if (location != null) {
                int precision = DeviceLocation.getPrecision();
                reportRequest.location = new SessionReport.LocationInfo();
                reportRequest.location.coordinates = new SessionReport.Coordinates();
                reportRequest.location.coordinates.latitude = StringUtil.round(location.getLatitude(), precision);
                reportRequest.location.coordinates.longitude = StringUtil.round(location.getLongitude(), precision);
                reportRequest.location.coordinates.accuracy = (float) StringUtil.round(location.getAccuracy(), precision);
            }
            String value = (String) SettingsRegistry.getInstance().getSetting(decode(""));
            // sessionInfo is attached only when the setting differs from the fixed comparison
            // value.
            if (!value.equals(decode(""))) {
                reportRequest.sessionInfo = new SessionReport.SessionInfo();
                reportRequest.sessionInfo.name = value;
            }
            return requestStore.a(reportRequest);
        } catch (Exception e) {
            Logger.log(Log.WARN, TAG,
                    decode("") + e);
            return result;
        }
    }

    /**
     * Null bytes write nothing, leaving any earlier cached response as it was.
     */
    final synchronized void cacheResponse(long lastRequestTime, boolean allowed, byte[] reportConfigBytes) {
        if (reportConfigBytes != null) {
            Logger.log(Log.INFO, TAG,
                    decode(""));
            StoredReportConfig cached = new StoredReportConfig();
            cached.a = lastRequestTime;
            cached.b = allowed;
            cached.c = reportConfigBytes;
            this.reportFile.write(cached);
        }
    }

    /**
     * A parse failure deletes the cache file; a config that parses but fails validation is ignored
     * but left on disk. Restoring lastSendTime from the cache lets the freshness windows carry
     * over across restarts. cacheLoaded is set and a check is posted whether or not anything
     * loaded.
     */
    private synchronized void loadCachedResponse() {
        StoredReportConfig cached = this.reportFile.read();
        if (cached != null) {
            ReportConfig config;
            try {
                config = this.responseStore.b(cached.c);
            } catch (Exception e) {
                Logger.log(Log.WARN, TAG,
                        decode("") + e);
                this.reportFile.clear();
                config = null;
            }
            if (!isConfigValid(config)) {
                config = null;
            }
            if (config != null) {
                Logger.log(Log.INFO, TAG,
                        decode(""));
                this.retryDelay = 10000L;
                this.lastSendTime = cached.a;
                this.lastAllowed = cached.b;
                this.reportConfig = config;
                applyConfig();
            }
        }
        this.cacheLoaded = true;
        AgentContext.getInstance().post(new Task() {
            @Override
            public final void execute() {
                iz.this.requestReportsIfDue();
            }
        });
    }

    /**
     * Null means invalid. Each non-null definition needs a name and URL template different from a
     * fixed value and an id other than -1, and each of its triggers needs an event id and, for
     * parameter triggers, a parameter name different from a fixed value; the first failure rejects
     * the whole config. Null definitions are skipped, and a config without a section or section
     * value e passes the final check.
     */
    private static boolean isConfigValid(ReportConfig config) {
        if (config != null) {
            ReportsSection section = config.e;
            boolean valid = true;
            if (section != null && section.a != null) {
                for (int i = 0; i < section.a.size(); i++) {
                    ReportDefinition reportDef = section.a.get(i);
                    if (reportDef == null) {
                        continue;
                    }
                    boolean reportValid = !reportDef.name.equals(decode("")) && reportDef.id != -1L && !reportDef.urlTemplate.equals(decode(""));
                    if (reportValid && reportDef.triggers != null) {
                        for (ReportTrigger trigger : reportDef.triggers) {
                            if (trigger.a.equals(decode(""))) {
                                Logger.log(Log.DEBUG, TAG,
                                        decode(""));
                                reportValid = false;
                                break;
                            }
                            if ((trigger instanceof ParamReportTrigger) && ((ParamReportTrigger) trigger).paramName.equals(decode(""))) {
                                Logger.log(Log.DEBUG, TAG,
                                        decode(""));
                                reportValid = false;
                                break;
                            }
                        }
                    }
                    if (!reportValid) {
                        Logger.log(Log.DEBUG, TAG,
                                decode(""));
                        valid = false;
                        break;
                    }
                }
            }
            if (valid && (config.e == null || config.e.e == null || !config.e.e.equals(decode("")))) {
                return true;
            }
            Logger.log(Log.DEBUG, TAG,
                    decode(""));
        }
        return false;
    }

    /**
     * Pushes the section values to the sender: c as the report cap, and d multiplied by 1000 as
     * the timeout. The endpoint is stored even when it lacks the expected suffix, and only a
     * warning is logged. It then rebuilds eventIndex, linking each trigger back to its definition.
     */
    final void applyConfig() {
        if (this.reportConfig != null) {
            Logger.log(Log.WARN, TAG,
                    decode(""));
            EventReportSender.setMaxReports(this.reportConfig.e.c);
            EventReportSender.setTimeout(this.reportConfig.e.d * 1000);
            ReportBaseUrl endpointConfig = ReportBaseUrl.getInstance();
            String endpoint = this.reportConfig.e.e;
            if (!(endpoint == null || endpoint.endsWith(decode("")))) {
                Logger.log(Log.WARN, ReportBaseUrl.TAG,
                        decode(""));
            }
            endpointConfig.url = endpoint;
            // The setting is written only when initialized; otherwise it keeps its current value.
            if (this.initialized) {
                SettingsRegistry.getInstance().setSetting(decode(""),
                        Boolean.valueOf(this.reportConfig.f.b));
            }
            this.eventIndex.clear();
            ReportsSection section = this.reportConfig.e;
            if (section != null) {
                List<ReportDefinition> list = section.a;
                if (list != null) {
                    for (ReportDefinition reportDef : list) {
                        if (reportDef != null) {
                            List<ReportTrigger> triggers = reportDef.triggers;
                            if (triggers != null) {
                                for (ReportTrigger trigger : triggers) {
                                    // Triggers that are null or have an empty event id are left
                                    // out of the index, so recordEvent never reaches them.
                                    if (!(trigger == null || TextUtils.isEmpty(trigger.a))) {
                                        trigger.b = reportDef;
                                        this.eventIndex.put(trigger.a, trigger);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When disabled, nothing is sent and the held batches stay both in memory and on disk;
     * otherwise each batch is sent in list order and both copies are then cleared.
     */
    private synchronized void sendPendingReports() {
        if (!this.enabled) {
            Logger.e(TAG,
                    decode(""));
        } else {
            Logger.log(Log.INFO, TAG,
                    decode("") + this.pendingReports.size() + decode(""));
            for (EventReports batch : this.pendingReports) {
                Logger.log(Log.DEBUG, TAG,
                        decode("") + batch.eventId);
                EventReportSender.getInstance().send(batch);
            }
            clearPending();
        }
    }

    /**
     * The file is cleared together with the list so a later loadPending cannot resend batches
     * already handed to the sender.
     */
    private synchronized void clearPending() {
        this.pendingReports.clear();
        this.pendingFile.clear();
    }

    /**
     * Appends rather than replaces, so batches added before this posted task runs stay ahead of
     * the stored ones.
     */
    private synchronized void loadPending() {
        Logger.log(Log.INFO, TAG,
                decode(""));
        List<EventReports> stored = this.pendingFile.read();
        if (stored != null) {
            this.pendingReports.addAll(stored);
        }
    }

    /**
     * Writes the whole current list, replacing whatever the file held before.
     */
    private synchronized void savePending() {
        Logger.log(Log.INFO, TAG,
                decode(""));
        this.pendingFile.write(this.pendingReports);
    }
}
