/*
 * Holds one session as a byte payload. The SessionBuilderData constructor writes a fixed sequence
 * of DataOutputStream fields into that payload: a leading short 11, strings, times, flags, source
 * data, maps, locale data, location, counters, events, errors and text blocks pulled from events.
 * The byte-array constructor keeps a payload unchanged. ReportBlockSerializer stores a payload as
 * an int length followed by its bytes and reads it back the same way.
 */
package com.flurry.sdk;

import android.text.TextUtils;

import bcegp.SXbbk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportBlock
{
  private static final String TAG = ReportBlock.class.getSimpleName();
  /**
   * Serialized session bytes; left null when a block is read with a length of zero or less.
   */
  byte[] payload;
  
  private ReportBlock() {}
  
  public ReportBlock(byte[] paramArrayOfByte)
  {
    this.payload = paramArrayOfByte;
  }
  
  public ReportBlock(SessionBuilderData paramSessionBuilderData)
    throws IOException
  {
    DataOutputStream output = null;
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      output = new DataOutputStream(bytes);
      // The order of writes below is the binary layout, so inserting or moving a field shifts
      // every field after it for any reader.
      output.writeShort(11);
      output.writeUTF(paramSessionBuilderData.appVersion);
      output.writeUTF(SXbbk.spu(""));
      output.writeUTF(SXbbk.spu(""));
      output.writeLong(paramSessionBuilderData.startTime);
      output.writeLong(paramSessionBuilderData.duration);
      output.writeLong(paramSessionBuilderData.lastEventTime);
      output.writeBoolean(true);
      // The report flag is written as byte 2 when enabled and 0 otherwise.
      if (paramSessionBuilderData.reportEnabled) {
        output.writeByte(2);
      } else {
        output.writeByte(0);
      }
      output.writeBoolean(paramSessionBuilderData.installed);
      // Optional strings carry a boolean presence marker first; null and empty strings are both
      // written as absent.
      if (!TextUtils.isEmpty(paramSessionBuilderData.sourceName))
      {
        output.writeBoolean(true);
        output.writeUTF(paramSessionBuilderData.sourceName);
      }
      else
      {
        output.writeBoolean(false);
      }
      if (!TextUtils.isEmpty(paramSessionBuilderData.sourceDetail))
      {
        output.writeBoolean(true);
        output.writeUTF(paramSessionBuilderData.sourceDetail);
      }
      else
      {
        output.writeBoolean(false);
      }
      
      Map<String, String> properties = paramSessionBuilderData.sourceParams;
      // A null map is written as count 0, the same as an empty one. Each entry is written as its
      // key, then its value, as UTF strings.
      if (properties == null)
      {
        output.writeShort(0);
      }
      else
      {
        output.writeShort(properties.size());
        for (Map.Entry<String, String> entry : properties.entrySet())
        {
          output.writeUTF(entry.getKey());
          output.writeUTF(entry.getValue());
        }
      }
      
      Map<String, String> attributes = paramSessionBuilderData.deviceInfo;
      if (attributes == null)
      {
        output.writeShort(0);
      }
      else
      {
        output.writeShort(attributes.size());
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
          output.writeUTF(entry.getKey());
          output.writeUTF(entry.getValue());
          // Each device attribute gets an extra zero byte after its value, which the source params
          // do not.
          output.writeByte(0);
        }
      }
      
      output.writeUTF(paramSessionBuilderData.locale);
      output.writeUTF(paramSessionBuilderData.timeZone);
      // writeByte keeps only the low 8 bits, so a value of 300 is stored as 44.
      output.writeByte(paramSessionBuilderData.sessionIndex);
      output.writeByte(paramSessionBuilderData.timestamp);
      output.writeUTF(paramSessionBuilderData.userId);
      
      boolean precise;
      // With no location, only a single false is written below. With a location, the writes are
      // true, the rounded latitude and longitude, the accuracy, then the precision flag, which is
      // true only when the precision is not -1.
      if (paramSessionBuilderData.location != null)
      {
        int precision = DeviceLocation.getPrecision();
        output.writeBoolean(true);
        output.writeDouble(StringUtil.round(paramSessionBuilderData.location.getLatitude(), precision));
        output.writeDouble(StringUtil.round(paramSessionBuilderData.location.getLongitude(), precision));
        output.writeFloat(paramSessionBuilderData.location.getAccuracy());
        if (precision != -1) {
          precise = true;
        } else {
          precise = false;
        }
      }
      else
      {
        precise = false;
      }
      output.writeBoolean(precise);
      output.writeInt(paramSessionBuilderData.sessionCount);
      // Two fixed bytes of -1 come before gender.
      output.writeByte(-1);
      output.writeByte(-1);
      output.writeByte(paramSessionBuilderData.gender);
      // The birth date is a presence boolean, followed by a long only when it is set.
      if (paramSessionBuilderData.birthDate == null)
      {
        output.writeBoolean(false);
      }
      else
      {
        output.writeBoolean(true);
        output.writeLong(paramSessionBuilderData.birthDate);
      }
      
      Map<String, EventCounter> eventCounters = paramSessionBuilderData.eventCounts;
      if (eventCounters == null)
      {
        output.writeShort(0);
      }
      else
      {
        output.writeShort(eventCounters.size());
        for (Map.Entry<String, EventCounter> entry : eventCounters.entrySet())
        {
          output.writeUTF(entry.getKey());
          // Only each counter's count is written, under its key.
          output.writeInt(entry.getValue().count);
        }
      }
      
      List<byte[]> textBlocks = new ArrayList<>();
      List<EventRecord> events = paramSessionBuilderData.events;
      if (events == null)
      {
        output.writeShort(0);
      }
      else
      {
        output.writeShort(events.size());
        for (EventRecord event : events)
        {
          Map<String, String> params = event.getParams();
          String first = params.get(SXbbk.spu(""));
          String second = params.get(SXbbk.spu(""));
          // When both keys are present, they are removed before the event is serialized. Their
          // values are joined as second, newline, first into a text block, and that block is
          // written near the end of the payload.
          if ((first != null) && (second != null))
          {
            params.remove(SXbbk.spu(""));
            params.remove(SXbbk.spu(""));
            event.setParams(params);
            textBlocks.add((second + "\n" + first).getBytes(SXbbk.spu("")));
          }
          output.write(event.toBytes());
        }
      }
      output.writeBoolean(paramSessionBuilderData.eventsAccepted);
      
      // Only as many error records as fit within the size limit are written
      List<ErrorRecord> errors = paramSessionBuilderData.errors;
      int errorsToWrite;
      // For example, error sizes of 100000 then 70000 give a running total of 170000 at the second
      // error, so only one error is written. Errors after the first overflow are never tried, even
      // if they are small.
      if (errors != null)
      {
        Iterator<ErrorRecord> iterator = errors.iterator();
        int totalSize = 0;
        errorsToWrite = 0;
        while (iterator.hasNext())
        {
          totalSize = iterator.next().toBytes().length + totalSize;
          if (totalSize > 160000)
          {
            Logger.log(5, TAG, SXbbk.spu(""));
            break;
          }
          errorsToWrite++;
        }
      }
      else
      {
        errorsToWrite = 0;
      }
      // errorCount is written as given and does not depend on how many records follow.
      output.writeInt(paramSessionBuilderData.errorCount);
      output.writeShort(errorsToWrite);
      for (int index = 0; index < errorsToWrite; index++) {
        output.write(errors.get(index).toBytes());
      }
      // Fixed zero fields come before the count of text blocks.
      output.writeInt(0);
      output.writeShort(0);
      output.writeShort(0);
      output.writeShort(0);
      output.writeShort(textBlocks.size());
      for (byte[] block : textBlocks)
      {
        // Each text block is tagged with byte 2 and an int length before its bytes.
        output.writeByte(2);
        output.writeInt(block.length);
        output.write(block);
      }
      output.writeShort(0);
      // payload is assigned only after every field is written. On IOException the error is logged
      // and rethrown, so no block is constructed.
      this.payload = bytes.toByteArray();
    }
    catch (IOException localIOException)
    {
      Logger.logException(6, TAG, SXbbk.spu(""), localIOException);
      throw localIOException;
    }
    finally
    {
      StringUtil.closeQuietly(output);
    }
  }
  
  public static final class ReportBlockSerializer
    implements StreamSerializer
  {
    public ReportBlockSerializer() {}
    
    @Override
    public final Object read(InputStream paramInputStream)
      throws IOException
    {
      ReportBlock block;
      if (paramInputStream == null)
      {
        block = null;
      }
      else
      {
        DataInputStream input = new ReportBlockInputStream(this, paramInputStream);
        block = new ReportBlock();
        // A length of zero or less leaves payload null. This mirrors write, which records a null
        // payload as length 0.
        int length = input.readInt();
        if (length > 0)
        {
          byte[] bytes = new byte[length];
          input.readFully(bytes);
          block.payload = bytes;
        }
      }
      return block;
    }
    
    @Override
    public final void write(OutputStream paramOutputStream, Object paramObject)
      throws IOException
    {
      ReportBlock block = (ReportBlock)paramObject;
      // A null stream or block writes nothing.
      if ((paramOutputStream != null) && (block != null))
      {
        DataOutputStream output = new ReportBlockOutputStream(this, paramOutputStream);
        int length = 0;
        if (block.payload != null) {
          length = block.payload.length;
        }
        // The int length prefix lets a payload exceed the 65535-byte limit that ReportBatch's
        // unsigned short lengths impose.
        output.writeInt(length);
        if (length > 0) {
          output.write(block.payload);
        }
        output.flush();
      }
    }
  }
}
