/*
 * Stores cached asset records in a database table through a shared DatabaseManager, converting
 * between CachedAsset objects and ContentValues rows. A single instance is created lazily with
 * double-checked locking on a static lock, and its constructor issues one execSql call before any
 * other access. Each method fetches the manager, performs one operation and then calls release on
 * it. Query results are mapped back through fromContentValues, and lookups by key, token or slot
 * return only the first row or null.
 */
package com.inmobi.ads;

import android.content.ContentValues;
import android.support.annotation.Nullable;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.DatabaseManager;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class AssetStore {

  private final static String  TAG     = AssetStore.class.getSimpleName();
  private final static Object  LOCK    = new Object();
  private static AssetStore instance = null;
  /**
   * Passed to every query, so each returned row carries every field that fromContentValues reads.
   */
  public final static String[] COLUMNS = new String[]{
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu(""),
      NativeBridge.spu("")};

  /**
   * The outer null check avoids taking the lock once the instance exists; the inner check stops
   * two threads that both saw null from each creating a store.
   */
  public static AssetStore getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new AssetStore();
        }
      }
    }

    return instance;
  }

  private AssetStore() {

    DatabaseManager dm = DatabaseManager.getInstance();
    dm.execSql(NativeBridge.spu(""), NativeBridge.spu(""));
    dm.release();
  }


  public synchronized void insert(CachedAsset av) {

    ContentValues cv = toContentValues(av);
    DatabaseManager dm = DatabaseManager.getInstance();
    dm.insert(NativeBridge.spu(""), cv);
    dm.release();
  }

  public List<CachedAsset> getOldest(final int maxCountLimit) {
    DatabaseManager dm = DatabaseManager.getInstance();

    List<CachedAsset> entityList = new ArrayList<CachedAsset>();

    int currentCount = dm.count(NativeBridge.spu(""));
    // Below the limit no query runs, the list stays empty and the manager is still released.
    if (currentCount >= maxCountLimit) {

      // keep about 70% of the limit, return the rest as the oldest entries
      int count = (int) (maxCountLimit * 0.7);
      // Worked example: a limit of 100 with 120 rows keeps 70, so 120 - 70 = 50 rows are
      // collected; a limit of 75 with 75 rows truncates 52.5 to 52, giving 23.
      count = currentCount - count;
      if (count > 0) {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu(""));
        List<ContentValues> list = dm
            .query(NativeBridge.spu(""), COLUMNS, null, null, null, null,
                   NativeBridge.spu(""), null);
        if (list != null && list.size() > 0) {
          // Rows are taken from the start of the result, so the ordering argument of the query
          // decides which entries come back.
          for (int i = 0; i < count; ++i) {
            ContentValues cv = list.get(i);
            CachedAsset entity = fromContentValues(cv);
            entityList.add(entity);
          }
        }

      }
    }
    dm.release();

    return entityList;
  }

  public List<CachedAsset> getOlderThan(int age) {

    List<CachedAsset> entityList = new ArrayList<CachedAsset>();

    DatabaseManager dm = DatabaseManager.getInstance();
    int currentCount = dm.count(NativeBridge.spu(""));
    // Counting first skips the query on an empty table and returns an empty list.
    if (currentCount != 0) {

      // The cutoff is the current time in milliseconds minus age, so age is in milliseconds too; a
      // clock of 10,000 and an age of 3,000 puts 7000 into the selection text.
      List<ContentValues> list = dm
          .query(NativeBridge.spu(""), COLUMNS, null, null,
                 NativeBridge.spu(""),
                 NativeBridge.spu("")
                     + String.valueOf(System.currentTimeMillis() - age),
                 NativeBridge.spu(""), null);

      for (ContentValues cv : list) {
        CachedAsset entity = fromContentValues(cv);
        entityList.add(entity);
      }
    }
    dm.release();
    return entityList;
  }

  public List<CachedAsset> getAll() {
    List<CachedAsset> entityList = new ArrayList<>();

    DatabaseManager dm = DatabaseManager.getInstance();
    int currentCount = dm.count(NativeBridge.spu(""));
    if (currentCount != 0) {
      List<ContentValues> list = dm
          .query(NativeBridge.spu(""), COLUMNS, NativeBridge.spu(""), null, null, null,
                 NativeBridge.spu(""),
                 null);
      for (ContentValues cv : list) {
        CachedAsset entity = fromContentValues(cv);
        entityList.add(entity);
      }
    }
    dm.release();
    return entityList;
  }

  @Nullable
  public CachedAsset findByKey(String key) {

    DatabaseManager dm = DatabaseManager.getInstance();

    List<ContentValues> list = dm.query(
        NativeBridge.spu(""),
        COLUMNS, NativeBridge.spu(""), new String[]{key}, null, null,
        NativeBridge.spu(""), NativeBridge.spu(""));
    dm.release();
    // Only the first matching row is used; an empty result yields null.
    if (!list.isEmpty()) {
      return fromContentValues(list.get(0));
    }
    return null;
  }

  public CachedAsset findByToken(String token) {

    DatabaseManager dm = DatabaseManager.getInstance();

    List<ContentValues> list = dm.query(
        NativeBridge.spu(""),
        COLUMNS, NativeBridge.spu(""), new String[]{token}, null, null, NativeBridge.spu(""),
        NativeBridge.spu(""));
    dm.release();
    if (!list.isEmpty()) {
      return fromContentValues(list.get(0));
    }
    return null;
  }

  public CachedAsset findBySlot(String slot) {

    DatabaseManager dm = DatabaseManager.getInstance();

    List<ContentValues> list = dm.query(
        NativeBridge.spu(""),
        COLUMNS, NativeBridge.spu(""), new String[]{slot}, null, null, NativeBridge.spu(""),
        NativeBridge.spu(""));
    dm.release();
    if (!list.isEmpty()) {
      return fromContentValues(list.get(0));
    }
    return null;
  }

  public void update(CachedAsset av) {

    DatabaseManager dm = DatabaseManager.getInstance();
    ContentValues cv = toContentValues(av);
    // The record's key is the only selection argument, so the row with that key is overwritten
    // with every column built by toContentValues.
    String[] where = new String[]{String.valueOf(av.getKey())};
    dm.update(NativeBridge.spu(""), cv,
              NativeBridge.spu(""),
              where);
    dm.release();
  }

  public void delete(CachedAsset av) {

    DatabaseManager dm = DatabaseManager.getInstance();
    String where[] = {av.getKey()};
    dm.delete(NativeBridge.spu(""),
              NativeBridge.spu(""),
              where);
    dm.release();
  }


  /**
   * Timestamps are read back as strings and parsed with Long.valueOf, so a missing or non-numeric
   * value throws rather than defaulting; the two integer columns are unboxed to int, which also
   * throws when a value is absent.
   */
  public CachedAsset fromContentValues(ContentValues cv) {

    int type = cv.getAsInteger(NativeBridge.spu(""));
    int storage = cv.getAsInteger(NativeBridge.spu(""));
    String key = cv.getAsString(NativeBridge.spu(""));
    final String filePath = cv.getAsString(NativeBridge.spu(""));
    long createdTime = Long
        .valueOf(cv.getAsString(NativeBridge.spu("")));
    long modifiedTime = Long.valueOf(cv.getAsString(NativeBridge.spu("")));
    final long expiry =
        Long.valueOf(cv.getAsString(NativeBridge.spu("")));
    final long readyTime =
        Long.valueOf(cv.getAsString(NativeBridge.spu("")));

    return new CachedAsset(type,
                           key, filePath, storage, createdTime, modifiedTime, expiry, readyTime);
  }

  public ContentValues toContentValues(CachedAsset entity) {

    ContentValues cv = new ContentValues();
    cv.put(NativeBridge.spu(""), entity.type);
    cv.put(NativeBridge.spu(""), entity.getKey());
    cv.put(NativeBridge.spu(""), entity.filePath);
    cv.put(NativeBridge.spu(""), entity.size);
    // The four timestamps are written as decimal strings, matching the string parsing in
    // fromContentValues.
    cv.put(NativeBridge.spu(""), Long.toString(entity.createdTime));
    cv.put(NativeBridge.spu(""), Long.toString(entity.modifiedTime));
    cv.put(NativeBridge.spu(""), Long.toString(entity.expiryTime));
    cv.put(NativeBridge.spu(""), Long.toString(entity.readyTime));
    return cv;
  }
}
