/*
 * Keeps one SQLite database for the whole app. open, close and isOpen are synchronized on the
 * holder. The data methods pass straight to db, so they need open() to have run and would throw a
 * NullPointerException before that or after close.
 */
package com.caldenia.wm100.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.beans.WiFiHubBean;

/**
 * Holds the app's SQLite database. getInstance returns the same holder every time and does not
 * open it; open() creates the tables from the beans' TABLE_CREATE strings.
 */
public class LocalDatabaseHold {

    private static final String DATABASE_NAME = "wm100.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The statements run in this order when the database is created.
     */
    private static final String[] TABLES = {
            DeviceBean.TABLE_CREATE, DeviceTimerBean.TABLE_CREATE, DawnDuskTimerBean.TABLE_CREATE,
            RoomBean.TABLE_CREATE, RoomDeviceBean.TABLE_CREATE, SceneBean.TABLE_CREATE,
            SceneActionBean.TABLE_CREATE, WiFiHubBean.TABLE_CREATE};

    private static LocalDatabaseHold instance;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    private LocalDatabaseHold(Context context) {
        // onCreate runs only when the database file does not exist yet, and builds every table in
        // TABLES.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String sql : TABLES) {
                    database.execSQL(sql);
                }
            }

            // Android calls this only when DATABASE_VERSION is higher than the version stored in
            // the file.
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized LocalDatabaseHold getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so that the holder does not keep an activity
            // alive.
            instance = new LocalDatabaseHold(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    public synchronized void open() {
        // The first call creates the file and its tables; later calls return the open database.
        db = helper.getWritableDatabase();
    }

    public synchronized void close() {
        helper.close();
        // After close, isOpen reports false and the data methods fail until open runs again.
        db = null;
    }

    /**
     * Unlike open and close, this method and the data methods are not synchronized.
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 if the insert failed.
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows changed.
     */
    public int Update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
