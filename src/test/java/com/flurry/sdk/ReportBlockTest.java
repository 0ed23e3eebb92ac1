/*
 * Round-trips ReportBlock through its serializer in two cases. A block built from
 * SessionBuilderData must read back with the same payload, whose leading fields are checked in
 * order. A raw payload of 70000 bytes must come back at full length.
 */
package com.flurry.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportBlockTest {

    @Test
    public void encodesSessionAndReadsItBack() throws Exception {
        // Every field is filled, with empty collections where no data is needed, before the block
        // is built.
        SessionBuilderData data = new SessionBuilderData();
        data.appVersion = "2.1";
        data.startTime = 1000L;
        data.duration = 250L;
        data.deviceInfo = new HashMap<>();
        data.locale = "en_US";
        data.timeZone = "UTC";
        data.userId = "";
        data.eventCounts = new HashMap<>();
        data.events = new ArrayList<>();
        data.errors = new ArrayList<>();
        ReportBlock block = new ReportBlock(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new ReportBlock.ReportBlockSerializer().write(out, block);
        ReportBlock read = (ReportBlock) new ReportBlock.ReportBlockSerializer().read(new ByteArrayInputStream(out.toByteArray()));

        assertArrayEquals(block.payload, read.payload);
        DataInputStream payload = new DataInputStream(new ByteArrayInputStream(read.payload));
        // The payload starts with the short 11 and then the app version; the next two strings are
        // read and skipped, and the start time and duration follow as longs.
        assertEquals(11, payload.readShort());
        assertEquals("2.1", payload.readUTF());
        payload.readUTF();
        payload.readUTF();
        assertEquals(1000L, payload.readLong());
        assertEquals(250L, payload.readLong());

        // a block past 16 bits of length (many error records) reads back whole
        out.reset();
        // 70000 is above 65535, the largest 16-bit value, so this block reads back whole only if
        // its length isn't cut to 16 bits.
        new ReportBlock.ReportBlockSerializer().write(out, new ReportBlock(new byte[70000]));
        read = (ReportBlock) new ReportBlock.ReportBlockSerializer().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(70000, read.payload.length);
    }
}
