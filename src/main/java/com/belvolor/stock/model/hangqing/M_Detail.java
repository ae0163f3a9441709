/*
 * Decodes a binary detail reply into a header and an array of per-trade records. parse reads the
 * fixed header fields with StockDataTool helpers and takes the record count from them. It then
 * checks that enough bytes follow and reads each fixed-size record.
 */
package com.belvolor.stock.model.hangqing;

import com.belvolor.stock.tools.StockDataTool;

public class M_Detail {
	private M_Detail() {
	}

	/**
	 * 40 bytes: the leading 1, 4 and 1 bytes are skipped, followed by the counts, two flag bytes,
	 * the code and a 16-byte name.
	 */
	private static final int HEADER_LENGTH = 1 + 4 + 1 + 4 + 4 + 4 + 1 + 1 + 4 + 16;
	/**
	 * 21 bytes per record: date, time, price, an 8-byte volume and a flag byte.
	 */
	private static final int RECORD_LENGTH = 4 + 4 + 4 + 8 + 1;

	public M_DetailHeader header;
	public M_DetailInfo[] infos;

	/**
	 * Parses a header followed by 21-byte records, stored in reverse order.
	 */
	public static M_Detail parse(byte[] data) {
		M_Detail ret = null;
		if (data != null && data.length >= HEADER_LENGTH) {
			ret = new M_Detail();
			ret.header = new M_DetailHeader();
			int position = 1 + 4 + 1;
			ret.header.totals = StockDataTool.Get4BytesToInt(data, position);
			position += 4;
			ret.header.offset = StockDataTool.Get4BytesToInt(data, position);
			position += 4;
			int length = StockDataTool.Get4BytesToInt(data, position);
			ret.header.readnum = length;
			position += 4;
			ret.header.is_index = data[position];
			position += 1;
			ret.header.stkmarket = data[position];
			position += 1;
			ret.header.stkcode = StockDataTool.Get4BytesToInt(data, position);
			position += 4;
			ret.header.stkname = StockDataTool.CopyBytesUpDiscard0ToString(data, position, 16);
			position += 16;
			// The size check is done in long so a huge count cannot overflow: with readnum 3 the
			// data must hold 40 + 3 × 21 = 103 bytes. A zero or negative count also gives null.
			if (length < 1 || (long) data.length < (long) position + (long) length * RECORD_LENGTH) {
				ret = null;
			} else {
				ret.infos = new M_DetailInfo[length];
				// The first record in the data lands in infos[length - 1] and the last in
				// infos[0].
				for (int i = length - 1; i > -1; i--) {
					ret.infos[i] = new M_DetailInfo();
					ret.infos[i].date = StockDataTool.Get4BytesToInt(data, position);
					position += 4;
					ret.infos[i].time = StockDataTool.Get4BytesToInt(data, position);
					position += 4;
					ret.infos[i].price = StockDataTool.Get4BytesToInt(data, position);
					position += 4;
					ret.infos[i].volume = StockDataTool.Get8BytesToLong(data, position);
					position += 8;
					ret.infos[i].flag = data[position];
					position += 1;
				}
			}
		}
		return ret;
	}
}
