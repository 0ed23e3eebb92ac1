/*
 * Stores ad request records in a database table through DatabaseManager, behind a lazily created
 * singleton whose constructor first runs one SQL statement. insertAndTrim adds or refreshes
 * records and caps the row count. deleteOlderThan removes rows past an age limit, and
 * getAllEntries reads every row back as AdRequest objects. Each method takes the DatabaseManager
 * instance and releases it before returning.
 */
package com.inmobi.ads;

import android.content.ContentValues;

import app.bootstrap.SXbbk;

import com.inmobi.commons.core.storage.DatabaseManager;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdRequestStore {
  private static final String TAG = AdRequestStore.class.getSimpleName();
  private static AdRequestStore instance;
  private static Object lock = new Object();
  public static final String[] COLUMNS = {SXbbk.spu(""),
      SXbbk.spu(""),
      SXbbk.spu(""),
      SXbbk.spu(""),
  };

  /**
   * The second null test inside the lock stops two threads that both saw null from each building a
   * store.
   */
  public static AdRequestStore getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new AdRequestStore();
        }
      }
    }
    return instance;
  }

  private AdRequestStore() {
    DatabaseManager databaseManager = DatabaseManager.getInstance();
    databaseManager.execSql(SXbbk.spu(""),
        SXbbk.spu(""));
    databaseManager.release();
  }

  public int deleteOlderThan(long ageInSeconds) {
    DatabaseManager databaseManager = DatabaseManager.getInstance();
    // The age is given in seconds but compared in milliseconds; for example 60 seconds at a clock
    // of 1,000,000 ms gives a limit of 940,000.
    long timeLimit = System.currentTimeMillis() - ageInSeconds * 1000;
    int deleted = databaseManager.delete(SXbbk.spu(""),
        SXbbk.spu(""),
        new String[]{String.valueOf(timeLimit)});
    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, SXbbk.spu("") +
        deleted + SXbbk.spu(""));
    databaseManager.release();
    return deleted;
  }

  /**
   * Synchronized so another insertAndTrim call cannot change the count between counting and
   * trimming. The return is entry count minus maxSize, so zero or a negative value means nothing
   * was removed; for example 12 rows with maxSize 10 returns 2 and deletes 2 rows.
   */
  public synchronized int insertAndTrim(List<AdRequest> adRequests, int maxSize) {
    int toDelete = 0;

    // A null or empty list returns 0 without touching the database.
    if (adRequests == null || adRequests.size() == 0) return toDelete;

    DatabaseManager databaseManager = DatabaseManager.getInstance();
    for (int i = 0; i < adRequests.size(); i++) {
      String whereClause = SXbbk.spu("");
      String[] selectionArgs = new String[]{String.valueOf(adRequests.get(i).getRowId()), adRequests.get(i).getName()};
      // Each record is matched on both its row id and its name through the where clause and its
      // two arguments.
      databaseManager.insertOrUpdate(SXbbk.spu(""), adRequests.get(i).toContentValues(), whereClause, selectionArgs);
    }

    int entryCount = databaseManager.count(SXbbk.spu(""));
    toDelete = entryCount - maxSize;

    if (toDelete > 0) {
      // The number of rows fetched is limited to the excess, toDelete, in the order set by the
      // query's sort argument.
      List<ContentValues> rowsToDelete = databaseManager.query(SXbbk.spu(""), new String[]{SXbbk.spu("")}, null, null,
          null, null, SXbbk.spu(""), String.valueOf(toDelete));

      String[] rowIds = new String[rowsToDelete.size()];
      for (int i = 0; i < rowsToDelete.size(); i++) {
        rowIds[i] = String.valueOf(rowsToDelete.get(i).getAsInteger(SXbbk.spu("")));
      }

      // Arrays.toString yields a bracketed, comma-separated list such as "[3, 7]", which the two
      // replace calls reshape before it is appended to the delete clause.
      String rowIdString = Arrays.toString(rowIds)
          .replace(SXbbk.spu(""), SXbbk.spu(""))
          .replace(SXbbk.spu(""), SXbbk.spu(""));

      databaseManager.delete(SXbbk.spu(""), SXbbk.spu("") + rowIdString, null);
    }

    databaseManager.release();
    return toDelete;
  }

  public List<AdRequest> getAllEntries() {
    List<AdRequest> cachedResponses = new ArrayList<AdRequest>();

    DatabaseManager databaseManager = DatabaseManager.getInstance();
    List<ContentValues> rows = databaseManager.query(SXbbk.spu(""), COLUMNS, null, null,
        null, null, null, null);
    // The rows are already in a list, so the database can be released before they are turned into
    // AdRequest objects.
    databaseManager.release();

    for (ContentValues row : rows) {
      cachedResponses.add(new AdRequest(row));
    }
    return cachedResponses;
  }
}
