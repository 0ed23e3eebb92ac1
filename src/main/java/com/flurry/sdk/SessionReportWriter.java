/*
 * Builds the whole report in memory in the constructor, in a fixed order. It writes the header
 * values, then the device ids, then the intent extras with their value lists, then each block's
 * payload, and last a checksum. The reader of this format must follow the same order. Every count
 * is a big-endian short, every string uses writeUTF, and the result is kept in bytes.
 */
package com.flurry.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

// Encodes the report of stored session blocks sent by the ReportSender; bytes ends with a CRC32 of what precedes it.
final class SessionReportWriter {
    final byte[] bytes;

    SessionReportWriter(String apiKey, String appVersion, boolean firstSession, boolean limitAdTracking, long sessionTime,
                        long timestamp, List<ReportBlock> blocks, Map<DeviceIdType, byte[]> ids, String agentId,
                        Map<String, List<String>> intentExtras, int flags, long now, SettingsStore settings,
                        boolean installed) throws IOException {
        // DataOutputStream writes straight through to the ByteArrayOutputStream, so the buffer
        // always holds everything written so far.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        output.writeShort(AgentVersion.get());
        // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes,
        // which aborts the whole report.
        output.writeUTF(apiKey);
        output.writeUTF(appVersion);
        output.writeBoolean(firstSession);
        output.writeBoolean(limitAdTracking);
        output.writeBoolean(installed);
        output.writeLong(sessionTime);
        output.writeLong(timestamp);
        output.writeLong(now);
        output.writeUTF(agentId);
        output.writeInt(flags);
        // writeShort keeps only the low 16 bits, so the counts here and below must stay under
        // 65536.
        output.writeShort(ids.size());
        for (Map.Entry<DeviceIdType, byte[]> id : ids.entrySet()) {
            // Each id is written as its 2-byte type, a 2-byte length and then its bytes, so a
            // 16-byte id takes 20 bytes.
            output.writeShort(id.getKey().c);
            output.writeShort(id.getValue().length);
            output.write(id.getValue());
        }
        output.writeShort(intentExtras.size());
        for (Map.Entry<String, List<String>> extra : intentExtras.entrySet()) {
            output.writeUTF(extra.getKey());
            output.writeShort(extra.getValue().size());
            for (String value : extra.getValue()) {
                output.writeUTF(value);
            }
        }
        output.writeShort(blocks.size());
        for (ReportBlock block : blocks) {
            // Block lengths are 4-byte ints, unlike the 2-byte lengths used for ids, so a single
            // payload can exceed 64 KB.
            output.writeInt(block.payload.length);
            output.write(block.payload);
        }
        CRC32 crc = new CRC32();
        // The checksum covers every byte written before this line and none of its own.
        crc.update(buffer.toByteArray());
        // CRC32 gives an unsigned 32-bit value in a long; the cast keeps its low 32 bits, which
        // are written as 4 big-endian bytes.
        output.writeInt((int) crc.getValue());
        output.flush();
        this.bytes = buffer.toByteArray();
    }
}
