/*
 * Common table shape: header titles, per-row cell strings and column counts.
 */
package com.belvolor.stock.model.hangqing;

public abstract class M_AbstractInfoList {
	public String[] titles;
	public String[][][] stringInfos; /* 字符串数组 */
	public int length; /* 列数 */
	public int steadyLength; /** 固定的前面的列数 **/
	public static final String IS_INDEX = "is_index";
	public static final int CONTENT_LENGTH = 3;
}
