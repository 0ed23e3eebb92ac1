/*
 * Holds the reports that one event produced, with a binary Serializer for storage. write and read
 * walk the same fixed field order, header first, then each PendingReport with its body behind a
 * presence flag. The two must change together: any mismatch shifts every later field and corrupts
 * or fails the read.
 */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

// The reports one event made: the event (with parameters or not), session start, time in session, kind, reports by id.
final class EventReports {
    final String eventId;
    final boolean hasParameters;
    final long sessionTime;
    final long time;
    final ReportEventKind kind;
    final Map<Long, PendingReport> reports;

    EventReports(String eventId, boolean hasParameters, long sessionTime, long time, ReportEventKind kind,
            Map<Long, PendingReport> reports) {
        this.eventId = eventId;
        this.hasParameters = hasParameters;
        this.sessionTime = sessionTime;
        this.time = time;
        this.kind = kind;
        this.reports = reports;
    }

    /**
     * Stateless, so one instance can serve any number of batches.
     */
    static final class Serializer implements StreamSerializer<EventReports> {
        @Override
        public final EventReports read(InputStream input) throws IOException {
            DataInputStream data = new DataInputStream(input);
            String eventId = data.readUTF();
            boolean hasParameters = data.readBoolean();
            long sessionTime = data.readLong();
            long time = data.readLong();
            // kind is stored as its ordinal byte, so reordering or inserting ReportEventKind
            // constants changes what old data decodes to. An ordinal past the end throws
            // ArrayIndexOutOfBoundsException.
            ReportEventKind kind = ReportEventKind.values()[data.readByte()];
            // The count comes from the writer's writeShort, which keeps 16 bits of the map size.
            int count = data.readShort();
            Map<Long, PendingReport> reports = new HashMap<>();
            for (int n = 0; n < count; n++) {
                // Java evaluates arguments left to right, so these reads follow write's field
                // order: name, id, url, expiryTime, attempts, method, retries, h, i, j, then body
                // only if its flag is true.
                PendingReport report = new PendingReport(data.readUTF(), data.readLong(), data.readUTF(), data.readLong(), data.readInt(),
                        data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                        data.readBoolean() ? data.readUTF() : null);
                // Reports are keyed by their id, so two stored reports with the same id leave only
                // the later one.
                reports.put(report.id, report);
            }
            return new EventReports(eventId, hasParameters, sessionTime, time, kind, reports);
        }

        @Override
        public final void write(OutputStream output, EventReports batch) throws IOException {
            DataOutputStream data = new DataOutputStream(output);
            data.writeUTF(batch.eventId);
            data.writeBoolean(batch.hasParameters);
            data.writeLong(batch.sessionTime);
            data.writeLong(batch.time);
            // Uses the ordinal, so the byte only decodes correctly while ReportEventKind keeps its
            // order.
            data.writeByte(batch.kind.ordinal());
            data.writeShort(batch.reports.size());
            for (PendingReport report : batch.reports.values()) {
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
