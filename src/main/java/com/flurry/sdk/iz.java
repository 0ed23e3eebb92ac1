package com.flurry.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static decoder.StringDecoder.decode;

public class iz implements mf.a {
    static final String TAG = iz.class.getSimpleName();

    private final lf<il> requestStore = new lf<>(decode(""),
            new jl());

    final lf<im> responseStore = new lf<>(decode(""),
            new jm());

    private final iy macroExpander = new iy();

    private final ks<String, ip> eventIndex = new ks<>();

    private final List<jg> pendingReports = new ArrayList<>();

    private boolean cacheLoaded;

    private boolean initialized;

    private boolean enabled = true;

    im reportConfig;

    private String userAgent;

    long retryDelay = 10000L;

    long lastSendTime;

    boolean lastAllowed;

    boolean requestPending;

    final Runnable sendTask = new mm() {
        @Override
        public final void a() {
            iz.this.requestReportsIfDue();
        }
    };

    private final kw<kb> agentListener = new kw() {
        @Override
        public final void a(kv event) {
            iz.this.requestReportsIfDue();
        }
    };

    private final kw<kc> sessionListener = new kw() {
        @Override
        public final void a(kv event) {
            iz.this.requestReportsIfDue();
        }
    };

    private final kw<kf> settingsListener = new kw() {
        @Override
        public final void a(kv event) {
            if (((kf) event).a) {
                iz.this.requestReportsIfDue();
            }
        }
    };

    private ku<List<jg>> pendingFile;

    private ku<ix> reportFile;

    public iz() {
        mf settingsStore = me.a();
        this.initialized = ((Boolean) settingsStore.a(decode(""))).booleanValue();
        settingsStore.a(decode(""), this);
        lb.a(4, TAG,
                decode("") + this.initialized);
        this.userAgent = (String) settingsStore.a(decode(""));
        settingsStore.a(decode(""), this);
        lb.a(4, TAG,
                decode("") + this.userAgent);
        this.enabled = ((Boolean) settingsStore.a(decode(""))).booleanValue();
        settingsStore.a(decode(""), this);
        lb.a(4, TAG,
                decode("") + this.enabled);
        kx.a().a(decode(""), this.agentListener);
        kx.a().a(decode(""), this.sessionListener);
        kx.a().a(decode(""), this.settingsListener);
        kn agentContext = kn.a();
        Context context = agentContext.a;
        this.reportFile = new ku<>(context.getFileStreamPath(decode("") + Long.toString(mk.i(agentContext.d), 16)),
                decode(""), 1, new ly<ix>() {
            @Override
            public final lv<ix> a(int i) {
                return new ix.a();
            }
        });
        this.pendingFile = new ku<>(context.getFileStreamPath(decode("") + Long.toString(mk.i(agentContext.d), 16)),
                decode(""), 1, new ly<List<jg>>() {
            @Override
            public final lv<List<jg>> a(int i) {
                return new lu<>(new jg.a());
            }
        });
        agentContext.b(new mm() {
            @Override
            public final void a() {
                iz.this.loadCachedResponse();
            }
        });
        agentContext.b(new mm() {
            @Override
            public final void a() {
                iz.this.loadPending();
            }
        });
    }

    @Override
    public final void a(String name, Object newValue) {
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
                lb.a(4, TAG,
                        decode("") + this.initialized);
                return;
            case 1:
                this.userAgent = (String) newValue;
                lb.a(4, TAG,
                        decode("") + this.userAgent);
                return;
            case 2:
                this.enabled = ((Boolean) newValue).booleanValue();
                lb.a(4, TAG,
                        decode("") + this.enabled);
                return;
            default:
                lb.a(6, TAG,
                        decode(""));
                return;
        }
    }

    public final synchronized void startSession() {
        if (this.initialized) {
            mk.b();
            jy.a();
            jb.a_5 = jy.d();
            this.requestPending = false;
            requestReportsIfDue();
        }
    }

    final synchronized void sendFirstRunEvent() {
        if (this.initialized) {
            mk.b();
            SharedPreferences sharedPreferences = kn.a().a.getSharedPreferences(decode(""), 0);
            boolean isFirstRun = sharedPreferences.getBoolean(decode(""), true);
            if (isFirstRun) {
                recordEvent(decode(""), null);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(decode(""), false);
                edit.apply();
            }
        }
    }

    public final synchronized void endSession() {
        if (this.initialized) {
            mk.b();
            jy.a();
            removeReportsAt(jy.d());
            sendPendingReports();
        }
    }

    public final synchronized void onSessionEnd(long sessionTimeMillis) {
        if (this.initialized) {
            mk.b();
            removeReportsAt(sessionTimeMillis);
            recordEvent(decode(""), null);
            kn.a().b(new mm() {
                @Override
                public final void a() {
                    iz.this.savePending();
                }
            });
        }
    }

    public final synchronized void flushPending() {
        if (this.initialized) {
            mk.b();
            sendPendingReports();
        }
    }

    public final synchronized void logEvent(String eventId, Map<String, String> parameters) {
        if (this.initialized) {
            mk.b();
            recordEvent(eventId, parameters);
        }
    }

    private synchronized void requestReportsIfDue() {
        if (this.initialized) {
            mk.b();
            if (this.cacheLoaded && ka.a().b()) {
                long currentTimeMillis = System.currentTimeMillis();
                boolean trackingAllowed = ka.a().c() ^ true;
                if (this.reportConfig != null) {
                    if (this.lastAllowed != trackingAllowed) {
                        lb.a(3, TAG,
                                decode(""));
                        this.reportConfig = null;
                    } else if (System.currentTimeMillis() < this.lastSendTime + (this.reportConfig.b * 1000L)) {
                        lb.a(3, TAG,
                                decode(""));
                        if (!this.requestPending) {
                            this.requestPending = true;
                            recordEvent(decode(""), null);
                        }
                        return;
                    } else if (System.currentTimeMillis() >= this.lastSendTime + (this.reportConfig.c * 1000L)) {
                        lb.a(3, TAG,
                                decode(""));
                        this.reportConfig = null;
                        this.eventIndex.a();
                    }
                }
                kl.a().a(this);
                lb.a(3, TAG,
                        decode(""));
                byte[] requestBytes = buildRequestBytes();
                if (requestBytes != null) {
                    lh request = new lh();
                    request.g = TextUtils.isEmpty(this.userAgent) ? decode("") : this.userAgent;
                    request.u = 5000;
                    request.h = lj.a.c;
                    String firstHeaderValue = decode("");
                    String secondHeaderValue = decode("");
                    String num = Integer.toString(lf.a(requestBytes));
                    request.a(decode(""), firstHeaderValue);
                    request.a(decode(""), secondHeaderValue);
                    request.a(decode(""), num);
                    request.c = new lr();
                    request.d = new lr();
                    request.b = requestBytes;
                    request.a = new lh.a<byte[], byte[]>() {
                        @Override
                        public final void a(lh<byte[], byte[]> finishedRequest, byte[] response) {
                            iz.this.requestPending = false;
                            im config = null;
                            if (response != null) {
                                try {
                                    config = iz.this.responseStore.b(response);
                                } catch (Exception e) {
                                    lb.a(5, TAG, String.valueOf(e));
                                }
                            }
                            if (isConfigValid(config)) {
                                iz.this.retryDelay = 10000L;
                                iz.this.lastSendTime = currentTimeMillis;
                                iz.this.lastAllowed = trackingAllowed;
                                iz.this.reportConfig = config;
                                iz.this.applyConfig();
                                iz.this.cacheResponse(currentTimeMillis, trackingAllowed, response);
                            }
                        }
                    };
                    kl.a().a(this, request);
                }
            }
        }
    }

    private synchronized void removeReportsAt(long sessionTime) {
        Iterator<jg> it = this.pendingReports.iterator();
        while (it.hasNext()) {
            if (sessionTime == it.next().a) {
                it.remove();
            }
        }
    }

    final synchronized void recordEvent(String eventId, Map<String, String> parameters) {
        int i;
        lb.a(3, TAG, decode("") + eventId);
        if (!this.enabled) {
            lb.e(TAG,
                    decode(""));
        } else if (this.reportConfig == null) {
            lb.a(3, TAG,
                    decode(""));
        } else {
            mk.b();
            if (!TextUtils.isEmpty(eventId)) {
                List<ip> triggers = this.eventIndex.a(eventId);
                if (triggers == null) {
                    lb.a(3, TAG,
                            decode(""));
                } else if (triggers.size() == 0) {
                    lb.a(3, TAG,
                            decode(""));
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    boolean hasParameters = parameters != null;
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
                    jk reportType = jk.d;
                    switch (i) {
                        case 0:
                            reportType = jk.b;
                            break;
                        case 1:
                            reportType = jk.c;
                            break;
                        case 2:
                            reportType = jk.a;
                            break;
                    }
                    Map<Long, jc> reports = new HashMap<>();
                    for (ip trigger : triggers) {
                        boolean matched = false;
                        if (trigger instanceof iq) {
                            lb.a(4, TAG,
                                    decode(""));
                            String[] values = ((iq) trigger).d;
                            if (values == null) {
                                lb.a(4, TAG,
                                        decode(""));
                                matched = true;
                            } else if (values.length == 0) {
                                lb.a(4, TAG,
                                        decode(""));
                                matched = true;
                            } else if (parameters == null) {
                                lb.a(4, TAG,
                                        decode(""));
                                continue;
                            } else {
                                String parameterValue = parameters.get(((iq) trigger).c);
                                if (parameterValue == null) {
                                    lb.a(4, TAG,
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
                                lb.a(4, TAG,
                                        decode(""));
                                continue;
                            }
                            lb.a(4, TAG,
                                    decode(""));
                        }
                        ij reportDef = trigger.b;
                        if (reportDef == null) {
                            lb.a(3, TAG,
                                    decode(""));
                        } else {
                            lb.a(3, TAG,
                                    decode("") + reportDef.b);
                            Map<String, String> macros = new HashMap<>();
                            macros.put(decode(""), eventId);
                            macros.put(decode(""),
                                    String.valueOf(currentTimeMillis));
                            String expanded = this.macroExpander.a(reportDef.e, macros);
                            String expandedOptional = (trigger.b == null || trigger.b.f == null) ? null : this.macroExpander.a(trigger.b.f, macros);
                            // 259200000 ms is three days
                            jc entry = new jc(reportDef.b, reportDef.a, expanded, System.currentTimeMillis() + 259200000L, this.reportConfig.e.b, reportDef.g, reportDef.d, reportDef.j, reportDef.i, reportDef.h, expandedOptional);
                            reports.put(Long.valueOf(reportDef.a), entry);
                        }
                    }
                    if (reports.size() != 0) {
                        jy.a();
                        long sessionTime = jy.d();
                        jy.a();
                        jg batch = new jg(eventId, hasParameters, sessionTime, jy.g(), reportType, reports);
                        if (decode("").equals(eventId)) {
                            lb.a(3, TAG,
                                    decode("") + eventId);
                            this.pendingReports.add(batch);
                        } else {
                            lb.a(3, TAG,
                                    decode("") + eventId);
                            jf.c().a(batch);
                        }
                    }
                }
            }
        }
    }

    private byte[] buildRequestBytes() {
        byte[] result = null;
        try {
            il reportRequest = new il();
            reportRequest.a = kn.a().d;
            reportRequest.b = mh.a(kn.a().a);
            reportRequest.c = mh.b(kn.a().a);
            reportRequest.d = ko.b();
            reportRequest.e = 3;
            kj.a();
            reportRequest.f = kj.b();
            reportRequest.g = !ka.a().c();
            reportRequest.h = new io_2();
            reportRequest.h.a = new ii();
            reportRequest.h.a.a = Build.MODEL;
            reportRequest.h.a.b = Build.BRAND;
            reportRequest.h.a.c = Build.ID;
            reportRequest.h.a.d = Build.DEVICE;
            reportRequest.h.a.e = Build.PRODUCT;
            reportRequest.h.a.f = Build.VERSION.RELEASE;
            ArrayList identifiers = new ArrayList();
            for (Map.Entry entry : Collections.unmodifiableMap(ka.a().a_4).entrySet()) {
                in idEntry = new in();
                idEntry.a = ((ki) entry.getKey()).c;
                if (((ki) entry.getKey()).d) {
                    idEntry.b = new String((byte[]) entry.getValue());
                } else {
                    idEntry.b = mk.b((byte[]) entry.getValue());
                }
                identifiers.add(idEntry);
            }
            reportRequest.i = identifiers;
            Location location = ke.a().g();
            if (location != null) {
                int precision = ke.d();
                reportRequest.j = new is();
                reportRequest.j.a = new ir();
                reportRequest.j.a.a = mk.a(location.getLatitude(), precision);
                reportRequest.j.a.b = mk.a(location.getLongitude(), precision);
                reportRequest.j.a.c = (float) mk.a(location.getAccuracy(), precision);
            }
            String value = (String) me.a().a(decode(""));
            if (!value.equals(decode(""))) {
                reportRequest.k = new iv();
                reportRequest.k.a = value;
            }
            return requestStore.a(reportRequest);
        } catch (Exception e) {
            lb.a(5, TAG,
                    decode("") + e);
            return result;
        }
    }

    final synchronized void cacheResponse(long lastRequestTime, boolean allowed, byte[] reportConfigBytes) {
        if (reportConfigBytes != null) {
            lb.a(4, TAG,
                    decode(""));
            ix cached = new ix();
            cached.a = lastRequestTime;
            cached.b = allowed;
            cached.c = reportConfigBytes;
            this.reportFile.a(cached);
        }
    }

    private synchronized void loadCachedResponse() {
        ix cached = this.reportFile.a();
        if (cached != null) {
            im config;
            try {
                config = this.responseStore.b(cached.c);
            } catch (Exception e) {
                lb.a(5, TAG,
                        decode("") + e);
                this.reportFile.b();
                config = null;
            }
            if (!isConfigValid(config)) {
                config = null;
            }
            if (config != null) {
                lb.a(4, TAG,
                        decode(""));
                this.retryDelay = 10000L;
                this.lastSendTime = cached.a;
                this.lastAllowed = cached.b;
                this.reportConfig = config;
                applyConfig();
            }
        }
        this.cacheLoaded = true;
        kn.a().b(new mm() {
            @Override
            public final void a() {
                iz.this.requestReportsIfDue();
            }
        });
    }

    private static boolean isConfigValid(im config) {
        if (config != null) {
            ik section = config.e;
            boolean valid = true;
            if (section != null && section.a != null) {
                for (int i = 0; i < section.a.size(); i++) {
                    ij reportDef = section.a.get(i);
                    if (reportDef == null) {
                        continue;
                    }
                    boolean reportValid = !reportDef.b.equals(decode("")) && reportDef.a != -1L && !reportDef.e.equals(decode(""));
                    if (reportValid && reportDef.c != null) {
                        for (ip trigger : reportDef.c) {
                            if (trigger.a.equals(decode(""))) {
                                lb.a(3, TAG,
                                        decode(""));
                                reportValid = false;
                                break;
                            }
                            if ((trigger instanceof iq) && ((iq) trigger).c.equals(decode(""))) {
                                lb.a(3, TAG,
                                        decode(""));
                                reportValid = false;
                                break;
                            }
                        }
                    }
                    if (!reportValid) {
                        lb.a(3, TAG,
                                decode(""));
                        valid = false;
                        break;
                    }
                }
            }
            if (valid && (config.e == null || config.e.e == null || !config.e.e.equals(decode("")))) {
                return true;
            }
            lb.a(3, TAG,
                    decode(""));
        }
        return false;
    }

    final void applyConfig() {
        if (this.reportConfig != null) {
            lb.a(5, TAG,
                    decode(""));
            jf.a(this.reportConfig.e.c);
            jf.b(this.reportConfig.e.d * 1000);
            jh endpointConfig = jh.a();
            String endpoint = this.reportConfig.e.e;
            if (!(endpoint == null || endpoint.endsWith(decode("")))) {
                lb.a(5, jh.a_4,
                        decode(""));
            }
            endpointConfig.b = endpoint;
            if (this.initialized) {
                me.a().a(decode(""),
                        Boolean.valueOf(this.reportConfig.f.b));
            }
            this.eventIndex.a();
            ik section = this.reportConfig.e;
            if (section != null) {
                List<ij> list = section.a;
                if (list != null) {
                    for (ij reportDef : list) {
                        if (reportDef != null) {
                            List<ip> triggers = reportDef.c;
                            if (triggers != null) {
                                for (ip trigger : triggers) {
                                    if (!(trigger == null || TextUtils.isEmpty(trigger.a))) {
                                        trigger.b = reportDef;
                                        this.eventIndex.a(trigger.a, trigger);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private synchronized void sendPendingReports() {
        if (!this.enabled) {
            lb.e(TAG,
                    decode(""));
        } else {
            lb.a(4, TAG,
                    decode("") + this.pendingReports.size() + decode(""));
            for (jg batch : this.pendingReports) {
                lb.a(3, TAG,
                        decode("") + batch.d);
                jf.c().a(batch);
            }
            clearPending();
        }
    }

    private synchronized void clearPending() {
        this.pendingReports.clear();
        this.pendingFile.b();
    }

    private synchronized void loadPending() {
        lb.a(4, TAG,
                decode(""));
        List<jg> stored = this.pendingFile.a();
        if (stored != null) {
            this.pendingReports.addAll(stored);
        }
    }

    private synchronized void savePending() {
        lb.a(4, TAG,
                decode(""));
        this.pendingFile.a(this.pendingReports);
    }
}
