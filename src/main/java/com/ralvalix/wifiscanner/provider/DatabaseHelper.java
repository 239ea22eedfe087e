/*
 * Creates and versions the app's SQLite file, which holds three tables: user-collected networks,
 * the main scanned-network table with coordinates and sharing details, and a filter list. Each
 * table keys rows by an autoincrement id and also requires sBSSID to be non-null and unique.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower
 * than the one given here. The upgrade drops all three tables and rebuilds them, so every stored
 * row is lost.
 */
package com.ralvalix.wifiscanner.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String WIFI_SCANNER_DB_NAME = "wifi_scanner.db";
    /**
     * Raising this number makes devices that hold an older file run onUpgrade, which empties every
     * table.
     */
    private static final int WIFI_SCANNER_DB_VERSION = 7;

    public static final String WIFI_USER_COLLECT_TABLE_NAME = "tbl_UserCollect";
    public static final String WIFI_SCANNER_TABLE_NAME = "tbl_WiFiCollect";
    public static final String WIFI_FILTER_TABLE_NAME = "tbl_WiFiFilter";
    public DatabaseHelper(Context context) {
        super(context, WIFI_SCANNER_DB_NAME, null, WIFI_SCANNER_DB_VERSION);
    }

    public final void onCreate(SQLiteDatabase db) {

        // A second row with an existing sBSSID breaks the UNIQUE constraint, and
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        db.execSQL("CREATE TABLE " + WIFI_USER_COLLECT_TABLE_NAME + 
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
                "sBSSID TEXT NOT NULL UNIQUE, " + 
                "sSSID TEXT NOT NULL, " + 
                "sCityCode TEXT, " + 
                "sCityName TEXT, " + 
                "sDistrict TEXT, " + 
                "sStreet TEXT, " + 
                "sProvince TEXT, " + 
                "iUserAgentInfoId TEXT," +
                "haveUpload INTEGER, " +
                "dLastShareDate LONG, " + 
                "sStrBackup TEXT," + 
                "iIntBackup INTEGER );");
        // Under SQLite's type-name rules, the DOUBLE columns get REAL affinity and the LONG
        // columns get NUMERIC affinity, so millisecond timestamps are still stored as integers.
        db.execSQL("CREATE TABLE " + WIFI_SCANNER_TABLE_NAME + " (" + 
                BaseColumns._ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT, "  + 
                "sBSSID TEXT NOT NULL UNIQUE, " + 
                "sSSID TEXT NOT NULL, " + 
                "sCityCode TEXT, " + 
                "sCityName TEXT, " + 
                "sDistrict TEXT, " + 
                "sStreet TEXT, " + 
                "sProvince TEXT, " + 
                "fLongitude DOUBLE, " + 
                "fLatitude DOUBLE, " + 
                "sWiFiPassword TEXT, " + 
                "iEncrpy INTEGER, " + 
                "sFirstShareName TEXT, " + 
                "sLastShareName TEXT, " +
                "dFirstShareDate LONG, " + 
                "dLastShareDate LONG, " + 
                "dServerUpdateTime LONG, " + 
                "iUserAgentInfoId LONG, " + 
                "haveUpload INTEGER, "+
                "sStrBackup TEXT, " + 
                "iIntBackup INTEGER );");
        // The filter table keeps only a BSSID, an SSID and an update time, and here sSSID may be
        // null.
        db.execSQL("CREATE TABLE "+ WIFI_FILTER_TABLE_NAME +" (" +
                BaseColumns._ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "sBSSID TEXT NOT NULL UNIQUE, "+
                        "sSSID TEXT, "+
                        "dUpdateTime LONG," +
                        "sStrBackup TEXT, "+
                        "iIntBackup INTEGER );");

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop order does not matter because no table references another; onCreate then
        // rebuilds all three tables.
        db.execSQL("DROP TABLE IF EXISTS " + WIFI_USER_COLLECT_TABLE_NAME+";");
        db.execSQL("DROP TABLE IF EXISTS " + WIFI_SCANNER_TABLE_NAME+";");

        db.execSQL("DROP TABLE IF EXISTS " +WIFI_FILTER_TABLE_NAME+";");
        onCreate(db);
    }
}
