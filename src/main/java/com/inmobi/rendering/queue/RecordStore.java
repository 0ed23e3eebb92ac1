/*
 * Persists AdRequest objects through the shared DatabaseManager, acquiring the instance at the
 * start of each operation and releasing it at the end. The constructor runs one SQL statement
 * before any other use. toContentValues and fromContentValues convert between an AdRequest and a
 * row, storing timestamps and flags as strings and params as a JSON string. insertWithLimit
 * deletes one stored row before inserting once the row count reaches the limit, and getEntries
 * reads rows back filtered by an expiry cutoff.
 */
package com.inmobi.rendering.queue;

import android.content.ContentValues;

import bcegp.SXbbk;

import com.inmobi.commons.core.storage.DatabaseManager;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordStore {

   private static final String LOG_TAG = RecordStore.class.getSimpleName();

   // Projection used for all queries on the table
   public static final String[] COLUMNS =
         {SXbbk.spu("") , SXbbk.spu("") , SXbbk.spu("") , SXbbk.spu("")
         , SXbbk.spu("") , SXbbk.spu("") , SXbbk.spu("") , SXbbk.spu("")};

   /**
    * The statement runs on every construction, and the manager is released straight after it.
    */
   public RecordStore() {
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      databaseManager.execSql(SXbbk.spu(""),
            SXbbk.spu(""));
      databaseManager.release();
   }

   public boolean isEmpty() {
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      boolean empty = (0 == databaseManager.count(SXbbk.spu("")));
      databaseManager.release();
      return empty;
   }

   /**
    * Insert a value into the store.  If the store already holds maxStoredAdRequests or more
    * entries, one stored entry is deleted before the new one is inserted.
    *
    * @param adRequest AdRequest object to insert
    * @param maxStoredAdRequests Number of stored entries at which an entry is evicted first
    * @return        Always true
    */
   public synchronized boolean insertWithLimit(final AdRequest adRequest, final int maxStoredAdRequests) {
      // The method is synchronized, so the count check, eviction and insert of one call do not
      // interleave with another insertWithLimit call on the same store.
      ContentValues contentValues = toContentValues(adRequest);
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      // With a limit of 5 and 5 rows stored, one row is deleted first, so the table is back at 5
      // after the insert.
      if (databaseManager.count(SXbbk.spu("")) >= maxStoredAdRequests) {
         // Tracking the eviction sits in its own try, so a failure there is only logged and the
         // eviction and insert still go ahead.
         try {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put(SXbbk.spu("") , adRequest.url);
            params.put(SXbbk.spu("") , SXbbk.spu(""));
            EventDispatcher.getInstance().trackEvent(SXbbk.spu("") , SXbbk.spu("")
                  , params);
         } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                  LOG_TAG,
                  SXbbk.spu("")
                        + e.getMessage() +
                        SXbbk.spu(""));
         }
         Logger.log(Logger.InternalLogLevel.INTERNAL,
               LOG_TAG,
               SXbbk.spu(""));
         final List<ContentValues> victimsList =
               databaseManager.query(SXbbk.spu(""),
               COLUMNS, SXbbk.spu(""), null, null, null, null,
               null);
         // The first row the query returns is the one deleted.
         ContentValues victim = victimsList.get(0);
         AdRequest destroyedRequest = fromContentValues(victim);
         Logger.log(Logger.InternalLogLevel.INTERNAL,
                 LOG_TAG,
                 SXbbk.spu("")
                         + destroyedRequest.id + SXbbk.spu(""));
         // delete gets and releases the manager on its own, inside this method's own hold, which
         // lasts until after the insert.
         delete(destroyedRequest);
      }
      databaseManager.insert(SXbbk.spu(""), contentValues);
      databaseManager.release();

      return true;
   }

   public List<AdRequest> getEntries(int limit, int expiry_window) {
      List<AdRequest> requests = new ArrayList<AdRequest>();
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      if (0 != databaseManager.count(SXbbk.spu(""))) {
         // A limit of -1 passes null, so no row limit is applied.
         String limitStr = (-1 == limit) ? null : Integer.toString(limit);
         // The cutoff is now minus the window: at 1,000,000 ms with a 60,000 ms window the value
         // 940,000 is appended to the query clause.
         List<ContentValues> dataList = databaseManager.query(SXbbk.spu(""),
               COLUMNS, null, null, SXbbk.spu(""), 
               SXbbk.spu("")
                     + (System.currentTimeMillis() - expiry_window),
               SXbbk.spu(""), limitStr);
         for (ContentValues values : dataList) {
            requests.add(fromContentValues(values));
         }
      }
      // An empty store skips the query and returns an empty list, still releasing the manager.
      databaseManager.release();
      return requests;
   }

   public void update(AdRequest request) {
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      String[] whereArgs = {String.valueOf(request.id)};
      // Rows are matched by id, and every column, id included, is rewritten from the request.
      databaseManager.update(SXbbk.spu(""),
            toContentValues(request), SXbbk.spu(""),
            whereArgs);
      databaseManager.release();
   }

   public void delete(AdRequest request) {
      final DatabaseManager databaseManager = DatabaseManager.getInstance();
      String[] selectionArgs = {String.valueOf(request.id)};
      databaseManager.delete(SXbbk.spu(""),
            SXbbk.spu(""), selectionArgs);
      databaseManager.release();
   }

   public AdRequest fromContentValues(ContentValues values) {
      int id = values.getAsInteger(SXbbk.spu(""));
      int remainingLoads = values.getAsInteger(SXbbk.spu(""));
      String url = values.getAsString(SXbbk.spu(""));
      // Timestamps are stored as strings, so they are parsed back to long here.
      long createTime = Long.valueOf(values.getAsString(SXbbk.spu(""))).longValue();
      long lastUseTime = Long.valueOf(values.getAsString(SXbbk.spu(""))).longValue();
      // Boolean.valueOf yields true only for the string "true" in any case; null or any other text
      // gives false.
      boolean isAd = Boolean.valueOf(values.getAsString(SXbbk.spu(""))).booleanValue();
      boolean requestAd = Boolean.valueOf(values.getAsString(SXbbk.spu(""))).booleanValue();
      String params = values.getAsString(SXbbk.spu(""));
      Map<String, String> paramsMap = new HashMap<String, String>();
      // A missing params column leaves an empty map; if parsing fails, jsonToMap returns nothing,
      // so the map also stays empty and the error is only logged.
      if (null != params) {
         try {
            paramsMap.putAll(jsonToMap(new JSONObject(params)));
         } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                  LOG_TAG,
                  SXbbk.spu("")
                        + e.getMessage() +
                        SXbbk.spu(""));
         } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                  LOG_TAG,
                  SXbbk.spu("")
                        + e.getMessage() +
                        SXbbk.spu(""));
         }
      }
      return new AdRequest(id, url, paramsMap, isAd, requestAd, remainingLoads, createTime,
            lastUseTime);
   }

   public ContentValues toContentValues(AdRequest adRequest) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(SXbbk.spu(""), Integer.valueOf(adRequest.id));
      contentValues.put(SXbbk.spu(""), adRequest.url);
      contentValues.put(SXbbk.spu(""), Integer.valueOf(adRequest.retriesLeft));
      contentValues.put(SXbbk.spu(""), Long.toString(adRequest.createTime));
      contentValues.put(SXbbk.spu(""), Long.toString(adRequest.lastAttemptTime));
      contentValues.put(SXbbk.spu(""),
            Boolean.toString(adRequest.isBackground));
      contentValues.put(SXbbk.spu(""),
            Boolean.toString(adRequest.followRedirects));

      // A null or empty params map writes no column at all, and either one reads back as an empty
      // map.
      if(null != adRequest.params && adRequest.params.size() > 0) {
         JSONObject paramsJson = new JSONObject(adRequest.params);
         contentValues.put(SXbbk.spu(""), paramsJson.toString());
      }
      return contentValues;
   }

   private Map<String, String> jsonToMap(JSONObject json) throws JSONException {
      Map<String, String> retMap = new HashMap<String, String>();
      Iterator<String> iter = json.keys();
      while(iter.hasNext()){
         String key = iter.next();
         // Each value is cast to String; a non-string JSON value throws ClassCastException, which
         // fromContentValues catches in its general handler.
         String value = (String) json.get(key);
         retMap.put(key, value);
      }
      return retMap;
   }
}
