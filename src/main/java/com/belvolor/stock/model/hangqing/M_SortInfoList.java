/*
 * Turns M_SortInfo records into display rows, with 13 titles taken from string resources, the
 * first 2 marked steady. Rows go in stringInfos[row][column][slot], where slot 0 holds text and
 * slot 1 a colour name. Columns 1 to 11 hold price, percent change, change, previous close, high,
 * low, volume, amount, hsl, lb and zf. Column 12 holds the code string, and column 13 holds the
 * market plus the code again, which is the layout M_MyStockInfoList's getters read.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.StockDataTool;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class M_SortInfoList extends M_AbstractInfoList {
	private static final int[] titleIds = { R.string.sort_list_steady_title_1,
			R.string.sort_list_steady_title_2,
			R.string.sort_list_movable_title_1_1,
			R.string.sort_list_movable_title_1_2,
			R.string.sort_list_movable_title_1_3,
			R.string.sort_list_movable_title_1_4,
			R.string.sort_list_movable_title_1_5,
			R.string.sort_list_movable_title_1_6,
			R.string.sort_list_movable_title_1_7,
			R.string.sort_list_movable_title_1_8,
			R.string.sort_list_movable_title_1_10,
			R.string.sort_list_movable_title_1_9,
			R.string.sort_list_movable_title_1_11};

	private M_SortInfoList() {
		length = 13;
		steadyLength = 2;
	}

	/**
	 * Returns null when M_SortInfo.parse finds no data. context supplies the titles and the volume
	 * and amount text.
	 */
	public static M_SortInfoList parse(byte[] data, Context context) {
		ArrayList<M_SortInfo> indexInfos = M_SortInfo.parse(data);
		if (indexInfos == null)
			return null;// 并未解析到数据
		M_SortInfoList ret = new M_SortInfoList();
		// Get titles
		ret.titles = new String[ret.length];
		for (int i = 0; i < ret.length; i++) {
			ret.titles[i] = context.getString(titleIds[i]);
		}

		// Prepare stringInfos's dimensional space
		int[] dimensions = new int[] { indexInfos.size(), ret.length + 1, 3 };
		ret.stringInfos = (String[][][]) Array.newInstance(String.class,
				dimensions);
		for (int i = 0; i < indexInfos.size(); i++) {
			M_SortInfo info = indexInfos.get(i);
			// The first argument is 0 for every record, so the decimal count depends only on the
			// code.
			int endLenght = StockDataTool.getStockDecimalCount(0,
					info.stockCode);
			ret.stringInfos[i][0][0] = info.stockName;
			// A zero newPrice marks a row with no trade. Columns 1 to 11 then show "-", except
			// column 4, which still shows the previous close.
			if (info.newPrice == 0) {
				for (int j = 1; j < 12; j++) {
					ret.stringInfos[i][j][0] = "-";
				}
				ret.stringInfos[i][4][0] = StockDataTool.formatFloat(
						info.yClose, ".", endLenght);// 满足停盘昨收现数据要求。
			} else {
				ret.stringInfos[i][1][0] = StockDataTool.formatFloat(
						info.newPrice, ".", endLenght);
				ret.stringInfos[i][1][1] = StockDataTool.getUpDownColorSting(
						info.newPrice, info.yClose);

				// The percent change always uses 2 decimals, whatever the stock's decimal count.
				ret.stringInfos[i][2][0] = StockDataTool.formatFloat(
						info.upDownPercent, ".", 2)
						+ "%";
				ret.stringInfos[i][2][1] = StockDataTool.getUpDownColorSting(
						info.newPrice, info.yClose);

				ret.stringInfos[i][3][0] = StockDataTool.formatFloat(
						info.upDown, ".", endLenght);
				ret.stringInfos[i][3][1] = StockDataTool.getUpDownColorSting(
						info.newPrice, info.yClose);

				ret.stringInfos[i][4][0] = StockDataTool.formatFloat(
						info.yClose, ".", endLenght);

				ret.stringInfos[i][5][0] = StockDataTool.formatFloat(info.high,
						".", endLenght);
				ret.stringInfos[i][5][1] = StockDataTool.getUpDownColorSting(
						info.high, info.yClose);// 颜色

				ret.stringInfos[i][6][0] = StockDataTool.formatFloat(info.low,
						".", endLenght);
				ret.stringInfos[i][6][1] = StockDataTool.getUpDownColorSting(
						info.low, info.yClose);// 颜色

				ret.stringInfos[i][7][0] = StockDataTool.volumeToString(
						context, info.volme);
				ret.stringInfos[i][7][1] = "solid_yellow";
				ret.stringInfos[i][8][0] = StockDataTool.totalCashToString(
						context, info.cash);

				ret.stringInfos[i][9][0] = StockDataTool.hslToString(info.hsl);// 需要进行一定的格式转换。
				ret.stringInfos[i][9][1] = "solid_yellow";

				ret.stringInfos[i][10][0] = StockDataTool.lbToString(info.lb,
						endLenght);

				ret.stringInfos[i][11][0] = StockDataTool.zhenfCount(info.high,
						info.low, info.yClose);
				ret.stringInfos[i][11][1] = "solid_yellow";
			}
			// ",stockcode,market"
			ret.stringInfos[i][12][0] = StockDataTool
					.stockCodeToString(info.stockCode);
			ret.stringInfos[i][13][0] = info.market + "";// 市场
			ret.stringInfos[i][13][1] = ret.stringInfos[i][12][0];
		}

		return ret;
	}

}
