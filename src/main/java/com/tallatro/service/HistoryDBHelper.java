/*
 * Creates and opens the SQLite file holding the location history; the table is made on first open.
 * onUpgrade is empty, so raising DB_VERSION would leave an existing table unchanged.
 */
package com.tallatro.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The mock-location history: table HistoryLocation, one row per started point. MocWebActivity
 * writes Location (name or address), WGS84Longitude / WGS84Latitude, BD09Longitude /
 * BD09Latitude (text) and TimeStamp (seconds); ID numbers the rows.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "HistoryLocation.db";
    private static final int DB_VERSION = 1;

    public HistoryDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets creation run over an existing table; the BD09 columns are TEXT while
        // the WGS84 ones are REAL, so BD09 values come back as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryLocation ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "Location TEXT, "
                + "WGS84Longitude REAL, "
                + "WGS84Latitude REAL, "
                + "BD09Longitude TEXT, "
                + "BD09Latitude TEXT, "
                + "TimeStamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
