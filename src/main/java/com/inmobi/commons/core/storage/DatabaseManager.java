/*
 * Shares one writable SQLite database, opened through DatabaseHelper, among callers that count
 * their use. getInstance increments a shared reference count and builds the single manager lazily
 * under a double-checked lock. release decrements the count, and when it reaches zero it closes
 * the database and clears the cached instance, so each getInstance needs a matching release. In
 * between, the synchronized insert, update, delete, query and count methods catch any Exception,
 * log it, and return false, -1 or an empty list instead of throwing.
 */
package com.inmobi.commons.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import strings.StringDecoder;

import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseManager
{
  private static final Object CREATION_LOCK = new Object();
  private static final Object COUNT_LOCK = new Object();
  private static int referenceCount = 0;
  /**
   * volatile so the unlocked first read in getInstance sees a manager published by another thread.
   */
  private static volatile DatabaseManager instance = null;
  private static final String TAG = DatabaseManager.class.getSimpleName();
  private SQLiteDatabase database = null;
  
  private DatabaseManager()
  {
    DatabaseHelper helper = new DatabaseHelper(com.inmobi.commons.a.SdkContext.getContext());
    try
    {
      // If opening throws, the exception is logged and instance stays null, so the next
      // getInstance tries to build a manager again.
      this.database = helper.getWritableDatabase();
      instance = this;
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode(""), exception);
    }
  }
  
  // Every call takes a reference that has to be given back through release().
  public static synchronized DatabaseManager getInstance()
  {
    synchronized (COUNT_LOCK)
    {
      referenceCount = referenceCount + 1;
    }
    // This first check skips the lock when a manager exists. The second check inside CREATION_LOCK
    // stops two threads that both saw null from each constructing one.
    DatabaseManager manager = instance;
    if (manager == null)
    {
      synchronized (CREATION_LOCK)
      {
        manager = instance;
        if (manager == null)
        {
          // the constructor caches the manager only once its database is open
          manager = new DatabaseManager();
        }
      }
    }
    return manager;
  }
  
  // Inserts the row, or updates the matching rows when the insert does not succeed.
  public synchronized void insertOrUpdate(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    try
    {
      // insert returns false on a conflict as well as on an error, so either case falls through to
      // update. For example, a row whose key already exists is rewritten where whereClause
      // matches.
      if (!insert(table, values)) {
        update(table, values, whereClause, whereArgs);
      }
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
  }
  
  public synchronized boolean insert(String table, ContentValues values)
  {
    boolean inserted = false;
    try
    {
      // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a constraint clash skips the
      // row and yields -1, leaving inserted false.
      long rowId = this.database.insertWithOnConflict(table, null, values, 4);
      if (rowId != -1L) {
        inserted = true;
      }
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    return inserted;
  }
  
  public synchronized int delete(String table, String whereClause, String[] whereArgs)
  {
    int deleted = -1;
    try
    {
      deleted = this.database.delete(table, whereClause, whereArgs);
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    return deleted;
  }
  
  public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    int updated = -1;
    try
    {
      // Uses the same ignore-on-conflict mode as insert. The result is the number of rows changed,
      // or -1 if the call threw.
      updated = this.database.updateWithOnConflict(table, values, whereClause, whereArgs, 4);
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    return updated;
  }
  
  public synchronized List<ContentValues> query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    List<ContentValues> rows = new ArrayList<>();
    Cursor cursor = null;
    try
    {
      cursor = this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
      // moveToFirst is false for an empty result, so an empty list comes back, just as it does
      // after an error.
      if (cursor.moveToFirst()) {
        do
        {
          ContentValues row = new ContentValues();
          // Each row is copied into its own ContentValues, so the list stays usable after finally
          // closes the cursor.
          DatabaseUtils.cursorRowToContentValues(cursor, row);
          rows.add(row);
        } while (cursor.moveToNext());
      }
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return rows;
  }
  
  public synchronized int count(String table)
  {
    int count = -1;
    try
    {
      // table is spliced unescaped into the SQL text. The first column of the first result row is
      // read as the count.
      String sql = StringDecoder.decode("") + table + StringDecoder.decode("");
      Cursor cursor = this.database.rawQuery(sql, null);
      cursor.moveToFirst();
      count = cursor.getInt(0);
      cursor.close();
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    return count;
  }
  
  public synchronized int countWhere(String table, String whereClause, String[] whereArgs)
  {
    int count = -1;
    try
    {
      String sql = StringDecoder.decode("") + table + StringDecoder.decode("") + whereClause + StringDecoder.decode("");
      Cursor cursor = this.database.rawQuery(sql, whereArgs);
      cursor.moveToFirst();
      count = cursor.getInt(0);
      cursor.close();
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
    return count;
  }
  
  public synchronized void execSql(String table, String definition)
  {
    try
    {
      // Nothing is placed between table and definition, so definition must supply its own
      // separating text.
      String sql = StringDecoder.decode("") + table + definition + StringDecoder.decode("");
      this.database.execSQL(sql);
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
  }
  
  // Gives back one reference; the database is closed once the last one is released.
  public synchronized void release()
  {
    try
    {
      // The decrement and the close share one lock, so a concurrent getInstance cannot raise the
      // count between the zero check and the close.
      synchronized (COUNT_LOCK)
      {
        referenceCount -= 1;
        if (referenceCount == 0)
        {
          this.database.close();
          // Clearing instance makes the next getInstance open a fresh database instead of
          // returning this closed one.
          instance = null;
        }
      }
    }
    catch (Exception exception)
    {
      Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, StringDecoder.decode("") + exception.getMessage());
    }
  }
}
