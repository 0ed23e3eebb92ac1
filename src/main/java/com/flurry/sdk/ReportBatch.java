/*
 * Holds a report batch read from a stream: a completion flag, a timestamp and a list of
 * ReportBlocks. ReportBatchSerializer only reads, and its write always throws. It skips two UTF
 * strings, reads the flag and timestamp, then reads length-prefixed blocks until it meets a zero
 * length.
 */
package com.flurry.sdk;

import bcegp.SXbbk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportBatch
{
  private static final String TAG = ReportBatch.class.getSimpleName();
  boolean complete;
  long timestamp;
  final List<ReportBlock> blocks = new ArrayList<>();
  
  public ReportBatch() {}
  
  public static final class ReportBatchSerializer
    implements StreamSerializer
  {
    public ReportBatchSerializer() {}
    
    @Override
    public final Object read(InputStream paramInputStream)
      throws IOException
    {
      if (paramInputStream != null)
      {
        DataInputStream input = new ReportBatchInputStream(this, paramInputStream);
        ReportBatch batch = new ReportBatch();
        input.readUTF();
        input.readUTF();
        batch.complete = input.readBoolean();
        batch.timestamp = input.readLong();
        while (true)
        {
          // The length is an unsigned short, so each block holds at most 65535 bytes. A zero
          // length ends the list.
          int length = input.readUnsignedShort();
          if (length == 0) {
            return batch;
          }
          byte[] bytes = new byte[length];
          input.readFully(bytes);
          ReportBlock block = new ReportBlock(bytes);
          // Inserting at index 0 reverses the order: blocks A, B, C in the stream end up as C, B,
          // A.
          batch.blocks.add(0, block);
        }
      }
      return null;
    }
    
    @Override
    public final void write(OutputStream paramOutputStream, Object paramObject)
      throws IOException
    {
      throw new UnsupportedOperationException(SXbbk.spu(""));
    }
  }
}
