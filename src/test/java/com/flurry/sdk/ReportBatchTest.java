/*
 * Checks that ReportBatchSerializer reads the earlier agent file format built by agentFile;
 * SessionAgentTest reuses agentFile to store a block for loadSessions.
 */
package com.flurry.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportBatchTest {

    // The agent file of the earlier format: two names, the first-session flag, the session time, then the
    // blocks (length, bytes) up to a zero length.
    static byte[] agentFile(boolean firstSession, long sessionTime, byte[]... blocks) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Both names are written empty; the test checks only the flag, the time and the blocks.
        out.writeUTF("");
        out.writeUTF("");
        out.writeBoolean(firstSession);
        out.writeLong(sessionTime);
        for (byte[] block : blocks) {
            // writeShort keeps only the low 16 bits of the length, so a block of 65536 bytes or
            // more can't be described correctly in this format.
            out.writeShort(block.length);
            out.write(block);
        }
        // A zero length marks the end of the blocks.
        out.writeShort(0);
        return bytes.toByteArray();
    }

    @Test
    public void readsStoredAgentFileNewestBlockFirst() throws Exception {
        // Blocks are written as {1,2} then {3}; the batch lists them reversed, so index 0 holds
        // {3}.
        byte[] file = agentFile(true, 42L, new byte[]{1, 2}, new byte[]{3});

        ReportBatch batch = (ReportBatch) new ReportBatch.ReportBatchSerializer().read(new ByteArrayInputStream(file));

        assertTrue(batch.complete);
        assertEquals(42L, batch.timestamp);
        assertEquals(2, batch.blocks.size());
        assertArrayEquals(new byte[]{3}, batch.blocks.get(0).payload);
        assertArrayEquals(new byte[]{1, 2}, batch.blocks.get(1).payload);
    }
}
