package com.belvolor.stock.activity.common.tools;

/**
 * Maps a column title to the quote server's sort column.
 */
public class SortUtil {

	/** 1-based position of title in Constants.sortColumName, -1 for a column that does not sort */
	public static int getSortX(String title) {
		for (int i = 0; i < Constants.sortColumName.length; i++) {
			if (Constants.sortColumName[i].equals(title)) {
				return i + 1;
			}
		}
		return -1;
	}
}
