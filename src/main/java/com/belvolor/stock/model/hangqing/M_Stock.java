/*
 * Decodes fixed-size stock records. parse reads a 30-byte entry from a stream, and parseForQuery
 * reads a 22-byte entry at an offset in an array. Both place the market at byte 0, a little-endian
 * code in bytes 1 to 4 and a 16-byte name from byte 5.
 */
package com.belvolor.stock.model.hangqing;

import com.belvolor.stock.tools.StockDataTool;

import java.io.InputStream;

public class M_Stock {
	public static final byte MARKET_sh = 0;
	public static final byte MARKET_sz = 1;

	public static final byte IS_STOCK = 0;
	public static final byte IS_INDEX = 1;
	
	public static final int QUERY_STOCK_DATA_LENGTH = 22;

	/**市场代码*/
	public byte market;
	public int stockCode;
	public String codeString;
	public String stockName;//中文名
	public byte isIndex;
	
	public String shortName;// 股票助记符
	/**
	 * One buffer is reused by every call to parse.
	 */
	private static byte[] bytes = new byte[30];

	// 该对象只能由parse创建
	private M_Stock() {
	}

	// 解析一条30字节的股票记录
	public static M_Stock parse(InputStream is) {
		M_Stock ret = new M_Stock();
		try {
			int len = is.read(bytes);
			// A read shorter than 30 bytes, or any exception, makes the result null.
			if (len < 30) {
				ret = null;
			} else {
				ret.market = bytes[0];
				// Byte 4 is the high byte and is left unmasked so its sign carries. For example,
				// bytes 1 to 4 = 01 02 00 00 give 0x0201 = 513.
				ret.stockCode = ((bytes[4] << 24)
						| ((bytes[3] & 0xff) << 16)
						| ((bytes[2] & 0xff) << 8) | (bytes[1] & 0xff));

				ret.codeString = StockDataTool.stockCodeToString(ret.stockCode);

				ret.stockName = StockDataTool.CopyBytesUpDiscard0ToString(
						bytes, 5, 16);

				ret.shortName = StockDataTool.CopyBytesUpDiscard0ToString(
						bytes, 21, 8).toUpperCase();

				ret.isIndex = bytes[29];
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	public static M_Stock parseForQuery(byte[] data, int tmp) {
		M_Stock ret = new M_Stock();
		try {
			int len = tmp+QUERY_STOCK_DATA_LENGTH;
			// Returns null when the 22 bytes starting at tmp run past the end of the array.
			if (len > data.length) {
				ret = null;
			} else {
				ret.market = data[tmp];
				ret.stockCode = ((data[tmp+4] << 24)
						| ((data[tmp+3] & 0xff) << 16)
						| ((data[tmp+2] & 0xff) << 8) | (data[tmp+1] & 0xff));
				ret.codeString = StockDataTool.stockCodeToString(ret.stockCode);
				ret.stockName = StockDataTool.CopyBytesUpDiscard0ToString(
						data, tmp+5, 16);
				// These records have no short name, so isIndex sits at byte 21 instead of 29.
				ret.isIndex = data[tmp+21];
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
}
