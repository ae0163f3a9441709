/*
 * Decodes a quote response into a list of full stock snapshots, each with five buy and sell levels
 * and the day's trade figures. The list parser walks the records one by one. For each it reads a
 * 22-byte header of market, code, 16-byte name and index flag. It then hands the body to the
 * single-record parser for stocks or to M_IndexInfo for indexes, and advances by the body size of
 * that record type. Indexes are inserted at the front in the order met, and stocks are appended
 * after them.
 */
package com.belvolor.stock.model.hangqing;

import android.util.Log;

import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

public class M_StockInfo extends M_AbstractInfo {
	
	// the length of value holder area(not include title)
	public static final int STOCK_DATA_LENGTH = 196;
	
	private M_StockInfo(){
		
	}
	
	public static ArrayList<M_AbstractInfo> parse(byte[] bytes) {
		//stocks
		int position = 6;
		// The count is read at offset 6 and records start at offset 10; a count of 0 returns null,
		// not an empty list.
		int count = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		if (count != 0) {
			ArrayList<M_AbstractInfo> ret = new ArrayList<M_AbstractInfo>();
			// indexes are kept in front of the stocks
			int dex = 0;
			for (int j = 0; j < count; j++) {
				byte marketId = bytes[position++];
				int stockCode = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				String stockName = StockDataTool.CopyBytesUpDiscard0ToString(bytes, position, 16);
				position += 16;
				byte indexFlage = bytes[position++];
				if(0 == indexFlage){
					ret.add(parse(marketId, stockCode, stockName, indexFlage, bytes, position));
					position += M_StockInfo.STOCK_DATA_LENGTH;
				}else if(1 == indexFlage){
					// dex counts the indexes seen so far. With records stock A, index X, stock B
					// and index Y, the list grows as [A], [X,A], [X,A,B] and then [X,Y,A,B].
					ret.add(dex++, M_IndexInfo.parse(marketId, stockCode, stockName, indexFlage, bytes, position));
					// Index bodies are 58 bytes, so the offset moves past them without this class
					// reading them.
					position += 58;
				}else{
					Log.w("model", "M_StockInfo parse not a stock info!!!");
				}
			}
			return ret;
		} else {
			return null;
		}
	}
	
	/**
	 * position is a local copy, so the caller's offset is not moved; this is why the list parser
	 * adds STOCK_DATA_LENGTH itself after each call.
	 */
	public static M_StockInfo parse(byte marketId, int stockCode, String stockName, byte indexFlage, byte[] bytes, int position) {
		M_StockInfo ret = new M_StockInfo();
		ret.market = marketId;
		ret.stockCode = stockCode;
		ret.stockName = stockName;
		ret.indexFlag = indexFlage;
		for (int i = 0; i < 5; i++) {
			ret.buyPrice[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		for (int i = 0; i < 5; i++) {
			ret.buyVolume[i] = StockDataTool.Get8BytesToLong(bytes, position);
			position += 8;
		}
		for (int i = 0; i < 5; i++) {
			ret.sellPrice[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		for (int i = 0; i < 5; i++) {
			ret.sellVolume[i] = StockDataTool.Get8BytesToLong(bytes, position);
			position += 8;
		}
		
		ret.newPrice = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.newVolume = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.avgPrice = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.totalVolme = StockDataTool.Get8BytesToLong(bytes, position);
		position += 8;
		ret.yClose = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.open = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.high = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.low = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.cash = StockDataTool.Get8BytesToLong(bytes, position);
		position += 8;
		
		ret.inner = StockDataTool.Get8BytesToLong(bytes, position);
		position += 8;
		ret.exter = StockDataTool.Get8BytesToLong(bytes, position);
		position += 8;
		ret.lb = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.hsl = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.date = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.time = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		return ret;
	}
	
}
