package com.android.tools;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes; FileManager names its cache files with it.
 */
public class MD5 {
	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e("MD5", "Exception", e);
			return "";
		}
	}
}
