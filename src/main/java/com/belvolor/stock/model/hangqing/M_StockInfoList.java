/*
 * Builds the table shown for a stock list. It decodes a compact per-stock record from the quote
 * response and turns each record into a row of display strings and colour names. Column titles
 * come from string resources. A sort marker, when given, adds an up or down arrow to the title of
 * the sorted column. Inside this class the nested record type shadows the package's M_StockInfo,
 * so parseStocks and parse work only with the compact layout defined here.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.android.tools.Log;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

public class M_StockInfoList extends M_AbstractInfoList{
	
	private static final String UP_ARROW = "\u2191";//往上的箭头
	private static final String DOWN_ARROW = "\u2193";//往下的箭头
	
	
	// M_StockInfoList parse implement
	private static class M_StockInfo {
		static final byte FLAG_STOCK = 0;
		static final byte FLAG_INDEX = 1;
		
		byte market;
		int stockCode;
		String stockName;
		
		/**
		 * indexFlag starts as FLAG_STOCK and hsl as -1, but parseStocks sets both from the bytes
		 * of each record.
		 */
		byte indexFlag = FLAG_STOCK;
		int yClose;
		int newPrice;
		int upDown;
		int upDownPercent;
		
		long totalVolme;
		long cash;
		int lb;
		int zf;
		int hsl = -1;
		int high;
		int low;
	}
	
	M_StockInfoList(){
		// length counts the 13 visible columns; each row gets one more, column 13, holding the
		// market id, code and index mark used to rebuild headers. steadyLength 2 matches the two
		// steady title ids at the start of titleIds.
		this.length = 13;// all length -> 13, but the [13] = market+stockCode
		this.steadyLength = 2;
	}
	
	/**
	 * Returns null when the response holds no stocks. In each row, slot [n][0] is the text and
	 * [n][1] a colour name; [n][2] is used only in column 13.
	 */
	public static M_StockInfoList parse(byte[] bytes, Context context , String sortMarker) {
		//stocks
		ArrayList<M_StockInfo> parseStocks = parseStocks(bytes);
		if(parseStocks != null){
			
			M_StockInfoList stockInfoList = new M_StockInfoList();
			//titles
			stockInfoList.titles = new String[stockInfoList.length];
			// titleIds has exactly length entries, one per visible column, in column order.
			for(int i = 0; i < stockInfoList.length; i++){
				stockInfoList.titles[i] = context.getString(titleIds[i]);				
			}

			int changeTitle_Id = -1;
			String changeArrow = UP_ARROW;
			if(sortMarker!=null){
				// A marker too short to index, such as an empty tail after the last comma or just
				// "A", throws inside the try and is ignored, leaving the titles unchanged.
				try{
					// Only the text after the last comma is read. It must be A or D, then '|', a
					// column digit, and end with '|'. For example ",D|0|" puts a down arrow on
					// title 2; digits 1, 2 and 3 pick titles 1, 3 and 12, and any other digit adds
					// nothing.
					String markerSub = sortMarker.substring(sortMarker.lastIndexOf(',')+1);
					Log.d("model","subUrl = "+markerSub);
					char charAt = markerSub.charAt(0);
					if(charAt=='A'||charAt=='D'){
						if(markerSub.charAt(1)=='|'&&markerSub.charAt(markerSub.length()-1)=='|'){
							if(charAt=='D'){
								changeArrow = DOWN_ARROW;
							}
							
							charAt = markerSub.charAt(2);
							if(charAt == '0'){
								changeTitle_Id = 2;
							}else if(charAt == '1'){
								changeTitle_Id = 1;
							}else if(charAt == '2'){
								changeTitle_Id = 3;
							}else if(charAt == '3'){
								changeTitle_Id = 12;
							}
							
						}
					}
				}catch(Exception e){
				}
				
				if(changeTitle_Id>-1){
					// Appending changes only this list's titles array, which was just filled from
					// resources above.
					stockInfoList.titles[changeTitle_Id] += changeArrow;
				}
			}
			
			
			//contents [dataline][length+1=14][3]
			stockInfoList.stringInfos = new String[parseStocks.size()][stockInfoList.length+1][3];
			//deal each stock
			for(int i = 0; i < parseStocks.size(); i++){
				M_StockInfo stockInfo = parseStocks.get(i);
				// The same decimal count is passed to every price formatting call, so all prices
				// in a row share it.
				int decimalPointCount = StockDataTool.getStockDecimalCount(stockInfo.indexFlag, stockInfo.stockCode);
				// [i][n][0]=value, [i][n][1]=textColor
				
//	        	0:名称 1:现价 2:涨幅 3:涨跌 4:昨收 5:总手 6:总额 7:最高 8:最低 9:换手率 10:量比 11:振幅
				stockInfoList.stringInfos[i][0][0] = stockInfo.stockName;
				// A new price of 0 is treated as not traded: columns 1 to 11 show "-", and their
				// colour slots stay null.
				if(stockInfo.newPrice == 0){
					// status : not traded
					for(int q = 1; q < stockInfoList.length - 1; q++){
						stockInfoList.stringInfos[i][q][0] = "-";
					}
					// Written after the dash loop so it replaces the "-" in column 4 with
					// yesterday's close.
					stockInfoList.stringInfos[i][4][0] = StockDataTool.formatFloat(stockInfo.yClose, ".",decimalPointCount);
				}else{
					stockInfoList.stringInfos[i][1][0] = StockDataTool.formatFloat(stockInfo.newPrice, ".",decimalPointCount);
					// Price, percent change and change all take the colour from comparing newPrice
					// with yClose; high and low below are also compared with yClose.
					stockInfoList.stringInfos[i][1][1] = StockDataTool.getUpDownColorSting(stockInfo.newPrice, stockInfo.yClose);
					stockInfoList.stringInfos[i][2][0] = StockDataTool.zhangfuString(stockInfo.newPrice, stockInfo.yClose);
					stockInfoList.stringInfos[i][2][1] = StockDataTool.getUpDownColorSting(stockInfo.newPrice, stockInfo.yClose);
					// The change is newPrice minus yClose in the same integer units, so 1050 and
					// 1000 give 50 before formatting with the row's decimal count.
					stockInfoList.stringInfos[i][3][0] = StockDataTool.formatFloat(stockInfo.newPrice - stockInfo.yClose, ".",decimalPointCount);
					stockInfoList.stringInfos[i][3][1] = StockDataTool.getUpDownColorSting(stockInfo.newPrice, stockInfo.yClose);
					stockInfoList.stringInfos[i][4][0] = StockDataTool.formatFloat(stockInfo.yClose, ".",decimalPointCount);
					stockInfoList.stringInfos[i][5][0] = StockDataTool.volumeToString(context, stockInfo.totalVolme);
					stockInfoList.stringInfos[i][5][1] = "solid_yellow";
					stockInfoList.stringInfos[i][6][0] = StockDataTool.totalCashToString(context, stockInfo.cash);
					stockInfoList.stringInfos[i][7][0] = StockDataTool.formatFloat(stockInfo.high, ".",decimalPointCount);
					stockInfoList.stringInfos[i][7][1] = StockDataTool.getUpDownColorSting(stockInfo.high, stockInfo.yClose);
					stockInfoList.stringInfos[i][8][0] = StockDataTool.formatFloat(stockInfo.low, ".",decimalPointCount);
					stockInfoList.stringInfos[i][8][1] = StockDataTool.getUpDownColorSting(stockInfo.low, stockInfo.yClose);
					stockInfoList.stringInfos[i][9][0] =	StockDataTool.hslToString(stockInfo.hsl);
					stockInfoList.stringInfos[i][10][0] = StockDataTool.lbToString(stockInfo.lb,decimalPointCount);
					stockInfoList.stringInfos[i][10][1] = "solid_yellow";
					stockInfoList.stringInfos[i][11][0] = StockDataTool.zhenfCount(stockInfo.high, stockInfo.low, stockInfo.yClose);
					stockInfoList.stringInfos[i][11][1] = "solid_yellow";
				}
				//[i][12][0] = code
				stockInfoList.stringInfos[i][12][0] = StockDataTool.stockCodeToString(stockInfo.stockCode);
				//[i][13][0] = marketId; [i][13][1] = stockCode [i][13][2] = stockIndexFlag
				stockInfoList.stringInfos[i][13][0] = stockInfo.market+"";
				// Column 13 holds the market id and the code as strings, plus "is_index" only for
				// indexes; M_StockHeaderListHolder reads these back to build headers. For stocks,
				// slot 2 stays null.
				stockInfoList.stringInfos[i][13][1] = stockInfoList.stringInfos[i][12][0];
				if(stockInfo.indexFlag == M_StockInfo.FLAG_INDEX){
					stockInfoList.stringInfos[i][13][2] = "is_index";
				}
			}
			
			return stockInfoList;
		}else{
			return null;
		}
	}
	
	/**
	 * At offset 6 sits a 4-byte count. From offset 10, each record is 82 bytes: 22 of market,
	 * code, name and flag, 52 of figures, and 8 more that are skipped. A count of 0 returns null.
	 */
	private static ArrayList<M_StockInfo> parseStocks(byte[] bytes) {
		//stocks
		int position = 6;
		int count = StockDataTool.Get4BytesToInt(bytes, position);
		position += 4;
		if (count != 0) {
			ArrayList<M_StockInfo> ret = new ArrayList<M_StockInfo>();
			for (int j = 0; j < count; j++) {
				M_StockInfo stockInfo = new M_StockInfo();
				stockInfo.market = bytes[position++];
				stockInfo.stockCode = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.stockName = StockDataTool.CopyBytesUpDiscard0ToString(bytes, position, 16);
				position += 16;
				stockInfo.indexFlag = bytes[position++];
				stockInfo.yClose = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.newPrice = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.upDown = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.upDownPercent = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.totalVolme = StockDataTool.Get8BytesToLong(bytes, position);
				position += 8;
				stockInfo.cash = StockDataTool.Get8BytesToLong(bytes, position);
				position += 8;
				stockInfo.lb = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.zf = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.hsl = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.high = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				stockInfo.low = StockDataTool.Get4BytesToInt(bytes, position);
				position += 4;
				// Skips the 8 trailing bytes this list does not read, which keeps the next record
				// aligned at its 82-byte boundary.
				position += 8;
				ret.add(stockInfo);
			}
			return ret;
		} else {
			return null;
		}
	}
	
	/**
	 * Title ids in column order; the column digits in the sort marker pick positions in this
	 * array.
	 */
	final static int [] titleIds = {
		R.string.stock_list_steady_title_1,
		R.string.stock_list_steady_title_2,
		R.string.stock_list_movable_title_1_1,
		R.string.stock_list_movable_title_1_2,
		R.string.stock_list_movable_title_1_3,
		R.string.stock_list_movable_title_1_4,
		R.string.stock_list_movable_title_1_5,
		R.string.stock_list_movable_title_1_6,
		R.string.stock_list_movable_title_1_7,
		R.string.stock_list_movable_title_1_8,
		R.string.stock_list_movable_title_1_9,
		R.string.stock_list_movable_title_1_10,
		R.string.stock_list_movable_title_1_11
	};
	
}
