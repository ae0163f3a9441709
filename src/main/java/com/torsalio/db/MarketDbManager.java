package com.torsalio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsalio.app.App;
import com.torsalio.model.Model.MarketInfo;
import com.torsalio.model.Model.SecurityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The code table: markets and their securities, kept in market.db between runs.
 */
public class MarketDbManager extends SQLiteOpenHelper {

    private static final String NAME = "market.db";
    private static MarketDbManager instance;

    private MarketDbManager() {
        super(App.getInstance(), NAME, null, 1);
    }

    public static synchronized MarketDbManager getInstance() {
        if (instance == null) {
            instance = new MarketDbManager();
        }
        return instance;
    }

    public static File getDbFile() {
        return App.getInstance().getDatabasePath(NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table market_info (market integer primary key, make_date integer, make_time integer,"
                + " update_type integer, last_trade_date integer, last_init_date_time integer, start_time integer,"
                + " end_time integer, trade_time_long integer)");
        db.execSQL("create table securities (market_type integer, market integer, security_id integer, code text,"
                + " name text, short_name text, security_type integer, trade_unit integer, pre_close real,"
                + " is_index integer, primary key (market, security_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void deleteMarket(int marketType) {
        getWritableDatabase().delete("securities", "market_type = ?", new String[] { String.valueOf(marketType) });
    }

    public synchronized void saveSecurities(List<SecurityInfo> securities, boolean isIndex) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SecurityInfo si : securities) {
                ContentValues v = new ContentValues();
                v.put("market_type", si.marketType);
                v.put("market", si.market);
                v.put("security_id", si.securityId);
                v.put("code", si.code);
                v.put("name", si.name);
                v.put("short_name", si.shortName);
                v.put("security_type", si.securityType);
                v.put("trade_unit", si.tradeUnit);
                v.put("pre_close", si.preClosePrice);
                v.put("is_index", isIndex ? 1 : 0);
                db.insertWithOnConflict("securities", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void saveMarketInfo(MarketInfo mi) {
        ContentValues v = new ContentValues();
        v.put("market", mi.market);
        v.put("make_date", mi.makeDate);
        v.put("make_time", mi.makeTime);
        v.put("update_type", mi.updateType);
        v.put("last_trade_date", mi.lastTradeDate);
        v.put("last_init_date_time", mi.lastInitDateTime);
        v.put("start_time", mi.startTime);
        v.put("end_time", mi.endTime);
        v.put("trade_time_long", mi.tradeTimeLong);
        getWritableDatabase().insertWithOnConflict("market_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized ArrayList<MarketInfo> getMarketInfoList() {
        ArrayList<MarketInfo> list = new ArrayList<MarketInfo>();
        Cursor c = getReadableDatabase().query("market_info", null, null, null, null, null, "market");
        while (c.moveToNext()) {
            MarketInfo mi = new MarketInfo();
            mi.market = c.getInt(c.getColumnIndex("market"));
            mi.makeDate = c.getInt(c.getColumnIndex("make_date"));
            mi.makeTime = c.getInt(c.getColumnIndex("make_time"));
            mi.updateType = c.getInt(c.getColumnIndex("update_type"));
            mi.lastTradeDate = c.getInt(c.getColumnIndex("last_trade_date"));
            mi.lastInitDateTime = c.getLong(c.getColumnIndex("last_init_date_time"));
            mi.startTime = c.getInt(c.getColumnIndex("start_time"));
            mi.endTime = c.getInt(c.getColumnIndex("end_time"));
            mi.tradeTimeLong = c.getInt(c.getColumnIndex("trade_time_long"));
            list.add(mi);
        }
        c.close();
        return list;
    }

    public synchronized ArrayList<SecurityInfo> getSecurityList() {
        ArrayList<SecurityInfo> list = new ArrayList<SecurityInfo>();
        Cursor c = getReadableDatabase().query("securities", null, null, null, null, null, null);
        while (c.moveToNext()) {
            SecurityInfo si = new SecurityInfo();
            si.marketType = c.getInt(c.getColumnIndex("market_type"));
            si.market = c.getInt(c.getColumnIndex("market"));
            si.securityId = c.getInt(c.getColumnIndex("security_id"));
            si.code = c.getString(c.getColumnIndex("code"));
            si.name = c.getString(c.getColumnIndex("name"));
            si.shortName = c.getString(c.getColumnIndex("short_name"));
            si.securityType = c.getInt(c.getColumnIndex("security_type"));
            si.tradeUnit = c.getInt(c.getColumnIndex("trade_unit"));
            si.preClosePrice = c.getFloat(c.getColumnIndex("pre_close"));
            si.remark = "";
            list.add(si);
        }
        c.close();
        return list;
    }
}
