package com.jalvivik.translator.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Translation history (insertData) and favourites (insertData1), one table each.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "translator.db";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_FAVOURITES = "favourites";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "SOURCE";
    public static final String COL_3 = "TRANSLATION";
    public static final String COL_4 = "EXTRA";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_HISTORY, TABLE_FAVOURITES}) {
            db.execSQL("CREATE TABLE " + table + " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_2 + " TEXT, " + COL_3 + " TEXT, " + COL_4 + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void insertData(String source, String translation, String extra) {
        insert(TABLE_HISTORY, source, translation, extra);
    }

    public void insertData1(String source, String translation, String extra) {
        insert(TABLE_FAVOURITES, source, translation, extra);
    }

    private void insert(String table, String source, String translation, String extra) {
        // ContentValues are bound as parameters.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, source);
        contentValues.put(COL_3, translation);
        contentValues.put(COL_4, extra);
        getWritableDatabase().insert(table, null, contentValues);
    }
}
