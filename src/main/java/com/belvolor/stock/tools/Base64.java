package com.belvolor.stock.tools;

/**
 * Base64 of the request headers _u and _x, on top of android.util.Base64.
 */
public class Base64 {
	/**
	 * lineBreak false gives one line with no line breaks.
	 */
	public static byte[] encodeToByte(byte[] data, boolean lineBreak) {
		return android.util.Base64.encode(data, lineBreak ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
	}
}
