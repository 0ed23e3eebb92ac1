/*
 * Keeps cached ads in a local database through DatabaseManager, selected by placement id, keyword,
 * monetization context or account id. getInstance lazily builds one shared store, and its
 * constructor runs one setup statement. Each method that takes the manager calls release before
 * returning. saveAds stamps and inserts ads, then trims the account's rows down to maxStoreSize;
 * fetchAd, fetchAndRemoveAds, removeAd and deleteExpired remove rows, while countAds, fetchAds and
 * fetchAdsByKey only read. The count and fetch methods pick one of two queries depending on
 * whether the keyword is blank.
 */
package com.inmobi.ads;

import android.content.ContentValues;

import bcegp.SXbbk;

import com.inmobi.commons.core.storage.DatabaseManager;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdStore {
    /**
     * The shared store; getInstance copies it into a local so its checks and its return use one
     * read.
     */
    private static AdStore instance;
    private static final String logTag = AdStore.class.getSimpleName();
    private static Object instanceLock = new Object();

    /**
     * Column list passed to the queries of the four fetch methods;
     * CachedAd.Factory.fromContentValues builds ads from the rows they return.
     */
    public static final String[] COLUMNS = new String[]{SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu(""),
                                           SXbbk.spu("")};

    /**
     * The first check skips the lock once the store exists; the second, inside the lock, stops two
     * threads that both saw null from each building a store.
     */
    public static AdStore getInstance() {
        AdStore store = instance;
        if (null == store) {
            synchronized (instanceLock) {
                store = instance;
                if(null == store) {
                    instance = new AdStore();
                    store = instance;
                }
            }
        }

        return store;
    }

    /**
     * Private, so the only way to get a store is getInstance, and the setup statement runs when
     * the store is first built.
     */
    private AdStore() {
        DatabaseManager dbm = DatabaseManager.getInstance();

        dbm.execSql(SXbbk.spu(""),
              SXbbk.spu(""));

        dbm.release();
    }

    public int deleteExpired(String accountId, long expiryBufferSeconds) {
        DatabaseManager dbm = DatabaseManager.getInstance();

        // Converts now from milliseconds to nanoseconds and the buffer from seconds to
        // nanoseconds, the same scale saveAds uses for stamps; now 2,000 ms with a 1 s buffer
        // gives 2,000,000,000 - 1,000,000,000 = 1,000,000,000.
        final long timestamp = System.currentTimeMillis()*1000*1000 - expiryBufferSeconds*1000*1000*1000;

        // Binds the account id and the cutoff; the returned row count is logged with the account
        // and given back to the caller.
        int deleteCount = dbm.delete(SXbbk.spu(""),
                                SXbbk.spu(""),
                                new String[]{accountId, String.valueOf(timestamp)});

        Logger.log(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + deleteCount + SXbbk.spu("") + accountId);

        dbm.release();

        return deleteCount;
    }

    public int countAds(long placementId, String keyword, InMobiAdRequest.MonetizationContext monetizationContext) {
        DatabaseManager dbm = DatabaseManager.getInstance();

        int count;
        // A null, empty or whitespace-only keyword selects the query without a keyword; otherwise
        // the keyword is bound between placement id and context, and monetizationContext must be
        // non-null since getValue is called on it.
        if(null == keyword || 0 == keyword.trim().length()) {
            String[] args = new String[]{String.valueOf(placementId), monetizationContext.getValue()};
            count = dbm.countWhere(SXbbk.spu(""),
                          SXbbk.spu(""),
                          args);
        } else {
            String[] args = new String[]{String.valueOf(placementId), keyword, monetizationContext.getValue()};
            count = dbm.countWhere(SXbbk.spu(""),
                          SXbbk.spu(""),
                          args);
        }

        dbm.release();

        return count;
    }

    /**
     * Synchronized so that choosing a row and deleting it cannot interleave with other
     * synchronized store calls; returns null when the query yields no rows.
     */
    public synchronized CachedAd fetchAd(long placementId, String keyword, InMobiAdRequest.MonetizationContext monetizationContext) {
        DatabaseManager dbm = DatabaseManager.getInstance();

        CachedAd ad = null;

        List<ContentValues> listContentValues = null;
        if(null == keyword || 0 == keyword.trim().length()) {
            String[] args = new String[]{String.valueOf(placementId), monetizationContext.getValue()};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      args,
                                      null, null,
                                      SXbbk.spu(""),
                                      SXbbk.spu(""));
        } else {
            String[] args = new String[]{String.valueOf(placementId), keyword, monetizationContext.getValue()};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      args,
                                      null, null,
                                      SXbbk.spu(""),
                                      SXbbk.spu(""));
        }

        if(null != listContentValues && 0 != listContentValues.size()) {
            ContentValues adContentValues = listContentValues.get(0);
            // Only the first returned row is used; it is deleted by its id before the ad is built,
            // so fetchAd consumes what it returns.
            int rowId = adContentValues.getAsInteger(SXbbk.spu(""));
            dbm.delete(SXbbk.spu(""),
                  SXbbk.spu(""),
                  new String[]{String.valueOf(rowId)});

            ad = CachedAd.Factory.fromContentValues(adContentValues);
        }

        dbm.release();
        return ad;
    }

    /**
     * Same keyword choice as fetchAd, but every returned row becomes a CachedAd, in query order,
     * and nothing is deleted.
     */
    public synchronized List<CachedAd> fetchAds(long placementId, String keyword, InMobiAdRequest.MonetizationContext monetizationContext) {
        List<CachedAd> adList = new ArrayList<CachedAd>();
        DatabaseManager dbm = DatabaseManager.getInstance();

        List<ContentValues> listContentValues = null;
        if(null == keyword || 0 == keyword.trim().length()) {
            String[] args = new String[]{String.valueOf(placementId), monetizationContext.getValue()};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      args,
                                      null, null,
                                      SXbbk.spu(""), null);
        } else {
            String[] args = new String[]{String.valueOf(placementId), keyword, monetizationContext.getValue()};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      args,
                                      null, null,
                                      SXbbk.spu(""), null);
        }

        for (ContentValues adContentValues : listContentValues) {
            CachedAd ad = CachedAd.Factory.fromContentValues(adContentValues);
            adList.add(ad);
        }

        dbm.release();
        return adList;
    }

    /**
     * Selects by account alone, or by account and keyword when the keyword is non-blank, and
     * leaves the rows in place.
     */
    public synchronized List<CachedAd> fetchAdsByKey(String accountId, String keyword) {
        List<CachedAd> ads = new ArrayList<CachedAd>();
        DatabaseManager dbm = DatabaseManager.getInstance();

        List<ContentValues> listContentValues = null;
        if(null == keyword || 0 == keyword.trim().length()) {
            String[] keys = new String[]{accountId};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      keys,
                                      null, null,
                                      SXbbk.spu(""), null);
        } else {
            String[] keys = new String[]{accountId, keyword};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      keys,
                                      null, null,
                                      SXbbk.spu(""), null);
        }

        for (ContentValues adContentValues : listContentValues) {
            CachedAd ad = CachedAd.Factory.fromContentValues(adContentValues);
            ads.add(ad);
        }

        dbm.release();
        return ads;
    }

    /**
     * Same queries as fetchAdsByKey, but each row is deleted by its id as it is converted, so the
     * caller receives the ads and the store loses them.
     */
    public synchronized List<CachedAd> fetchAndRemoveAds(String accountId, String keyword) {
        List<CachedAd> ads = new ArrayList<CachedAd>();
        DatabaseManager dbm = DatabaseManager.getInstance();

        List<ContentValues> listContentValues = null;
        if(null == keyword || 0 == keyword.trim().length()) {
            String[] keys = new String[]{accountId};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      keys,
                                      null, null,
                                      SXbbk.spu(""), null);
        } else {
            String[] keys = new String[]{accountId, keyword};
            listContentValues = dbm.query(SXbbk.spu(""),
                                      COLUMNS,
                                      SXbbk.spu(""),
                                      keys,
                                      null, null,
                                      SXbbk.spu(""), null);
        }

        int rowId;
        for (ContentValues adContentValues : listContentValues) {
            rowId = adContentValues.getAsInteger(SXbbk.spu(""));
            dbm.delete(SXbbk.spu(""),
                    SXbbk.spu(""),
                    new String[]{String.valueOf(rowId)});

            CachedAd ad = CachedAd.Factory.fromContentValues(adContentValues);
            ads.add(ad);
        }

        dbm.release();
        return ads;
    }

    public void removeAd(CachedAd cachedAd) {
        DatabaseManager dbm = DatabaseManager.getInstance();

        // The ad's getAdUnit value is the only bound value of the delete.
        final String[] whereValues = new String[]{cachedAd.getAdUnit()};

        dbm.delete(SXbbk.spu(""),
                SXbbk.spu(""),
                whereValues);

        dbm.release();
    }

    public synchronized void saveAds(List<CachedAd> ads, int maxStoreSize, String accountId) {
        // A zero limit or an empty list returns before the database manager is taken, so release
        // is not needed on these paths.
        if(0 == maxStoreSize) {
            return;
        }

        if(0 == ads.size()) {
            return;
        }

        for (CachedAd ad : ads) {
            // Each ad gets the current time in milliseconds times 1,000,000, a nanosecond-scaled
            // stamp with millisecond precision, read per ad.
            ad.setTimestampNanos(System.currentTimeMillis()*1000*1000);
        }

        DatabaseManager dbm = DatabaseManager.getInstance();

        for(int iAd=0; iAd<ads.size(); ++iAd) {
            CachedAd ad = ads.get(iAd);
            dbm.insert(SXbbk.spu(""), ad.toContentValues());
        }

        {
            String[] keys = new String[]{accountId};
            // Counted after the inserts, so the new ads count toward the limit.
            int numCachedAds = dbm.countWhere(SXbbk.spu(""),
                                      SXbbk.spu(""),
                                      keys);

            // For example, 12 rows with maxStoreSize 10 gives 2 to delete; zero or a negative
            // result means the store is within its limit.
            int adsToDeleteCount = numCachedAds - maxStoreSize;

            // Store is over its limit: report it and delete the surplus rows
            if(0 < adsToDeleteCount) {
                // The event carries the account id and the surplus count.
                Map<String, Object> eventPayload = new HashMap<String, Object>();
                eventPayload.put(SXbbk.spu(""), accountId);
                eventPayload.put(SXbbk.spu(""), adsToDeleteCount);
                EventDispatcher.getInstance().trackEvent(SXbbk.spu(""),
                                                SXbbk.spu(""),
                                                eventPayload);

                // Passes the surplus count as the query's last argument and reads one id from each
                // returned row.
                List<ContentValues> listContentValues = dbm.query(SXbbk.spu(""), new String[]{SXbbk.spu("")},
                                                                SXbbk.spu(""), new String[]{accountId},
                                                                null, null,
                                                                SXbbk.spu(""),
                                                                String.valueOf(adsToDeleteCount));

                String[] rowIds = new String[listContentValues.size()];
                for(int iRowId=0; iRowId<listContentValues.size(); ++iRowId) {
                    rowIds[iRowId] = String.valueOf(listContentValues.get(iRowId).getAsInteger(SXbbk.spu("")));
                }
                // Arrays.toString yields text such as [4, 7]; the two replace calls rewrite it
                // before it is appended to the delete clause, which gets no bound values.
                String listIds = Arrays.toString(rowIds).replace(SXbbk.spu(""), SXbbk.spu("")).replace(SXbbk.spu(""), SXbbk.spu(""));
                dbm.delete(SXbbk.spu(""),
                                      SXbbk.spu("") + listIds,
                                      null);
            }
        }

        // Reached on every path that took the manager, including when nothing was trimmed.
        dbm.release();
    }
}
