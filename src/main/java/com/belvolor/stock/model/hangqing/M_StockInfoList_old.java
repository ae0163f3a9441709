/*
 * Builds a 13-column table of display strings for a stock list from the full snapshots decoded by
 * M_StockInfo.parse, so any indexes come first and stocks after them. Titles are read from string
 * resources in titleIds order. Each row gets text and colour names for the visible columns, the
 * code in column 12, and the market id, code and an index mark in column 13 for building headers.
 * A response with no records yields null.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

public class M_StockInfoList_old extends M_AbstractInfoList{
	
	M_StockInfoList_old(){
		// length 13 is the visible column count; rows are sized length+1 so column 13 can carry
		// the market, code and flag.
		this.length = 13;// all length -> 13, but the [13] = market+stockCode
		this.steadyLength = 2;
	}
	
	public static M_StockInfoList_old parse(byte[] bytes, Context context) {
		//stocks
		ArrayList<M_AbstractInfo> parseStocks = M_StockInfo.parse(bytes);
		if(parseStocks != null){
			
			M_StockInfoList_old stockInfoList = new M_StockInfoList_old();
			//titles
			stockInfoList.titles = new String[stockInfoList.length];
			for(int i = 0; i < stockInfoList.length; i++){
				stockInfoList.titles[i] = context.getString(titleIds[i]);				
			}
			//contents [dataline][length+1=14][3]
			stockInfoList.stringInfos = new String[parseStocks.size()][stockInfoList.length+1][3];
			//deal each stock
			for(int i = 0; i < parseStocks.size(); i++){
				M_AbstractInfo stockInfo = parseStocks.get(i);
				// One decimal count per row is passed to all of its price formatting calls.
				int decimalPointCount = StockDataTool.getStockDecimalCount(stockInfo.indexFlag, stockInfo.stockCode);
				// [i][n][0]=value, [i][n][1]=textColor
				
//	        	0:名称 1:现价 2:涨幅 3:涨跌 4:昨收 5:总手 6:总额 7:最高 8:最低 9:换手率 10:量比 11:振幅
				stockInfoList.stringInfos[i][0][0] = stockInfo.stockName;
				// A new price of 0 marks an untraded row: columns 1 to 11 become "-", and column 4
				// is then refilled with yesterday's close.
				if(stockInfo.newPrice == 0){
					// status : not traded
					for(int q = 1; q < stockInfoList.length - 1; q++){
						stockInfoList.stringInfos[i][q][0] = "-";
					}
					stockInfoList.stringInfos[i][4][0] = StockDataTool.formatFloat(stockInfo.yClose, ".",decimalPointCount);
				}else{
					stockInfoList.stringInfos[i][1][0] = StockDataTool.formatFloat(stockInfo.newPrice, ".",decimalPointCount);
					stockInfoList.stringInfos[i][1][1] = StockDataTool.getUpDownColorSting(stockInfo.newPrice, stockInfo.yClose);
					stockInfoList.stringInfos[i][2][0] = StockDataTool.zhangfuString(stockInfo.newPrice, stockInfo.yClose);
					stockInfoList.stringInfos[i][2][1] = StockDataTool.getUpDownColorSting(stockInfo.newPrice, stockInfo.yClose);
					// The change is newPrice minus yClose; for example, 1050 and 1000 give 50
					// before formatting with the row's decimal count.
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
					// Column 9, from hsl, and column 11, from high, low and yClose, get the fixed
					// colour solid_yellow; column 10 gets no colour here.
					stockInfoList.stringInfos[i][9][1] = "solid_yellow";
					stockInfoList.stringInfos[i][10][0] = StockDataTool.lbToString(stockInfo.lb,decimalPointCount);
					stockInfoList.stringInfos[i][11][0] = StockDataTool.zhenfCount(stockInfo.high, stockInfo.low, stockInfo.yClose);
					stockInfoList.stringInfos[i][11][1] = "solid_yellow";
				}
				//[i][12][0] = code
				stockInfoList.stringInfos[i][12][0] = StockDataTool.stockCodeToString(stockInfo.stockCode);
				//[i][13][0] = marketId; [i][13][1] = stockCode [i][13][2] = stockIndexFlag
				stockInfoList.stringInfos[i][13][0] = stockInfo.market+"";
				stockInfoList.stringInfos[i][13][1] = stockInfoList.stringInfos[i][12][0];
				// Flag 1 is the value M_StockInfo.parse uses to send a record to M_IndexInfo; all
				// other rows leave slot 2 null.
				if(stockInfo.indexFlag == 1){
					stockInfoList.stringInfos[i][13][2] = "is_index";
				}
			}
			
			return stockInfoList;
		}else{
			return null;
		}
	}
	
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
