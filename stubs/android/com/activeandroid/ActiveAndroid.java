/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the entry
 * point the application calls once at start. It opens one SQLite database file ("callavex.db")
 * through Android's SQLiteOpenHelper; the tables are made from the models' @Column fields the
 * first time each model class is used (see TableInfo).
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    public static final String DATABASE_NAME = "callavex.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Guards the helper, the table set and every read and write of the models: saves run on
     * AsyncTask threads while the main thread reads.
     */
    static final Object LOCK = new Object();

    private static Context sContext;

    private static SQLiteOpenHelper sHelper;

    private static final Set<String> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database of the given context's application. Calling it again for the same
     * application keeps the open database; a new application (a new process, or a new test)
     * replaces it.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            if (sHelper != null && sContext == appContext) {
                return;
            }
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = appContext;
            sCreatedTables.clear();
            sHelper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created per model class on first use.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // One version only.
                }
            };
        }
    }

    /**
     * The database with the table of the given model created. Callers hold LOCK.
     */
    static SQLiteDatabase getDatabase(TableInfo tableInfo) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sCreatedTables.contains(tableInfo.getTableName())) {
            db.execSQL(tableInfo.getCreateTableSql());
            sCreatedTables.add(tableInfo.getTableName());
        }
        return db;
    }
}
