package com.torsalio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program's own tables: versions of the app and of the downloaded files, market init dates
 * and market heads.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "torsalio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table soft_update_info (file_type integer, file_name text primary key, version_no text)");
        db.execSQL("create table init_info (market integer primary key, init_date integer, init_time integer)");
        db.execSQL("create table securities_head_info (market integer primary key, make_date integer, make_time integer,"
                + " start_time integer, end_time integer, trade_time_long integer, last_trade_date integer,"
                + " last_init_date_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** fileType 1 is the app itself, 2 a downloaded file. */
    public void updateVersionInfo(SQLiteDatabase db, int fileType, String fileName, String version) {
        ContentValues values = new ContentValues();
        values.put("file_type", fileType);
        values.put("file_name", fileName);
        values.put("version_no", version);
        db.insertWithOnConflict("soft_update_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateInitInfo(SQLiteDatabase db, int market, int initDate, int initTime) {
        ContentValues values = new ContentValues();
        values.put("market", market);
        values.put("init_date", initDate);
        values.put("init_time", initTime);
        db.insertWithOnConflict("init_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
