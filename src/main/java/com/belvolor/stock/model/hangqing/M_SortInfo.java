/*
 * Decodes a binary sort-list reply into M_SortInfo records. The layout is a 6-byte header that is
 * skipped, a 4-byte record count at offset 6, then fixed 73-byte records from offset 10.
 */
package com.belvolor.stock.model.hangqing;

import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

public class M_SortInfo {

	public byte market;
	public int stockCode;
	public String stockName;

	// 以下几个字段是实时数据。
	public int newPrice;// 价格最新价
	public int upDown;// 涨跌
	public int upDownPercent;// 涨幅
	public long volme;// 成交量
	public long cash;// 成交金额
	public int lb;// 量比
	public int zf;// 振幅
	public int hsl;// 换手
	public int high;// 最高
	public int low;// 最低
	public int yClose;// 昨收

	// 每条记录的字节数
	private static final int RECORD_LENGTH = 1 + 4 + 16 + 4 * 4 + 8 * 2 + 4 * 5;

	private M_SortInfo() {
	}

	public static ArrayList<M_SortInfo> parse(byte[] buffer) {
		ArrayList<M_SortInfo> ret = new ArrayList<M_SortInfo>();
		int startIndex = 6;// 跳过6字节的数据头
		// Returns null for a null buffer, one under 10 bytes, or a count of 0. A positive count
		// with no complete record yields an empty list.
		if (buffer == null || buffer.length < startIndex + 4) {
			return null;// 没有数据
		}
		int count = StockDataTool.Get4BytesToInt(buffer, startIndex);
		startIndex += 4;
		if (count == 0) {
			return null;// 没有数据
		}
		for (int i = 0; i < count; i++) {
			// A short buffer stops the loop early. With 156 bytes (10 + 2×73) and a count of 3,
			// two records are read and the third is dropped.
			if (buffer.length - startIndex < RECORD_LENGTH) {
				break;// 剩余数据不足一条记录
			}
			M_SortInfo info = new M_SortInfo();
			info.market = buffer[startIndex];
			startIndex += 1;
			info.stockCode = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.stockName = StockDataTool.CopyBytesUpDiscard0ToString(buffer,
					startIndex, 16);
			startIndex += 16;
			// The wire order differs from the declaration order: yClose comes before newPrice.
			info.yClose = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.newPrice = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.upDown = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.upDownPercent = StockDataTool.Get4BytesToInt(buffer,
					startIndex);
			startIndex += 4;
			info.volme = StockDataTool.Get8BytesToLong(buffer, startIndex);
			startIndex += 8;
			info.cash = StockDataTool.Get8BytesToLong(buffer, startIndex);
			startIndex += 8;
			info.lb = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.zf = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.hsl = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.high = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			info.low = StockDataTool.Get4BytesToInt(buffer, startIndex);
			startIndex += 4;
			ret.add(info);
		}
		return ret;
	}
}
