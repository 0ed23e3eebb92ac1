/*
 * Holds one ad request record keyed by a row id and a name, plus a response body and header map
 * that are set after construction. Instances come either from the two values directly or from a
 * ContentValues row, and toContentValues turns one back into a row stamped with the current time.
 * equals and hashCode use only the row id and the name.
 */
package com.inmobi.ads;

import android.content.ContentValues;

import app.bootstrap.SXbbk;

import java.util.Map;

public class AdRequest {
  private static final String TAG = AdRequest.class.getSimpleName();
  private long rowId;
  private String name;
  private String state = SXbbk.spu("");
  private String response;
  private Map<String, String> headers;

  public AdRequest(long rowId, String name) {
    this.rowId = rowId;
    this.name = name;
    // A null name is replaced, so getName and toContentValues never see null from this
    // constructor.
    if (this.name == null) this.name = SXbbk.spu("");
  }

  public AdRequest(ContentValues adRequestContentValues) {
    rowId = adRequestContentValues.getAsLong(SXbbk.spu(""));
    name = adRequestContentValues.getAsString(SXbbk.spu(""));
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public void setResponse(String response) {
    this.response = response;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getResponse() {
    return response;
  }

  public long getRowId() {
    return rowId;
  }

  public String getName() {
    return name;
  }

  public ContentValues toContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put(SXbbk.spu(""), Long.valueOf(rowId));
    // The clock is read on each call, so every conversion carries the moment it was made, not when
    // the object was created.
    contentValues.put(SXbbk.spu(""), Long.valueOf(System.currentTimeMillis()));
    contentValues.put(SXbbk.spu(""), name);
    return contentValues;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AdRequest adRequest = (AdRequest) o;

    if (rowId != adRequest.rowId) return false;
    // Two null names count as equal; a null name against a non-null one does not.
    if (name == null && adRequest.name == null) {
    } else if (name == null || adRequest.name == null) {
      return false;
    } else if (!name.equals(adRequest.name)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds the upper 32 bits of the long row id into the lower ones, as Long.hashCode does, then
    // mixes in the name hash when there is one.
    int result = (int) (rowId ^ (rowId >>> 32));
    if (name != null) result = 31 * result + name.hashCode();
    return result;
  }
}
