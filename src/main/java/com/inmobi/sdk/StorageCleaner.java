/*
 * Removes leftover files and databases from the app's private storage and reports whether any
 * database deletion failed. clearStaleData deletes files at paths built from the package name and
 * decoded names, then entries under the cache directory and under a private app directory. It then
 * calls listStaleDatabases, which uses getKnownDatabaseNames and deleteDatabaseSafely to delete
 * matching databases and collect the names that could not be removed. No state is kept between
 * calls.
 */
package com.inmobi.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.configs.ConfigStore;
import com.inmobi.commons.core.storage.DatabaseHelper;
import com.inmobi.commons.core.utilities.info.InfoFileNames;
import com.inmobi.commons.core.utilities.security.KeyStore;
import com.inmobi.rendering.mraid.MraidFileNames;
import com.inmobi.signals.SignalFileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StorageCleaner {
	
	/*
	 * Deletes leftover files of older SDK versions; returns true if some databases could not be removed
	 */
	@SuppressLint("SdCardPath")
	static public boolean clearStaleData(Context context) {
		// These decoded names are each put into an absolute path together with the package name in
		// the loop below.
		List<String> processNames = Arrays.asList(NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""),
			NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""),
			NativeBridge.decode(""), NativeBridge.decode("")
		);
		for (int i = 0; i < processNames.size(); i++) {
			// The path joins a decoded prefix, the package name, a decoded middle part, the name
			// and a decoded suffix; the result of delete is ignored, so a file that cannot be
			// removed is skipped silently.
			File file = new File(NativeBridge.decode("") + context.getPackageName() + NativeBridge.decode("") + processNames.get(i) + NativeBridge.decode(""));
			if (file.exists()) {
				file.delete();
			}
		}
		// These names come from other components' getters instead of decoded strings, but each is
		// placed into a path built from decoded parts and the package name, as above.
		List<String> recordNames = Arrays.asList(SignalFileNames.getFileName(),
				ConfigStore.getName(), KeyStore.getDefaultKey(), MraidFileNames.getFileName(), InfoFileNames.getFileName());
		for (int i = 0; i < recordNames.size(); i++) {
			File file = new File(NativeBridge.decode("") + context.getPackageName() + NativeBridge.decode("") + recordNames.get(i) + NativeBridge.decode(""));
			if (file.exists()) {
				file.delete();
			}
		}
		List<String> cacheNames = Arrays.asList(NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""), NativeBridge.decode(""));
		for (int i = 0; i < cacheNames.size(); i++) {
			// getCacheDir is checked on every pass; when it is null, no cache entry is touched.
			if (context.getCacheDir() != null) {
				File file = new File(context.getCacheDir(), cacheNames.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}
		List<String> dirNames = Arrays.asList(NativeBridge.decode(""), NativeBridge.decode(""));
		for (int i = 0; i < dirNames.size(); i++) {
			// getDir creates the named directory if it is missing and is called twice per pass.
			if (context.getDir(NativeBridge.decode(""), Context.MODE_PRIVATE) != null) {
				File file = new File(context.getDir(NativeBridge.decode(""), Context.MODE_PRIVATE), dirNames.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// An empty failure list gives false; one or more undeletable databases give true.
		return listStaleDatabases(context).size() != 0;
	}
	
	/**
	 * Returns true when the path is null or no file exists, so false comes only from a failed
	 * deleteDatabase.
	 */
	private static boolean deleteDatabaseSafely(Context appCtx, String dbName) {
		boolean hasDeleted = true;
		File dbFp = appCtx.getDatabasePath(dbName);
		if(dbFp != null && dbFp.exists()){
			hasDeleted = appCtx.deleteDatabase(dbName);
		}
		return hasDeleted;
	}
	
	/**
	 * A new set is built on each call, so duplicate decoded names collapse into one entry.
	 */
	private static Set<String> getKnownDatabaseNames() {
		Set<String>  dbNames = new HashSet<String>();
		dbNames.add(NativeBridge.decode(""));
		dbNames.add(NativeBridge.decode(""));
		dbNames.add(NativeBridge.decode(""));
		dbNames.add(NativeBridge.decode(""));
		dbNames.add(NativeBridge.decode(""));
		dbNames.add(NativeBridge.decode(""));
		return dbNames;
	}
	
	/*
	 * Clean up the older database versions of SDK and if failed add it to stale dbs
	 */
	public static List<String> listStaleDatabases(Context appCtx) {
		List<String> dbsFailedToDelete = new ArrayList<String>();
		Set<String> knownDbNames = getKnownDatabaseNames();
		// A null or empty list skips the loop and returns an empty list.
		String [] dbs = appCtx.databaseList();
		if(dbs != null && dbs.length > 0){
			for(String dbName :dbs) {
				// If a known database is deleted, this condition is false and the else-if below
				// still runs; a second delete then finds no file and returns true, so nothing is
				// added.
				if(knownDbNames.contains(dbName) && !deleteDatabaseSafely(appCtx, dbName)){
					dbsFailedToDelete.add(dbName);
				}else if(dbName.matches(NativeBridge.decode("")) && !dbName.equals(DatabaseHelper.DATABASE_NAME) && !deleteDatabaseSafely(appCtx, dbName)) {
					dbsFailedToDelete.add(dbName);
				}
			}
		}
		return dbsFailedToDelete;
	}
}
