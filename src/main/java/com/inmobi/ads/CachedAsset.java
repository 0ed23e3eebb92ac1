/*
 * Describes one cached asset file and when it stays fresh and when it expires, both as absolute
 * millisecond timestamps checked against the system clock. EntryBuilder sets these either from a
 * key, type and fixed TTL, or from a network response. In that second path it reads several
 * headers, parses dates and a comma-style list of directives into serverTime, maxAge, staleness
 * and expiry, and combines them with a TTL in seconds. Two assets are equal when their keys are
 * equal.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.bootstrap.SXbbk;

import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CachedAsset {
  private static final String TAG = CachedAsset.class.getSimpleName();

  int type;
  private String key;
  String filePath;
  int size;

  long createdTime;
  long modifiedTime;

  /**
   The asset entry is considered expired once the current time is past this time.
   */
  long expiryTime;

  /**
   Time until which the asset entry is considered fresh.
   */
  long readyTime;

  /**
   * Stays 0 until setLastAccess is called.
   */
  long lastAccess = 0;

  public String getFilePath() {
    return filePath;
  }

  public String getKey() {
    return key;
  }

  public boolean isExpired() {
    // The comparison is strict, so an asset is still unexpired at exactly its expiry millisecond.
    return System.currentTimeMillis() > expiryTime;
  }

  public boolean isFileAvailable() {
    // The null and empty checks run first, so a File is only created for a non-empty path.
    return (null != getFilePath() && getFilePath().length() != 0
        && (new File(filePath)).exists());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CachedAsset that = (CachedAsset) o;

    // Equality and hashCode rest on key alone, so entries with the same key but different paths or
    // times are interchangeable in sets and maps.
    return key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  public long getLastAccess() {
    return lastAccess;
  }

  public void setLastAccess(long lastAccess) {
    this.lastAccess = lastAccess;
  }

  public CachedAsset(int type, @NonNull String key, @Nullable String filePath, int size, long createdTime, long modifiedTime,
                     long expiryTime, long readyTime) {
    this.type = type;
    this.key = key;
    this.filePath = filePath;
    this.size = size;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.expiryTime = expiryTime;
    this.readyTime = readyTime;
  }

  static final class EntryBuilder {
    int type;
    String key;
    String filePath;
    long createdTime;
    long modifiedTime;
    long expiryTime;
    long readyTime;

    public EntryBuilder() {
      // Both timestamps default to the moment the builder is created.
      createdTime = System.currentTimeMillis();
      modifiedTime = System.currentTimeMillis();
    }

    public EntryBuilder setKeyTypeExpiry(String key, int type, long defaultTtl) {
      this.key = key;
      this.type = type;
      // defaultTtl is added to the clock as is, so it must already be in milliseconds, unlike
      // ttlInSecs in fromResponse.
      this.expiryTime = System.currentTimeMillis() + defaultTtl;
      return this;
    }

    public EntryBuilder fromResponse(String key, String filePath, NetworkResponse networkResponse, int type, long ttlInSecs) {
      // Only the first value of each header list is read; a missing or empty list leaves the
      // matching variable at its default.
      Map<String, List<String>> headersMap = networkResponse.getHeaders();
      long now = System.currentTimeMillis();

      long serverTime = 0;
      boolean hasCacheControl = false;
      long maxAge = 0;
      long staleness = 0;
      boolean mustRevalidate = false;

      List<String> cachedHeaderList = new ArrayList<>();

      List<String> dateHeaderList = headersMap.get(SXbbk.spu(""));
      if (dateHeaderList != null && dateHeaderList.size() > 0) {
        String serverDate = headersMap.get(SXbbk.spu("")).get(0);
        if (serverDate != null) {
          // parseDate returns 0 when parsing fails, so 0 here means no usable date.
          serverTime = parseDate(serverDate);
        }
      }

      List<String> cacheControlList = headersMap.get(SXbbk.spu(""));
      if (cacheControlList != null && cacheControlList.size() > 0) {
        String cacheControl = headersMap.get(SXbbk.spu("")).get(0);
        if (cacheControl != null) {
          String parts[] = cacheControl.split(SXbbk.spu(""));
          for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.equals(SXbbk.spu("")) || trimmed.equals(SXbbk.spu(""))) {
              continue;
            }

            if (trimmed.startsWith(SXbbk.spu(""))) {
              try {
                // Parses the text after the first 8 characters of the part; a bad number is logged
                // and leaves maxAge at 0.
                maxAge = Long.parseLong(trimmed.substring(8));
              } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, e.getMessage());
              }
            } else if (trimmed.startsWith(SXbbk.spu(""))) {
              try {
                // Same as above with the first 23 characters skipped; on failure staleness stays
                // 0.
                staleness = Long.parseLong(trimmed.substring(23));
              } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, e.getMessage());
              }
            } else if (trimmed.equals(SXbbk.spu("")) || trimmed.equals(SXbbk.spu(""))) {
              mustRevalidate = true;
            }
          }
          // Set whenever the header value is present, even if no part parsed, so a maxAge of 0
          // then makes the entry ready immediately.
          hasCacheControl = true;
        }
      }

      long expiry = 0;
      List<String> expiresList = headersMap.get(SXbbk.spu(""));
      if (expiresList != null && expiresList.size() > 0) {
        String dateString = headersMap.get(SXbbk.spu("")).get(0);
        if (dateString != null) {
          expiry = parseDate(dateString);
        }
      }

      long lastModified = 0;
      List<String> lastModifiedList = headersMap.get(SXbbk.spu(""));
      if (lastModifiedList != null && lastModifiedList.size() > 0) {
        String lastModifiedString = headersMap.get(SXbbk.spu("")).get(0);
        if (lastModifiedString != null) {
          lastModified = parseDate(lastModifiedString);
        }
      }

      String etag = null;
      List<String> etagList = headersMap.get(SXbbk.spu(""));
      if (etagList != null && etagList.size() > 0) {
          etag = headersMap.get(SXbbk.spu("")).get(0);
      }

      long ready = 0;
      long expiryLong = 0;
      if (hasCacheControl) {
        // Example: now N, maxAge 300 and staleness 60 give ready N+300,000 and expiry N+360,000;
        // with mustRevalidate set, expiry equals ready at N+300,000.
        ready = now + maxAge * 1000;
        if (mustRevalidate) {
          expiryLong = ready;
        } else {
          expiryLong = ready + staleness * 1000;
        }
      } else if (serverTime > 0 && expiry >= serverTime) {
        // Shifts the server expiry by the gap between local and server clocks; for example now
        // 1,000, serverTime 900 and expiry 1,500 give ready 1,600.
        ready = (now - serverTime) + expiry;
        expiryLong = ready;
      }

      this.key = key;
      this.filePath = filePath;
      this.type = type;
      // With no usable headers, ready stays 0 and only this TTL applies; for example ttlInSecs
      // 3600 gives now plus 3,600,000 ms.
      this.expiryTime = now + (ttlInSecs * 1000);
      this.readyTime = ready;
      // The expiry derived from the response headers, when they give one, caps the TTL-based expiry.
      if (expiryLong > 0) {
        this.expiryTime = Math.min(expiryTime, expiryLong);
      }
      return this;
    }

    private long parseDate(String dateString) {
      // A new formatter per call means no SimpleDateFormat instance is shared between calls, and
      // the English locale keeps parsing independent of the device language.
      DateFormat serverDateFormat = new SimpleDateFormat(SXbbk.spu("") , Locale.ENGLISH);
      long date = 0;
      try {
        date = serverDateFormat.parse(dateString).getTime();
      } catch (ParseException e) {
        // On failure the exception is posted as an event and 0 is returned.
        EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
      }
      return date;
    }

    @NonNull
    public CachedAsset build() {
      // size is always built as 0.
      return new CachedAsset(type, key, filePath, 0, createdTime, modifiedTime, expiryTime, readyTime);
    }
  }
}
