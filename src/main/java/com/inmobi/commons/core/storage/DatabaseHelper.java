/*
 * Opens a SQLite database at schema version 1, named by wrapping the SDK info value between two
 * fixed parts; the create and upgrade hooks make no tables or changes.
 */
package com.inmobi.commons.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.bootstrap.NativeBridge;


public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = NativeBridge.decode("") + com.inmobi.commons.a.SdkInfo.c() + NativeBridge.decode("");

    public DatabaseHelper(Context context) {
        // The null factory selects the default cursor factory; onUpgrade runs only if this version
        // number is raised.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
