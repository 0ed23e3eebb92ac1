package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

// The reports one event made: event d (with parameters: e), session start a, time in session b, kind c, reports f by id.
final class EventReports {
    final String d;
    final boolean e;
    final long a;
    final long b;
    final ReportEventKind c;
    final Map<Long, PendingReport> f;

    EventReports(String d, boolean e, long a, long b, ReportEventKind c, Map<Long, PendingReport> f) {
        this.d = d;
        this.e = e;
        this.a = a;
        this.b = b;
        this.c = c;
        this.f = f;
    }

    static final class Serializer implements StreamSerializer<EventReports> {
        @Override
        public final EventReports read(InputStream input) throws IOException {
            DataInputStream data = new DataInputStream(input);
            String eventId = data.readUTF();
            boolean hasParameters = data.readBoolean();
            long sessionTime = data.readLong();
            long time = data.readLong();
            ReportEventKind kind = ReportEventKind.values()[data.readByte()];
            int count = data.readShort();
            Map<Long, PendingReport> reports = new HashMap<>();
            for (int n = 0; n < count; n++) {
                PendingReport report = new PendingReport(data.readUTF(), data.readLong(), data.readUTF(), data.readLong(), data.readInt(),
                        data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                        data.readBoolean() ? data.readUTF() : null);
                reports.put(report.id, report);
            }
            return new EventReports(eventId, hasParameters, sessionTime, time, kind, reports);
        }

        @Override
        public final void write(OutputStream output, EventReports batch) throws IOException {
            DataOutputStream data = new DataOutputStream(output);
            data.writeUTF(batch.d);
            data.writeBoolean(batch.e);
            data.writeLong(batch.a);
            data.writeLong(batch.b);
            data.writeByte(batch.c.ordinal());
            data.writeShort(batch.f.size());
            for (PendingReport report : batch.f.values()) {
                data.writeUTF(report.name);
                data.writeLong(report.id);
                data.writeUTF(report.url);
                data.writeLong(report.expiryTime);
                data.writeInt(report.attempts);
                data.writeInt(report.method);
                data.writeInt(report.retries);
                data.writeInt(report.h);
                data.writeInt(report.i);
                data.writeInt(report.j);
                data.writeBoolean(report.body != null);
                if (report.body != null) {
                    data.writeUTF(report.body);
                }
            }
            data.flush();
        }
    }
}
