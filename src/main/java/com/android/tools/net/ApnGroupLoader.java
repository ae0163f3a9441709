package com.android.tools.net;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import oms.OPhonePlatform.ApGroups;

class ApnGroupLoader{
	/** Default apn type when it can not find type in shared preference. */
	private static final String DEFAULT_APN_TYPE = "internet";

	
	/**
	 * @see ApnHelper#getCurApType
	 */
	static String getCurApType(Context context, String apnPreference_name){
		// Mode 0 is Context.MODE_PRIVATE. The getter and setter must use the same file name and
		// key, or the setter's value is never read back.
		SharedPreferences mPrefs = context.getSharedPreferences(apnPreference_name, 0);
		return mPrefs.getString(ApnHelper.apnPreference_key, DEFAULT_APN_TYPE);
	}
	
	/**
	 * @see ApnHelper#setCurApType
	 */
	static void setCurApType(String apType, Context context, String apnPreference_name){
		SharedPreferences mPrefs = context.getSharedPreferences(apnPreference_name, 0);
		// commit() writes synchronously, so a getCurApType call right after this returns the new
		// type.
		mPrefs.edit().putString(ApnHelper.apnPreference_key, apType).commit();
	
	}
	
	/**
	 * load name list of apn group froam ap_group table.
	 * 
	 * @param cr ContentResolver
	 * @return apn group names list
	 */
	static String[] loadApGroupNames(ContentResolver cr) {
		// Returns null rather than an empty array when no visible group exists, so callers must
		// check for null.
		String[] strings = null;
		Cursor cu = cr.query(ApGroups.CONTENT_URI, new String[] { "name" },
				"visible=1", null, null);
		int icout = cu.getCount();
		if (icout > 0 && cu.moveToFirst()) {
			strings = new String[icout];
			int i = 0;
			do {
				strings[i++] = cu.getString(0);
			} while (cu.moveToNext());
		}
		cu.close();
		return strings;
	}

	/**
	 * load type list of apn group froma ap_group table.
	 * 
	 * @param cr ContentResolver
	 * @return apn type list
	 */
	static String[] loadApGroupTypes(ContentResolver cr) {
		String[] strings = null;
		Cursor cu = cr.query(ApGroups.CONTENT_URI, new String[] { "type" },
				"visible=1", null, null);
		int icout = cu.getCount();
		if (icout > 0 && cu.moveToFirst()) {
			strings = new String[icout];
			int i = 0;
			do {
				strings[i++] = cu.getString(0);
			} while (cu.moveToNext());
		}
		cu.close();
		return strings;
	}

}
