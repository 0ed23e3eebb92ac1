/*
 * Turns a SessionReport into one JSON object and writes that object's bytes through a
 * JsonReportOutputStream wrapped around the caller's stream. The bytes come from getBytes(), so
 * they use the platform default charset. The serializer is write-only, since read always throws.
 * Nested sections for device, location and session are added only when their source objects are
 * present; otherwise their keys hold JSONObject.NULL.
 */
package com.flurry.sdk;

import bcegp.SXbbk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReportSerializer
  implements StreamSerializer
{
  private static final String TAG = JsonReportSerializer.class.getSimpleName();
  
  public JsonReportSerializer() {}
  
  /**
   * A null value is stored as JSONObject.NULL, so the key still appears in the output; org.json's
   * put would otherwise remove the key.
   */
  private static void putString(JSONObject paramJSONObject, String paramString1, String paramString2)
    throws IOException, JSONException
  {
    if (paramString2 != null)
    {
      paramJSONObject.put(paramString1, paramString2);
      return;
    }
    paramJSONObject.put(paramString1, JSONObject.NULL);
  }
  
  @Override
  public final Object read(InputStream paramInputStream)
    throws IOException
  {
    throw new IOException(SXbbk.spu(""));
  }
  
  @Override
  public final void write(OutputStream paramOutputStream, Object paramObject)
    throws IOException
  {
    SessionReport report = (SessionReport)paramObject;
    // A null stream or report writes nothing and returns quietly. An object that is not a
    // SessionReport already fails at the cast above.
    if ((paramOutputStream != null) && (report != null))
    {
      DataOutputStream output = new JsonReportOutputStream(this, paramOutputStream);
      JSONObject json = new JSONObject();
      try
      {
        putString(json, SXbbk.spu(""), report.apiKey);
        putString(json, SXbbk.spu(""), report.packageName);
        putString(json, SXbbk.spu(""), report.appVersion);
        json.put(SXbbk.spu(""), report.agentVersion);
        json.put(SXbbk.spu(""), report.endTime);
        putString(json, SXbbk.spu(""), report.locale);
        json.put(SXbbk.spu(""), report.duration);
        
        JSONObject deviceJson;
        // The device section needs both deviceInfo and its androidInfo; if either is missing, the
        // key is written as JSONObject.NULL rather than left out.
        if ((report.deviceInfo != null) && (report.deviceInfo.androidInfo != null))
        {
          deviceJson = new JSONObject();
          JSONObject androidJson = new JSONObject();
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.model);
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.brand);
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.deviceId);
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.product);
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.device);
          putString(androidJson, SXbbk.spu(""), report.deviceInfo.androidInfo.osVersion);
          deviceJson.put(SXbbk.spu(""), androidJson);
        }
        else
        {
          deviceJson = null;
        }
        if (deviceJson != null) {
          json.put(SXbbk.spu(""), deviceJson);
        } else {
          json.put(SXbbk.spu(""), JSONObject.NULL);
        }
        
        JSONArray entriesJson = new JSONArray();
        // Each entry becomes a small object holding its type and value, in list order.
        for (ReportEntry entry : report.entries)
        {
          JSONObject entryJson = new JSONObject();
          entryJson.put(SXbbk.spu(""), entry.type);
          putString(entryJson, SXbbk.spu(""), entry.value);
          entriesJson.put(entryJson);
        }
        json.put(SXbbk.spu(""), entriesJson);
        
        JSONObject responseJson;
        if ((report.location != null) && (report.location.coordinates != null))
        {
          responseJson = new JSONObject();
          JSONObject infoJson = new JSONObject();
          // putOpt adds a pair only when the value is non-null, so a null coordinate component is
          // left out instead of written as null.
          infoJson.putOpt(SXbbk.spu(""), report.location.coordinates.latitude);
          infoJson.putOpt(SXbbk.spu(""), report.location.coordinates.longitude);
          infoJson.putOpt(SXbbk.spu(""), report.location.coordinates.accuracy);
          responseJson.put(SXbbk.spu(""), infoJson);
        }
        else
        {
          responseJson = null;
        }
        if (responseJson != null) {
          json.put(SXbbk.spu(""), responseJson);
        } else {
          json.put(SXbbk.spu(""), JSONObject.NULL);
        }
        
        JSONObject sessionJson = new JSONObject();
        // Only the session name is carried over. A missing sessionInfo writes JSONObject.NULL.
        if (report.sessionInfo != null)
        {
          putString(sessionJson, SXbbk.spu(""), report.sessionInfo.name);
          json.put(SXbbk.spu(""), sessionJson);
        }
        else
        {
          json.put(SXbbk.spu(""), JSONObject.NULL);
        }
        
        // The whole JSON text is logged at level 5 before it is written.
        Logger.log(5, TAG, new StringBuilder(SXbbk.spu("")).append(json.toString()).toString());
        output.write(json.toString().getBytes());
        output.flush();
      }
      catch (JSONException localJSONException)
      {
        // JSON failures are rethrown as IOException with the original as cause, so callers handle
        // a single exception type.
        throw new IOException(SXbbk.spu(""), localJSONException);
      }
      finally
      {
        // The wrapper is closed whether or not serialization failed.
        output.close();
      }
    }
  }
}
