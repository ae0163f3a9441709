/*
 * Decodes a quote response into full stock snapshots in which the five buy and sell levels store
 * both prices and volumes as 4-byte ints. The list parser reads the record count and then a
 * 22-byte header for each record. Records flagged as stocks are passed to the single-record
 * parser, which fills the public fields of a new object. The list parser then moves past the
 * 156-byte body.
 */
package com.belvolor.stock.model.hangqing;

import android.util.Log;

import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

public class M_StockInfo_old {
	/**
	 * market starts at -1 and indexFlag at 0 until the parser fills them from the bytes.
	 */
	public byte  market = -1; 	   
    public int   stockCode; 	   
    public String  stockName; 
    public byte  indexFlag = 0; 	  
    public int[] buyPrice = new int[5]; 	
    public int[] buyVolume = new int[5]; 
    public int[] sellPrice = new int[5]; 
    public int[] sellVolume = new int[5]; 	   
    public int newPrice; 	  
    public int newVolume; 	     
    public int avgPrice; 	     
    public long totalVolme; 	
    public int yClose; 	   
    public int open; 	       
    public int high; 	       
    public int low; 	       
    public long    cash; 	        
    public long   inner; 	       
    public long   exter; 	      
    public int lb; 	          
    public int hsl; 	         
    public int date; 	        
    public int time;
	
	private M_StockInfo_old(){
		
	}
	
	/**
	 * The count sits at offset 6 and records start at offset 10; a count of 0 gives null. Only
	 * records with index flag 0 are decoded; others are logged with a warning.
	 */
	public static ArrayList<M_StockInfo_old> parse(byte[] bytes) {
		//stocks
		int start = 6;
		int count = StockDataTool.Get4BytesToInt(bytes, start);
		start += 4;
		if (count != 0) {
			ArrayList<M_StockInfo_old> ret = new ArrayList<M_StockInfo_old>();
			byte marketId,indexFlage;
			int stockCode;
			String stockName;
			for (int j = 0; j < count; j++) {
				marketId = bytes[start++];
				stockCode = StockDataTool.Get4BytesToInt(bytes, start);
				start += 4;
				stockName = StockDataTool.CopyBytesUpDiscard0ToString(bytes, start, 16);
				start += 16;
				indexFlage = bytes[start++];
				if(0 == indexFlage){
					ret.add(parse(marketId, stockCode, stockName, indexFlage, bytes, start));
					// The body read by the single-record parser is 156 bytes: 80 for the
					// five-level prices and volumes, 36 for the price and volume fields, and 40
					// for cash, inner, exter, lb, hsl, date and time.
					start += 156;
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
	 * Reads from position onward in the fixed order below; position is a local copy, so the
	 * caller's offset does not move.
	 */
	public static M_StockInfo_old parse(byte marketId, int stockCode, String stockName, byte indexFlage, byte[] bytes, int position) {
		M_StockInfo_old ret = new M_StockInfo_old();
		ret.market = marketId;
		ret.stockCode = stockCode;
		ret.stockName = stockName;
		ret.indexFlag = indexFlage;
		for (int i = 0; i < 5; i++) {
			ret.buyPrice[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		for (int i = 0; i < 5; i++) {
			// Each volume here is 4 bytes, so the four five-value ladders take 80 bytes together.
			ret.buyVolume[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		for (int i = 0; i < 5; i++) {
			ret.sellPrice[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		for (int i = 0; i < 5; i++) {
			ret.sellVolume[i] = StockDataTool.Get4BytesToInt(bytes, position);
			position += 4;
		}
		
		ret.newPrice = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.newVolume = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		ret.avgPrice = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		// totalVolme, cash, inner and exter are the only 8-byte fields in this body; every other
		// field is 4 bytes.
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
