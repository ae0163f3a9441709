package com.belvolor.stock.activity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvolor.stock.activity.epg.model.ChannelModel;

/**
 * Remembers which channel items the user has read, keyed by the item's id, or its url when it has
 * none.
 */
public class DBService {
	private static final String DB_NAME = "belvolor_market.db";
	private static final String TABLE = "channel_item";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DBService(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (item_key TEXT PRIMARY KEY, name TEXT, item_date TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		db = null;
	}

	/** adds the item as unread unless it is known already */
	public void save(ChannelModel model) {
		ContentValues values = new ContentValues();
		values.put("item_key", key(model));
		values.put("name", model.getName());
		values.put("item_date", model.getDate());
		values.put("is_read", 0);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public boolean isRead(ChannelModel model) {
		Cursor c = db.query(TABLE, new String[] { "is_read" }, "item_key = ?", new String[] { key(model) }, null,
				null, null);
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	/** marks the item read */
	public void update(ChannelModel model) {
		save(model);
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		db.update(TABLE, values, "item_key = ?", new String[] { key(model) });
	}

	private static String key(ChannelModel model) {
		String key = model.getId() != null ? model.getId() : model.getUrl();
		return key == null ? String.valueOf(model.getName()) : key;
	}
}
