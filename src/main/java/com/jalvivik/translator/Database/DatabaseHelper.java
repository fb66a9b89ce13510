/*
 * SQLite store with two tables of the same shape, history and favourites, each holding an
 * auto-increment ID plus SOURCE, TRANSLATION and EXTRA text. Both tables are created together on
 * the first open of translator.db at version 1. Both public insert methods pass through one
 * private insert, which opens the writable database and adds a single row.
 */
package com.jalvivik.translator.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Translation history (insertHistory) and favourites (insertFavourite), one table each.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "translator.db";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_FAVOURITES = "favourites";
    public static final String COL_ID = "ID";
    public static final String COL_SOURCE = "SOURCE";
    public static final String COL_TRANSLATION = "TRANSLATION";
    public static final String COL_EXTRA = "EXTRA";

    public DatabaseHelper(Context context) {
        // Version 1 with no cursor factory. onCreate runs only when the database file does not yet
        // exist.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One loop builds both tables, so their columns can't drift apart; a column added here
        // appears in both.
        for (String table : new String[]{TABLE_HISTORY, TABLE_FAVOURITES}) {
            db.execSQL("CREATE TABLE " + table + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_SOURCE + " TEXT, " + COL_TRANSLATION + " TEXT, " + COL_EXTRA + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void insertHistory(String source, String translation, String extra) {
        insert(TABLE_HISTORY, source, translation, extra);
    }

    public void insertFavourite(String source, String translation, String extra) {
        insert(TABLE_FAVOURITES, source, translation, extra);
    }

    private void insert(String table, String source, String translation, String extra) {
        // ContentValues are bound as parameters.
        ContentValues contentValues = new ContentValues();
        // A null argument is stored as SQL NULL. No column is NOT NULL or UNIQUE, so nulls and
        // repeated pairs are all accepted as new rows.
        contentValues.put(COL_SOURCE, source);
        contentValues.put(COL_TRANSLATION, translation);
        contentValues.put(COL_EXTRA, extra);
        // getWritableDatabase opens or creates the file; the helper keeps the connection.
        // SQLiteDatabase.insert reports an error by returning -1 rather than throwing, and that
        // value is not read here.
        getWritableDatabase().insert(table, null, contentValues);
    }
}
