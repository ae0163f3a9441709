/*
 * Turns a composite-index reply into display-ready text for an index table. parse first delegates
 * decoding to M_IndexInfo.parse, then resolves the 13 column titles from string resources through
 * the given Context. It then fills a [row][column][slot] grid of strings, one row per index: slot
 * 0 holds the formatted value, slot 1 a color or style name, and the extra last column carries
 * market, code and an index marker. A null decode result propagates as null.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.StockDataTool;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 行情模块
 * 综合指数列表
 *
 */
public class M_IndexInfoList extends M_AbstractInfoList {
    /**
     * Column titles in display order; the first two entries use the steady title strings, matching
     * steadyLength = 2 set in the constructor.
     */
    private static final int[] titleIds = new int[] {
        R.string.index_list_steady_title_1,
        R.string.index_list_steady_title_2,
        
        R.string.index_list_movable_title_1_1,
        R.string.index_list_movable_title_1_2,
        R.string.index_list_movable_title_1_3,
        R.string.index_list_movable_title_1_4,
        R.string.index_list_movable_title_1_5,
        R.string.index_list_movable_title_1_6,
        R.string.index_list_movable_title_1_7,
        R.string.index_list_movable_title_1_8,
        R.string.index_list_movable_title_1_9,
        R.string.index_list_movable_title_1_10,
        R.string.index_list_movable_title_1_11
    };
    
    private M_IndexInfoList() {
        // length follows the title array (13), so titles and data columns stay in step if an id is
        // added or removed.
        length = titleIds.length;
        steadyLength = 2;
    }
    
    public static M_IndexInfoList parse(byte[] data, Context context) {
        ArrayList<M_IndexInfo> indexInfos = M_IndexInfo.parse(data);
        if (null == indexInfos) {
            return null;
        }
        
        M_IndexInfoList ret = new M_IndexInfoList();
        ret.titles = new String[ret.length];
        for (int i = 0; i < ret.length; i++) {
            ret.titles[i] = context.getString(M_IndexInfoList.titleIds[i]);
        }
        
        // Columns are length + 1 = 14, so index 13 can hold the market/code/flag key beyond the 13
        // titled columns. Each cell has 3 slots, and slots not assigned below stay null.
        int[] dimensions = {indexInfos.size(), ret.length + 1, 3};
        ret.stringInfos = (String[][][])Array.newInstance(String.class, dimensions);
        
        int priceEndLength;
        M_IndexInfo info;
        for(int i = 0; i < indexInfos.size(); i++) {
            info = indexInfos.get(i);
            // Decimal places for every price column come from the index flag and code, so the same
            // integer price can format differently per instrument.
            priceEndLength = StockDataTool.getStockDecimalCount(info.indexFlag, info.stockCode);
            // 股票名称
            ret.stringInfos[i][0][0] = info.stockName;
            // 当前价格
            ret.stringInfos[i][1][0] = StockDataTool.formatFloat(info.newPrice,
                    ".",
                    priceEndLength);
            // Price, change percent and change all take their color from newPrice against yClose;
            // open, high and low compare their own value against yClose. For example, newPrice
            // 325050 and yClose 324000 give a change column built from the raw difference 1050,
            // formatted with priceEndLength decimals.
            ret.stringInfos[i][1][1] = StockDataTool.getUpDownColorSting(info.newPrice, info.yClose);
            // 涨幅
            ret.stringInfos[i][2][0] = StockDataTool.zhangfuString(info.newPrice, info.yClose);
            ret.stringInfos[i][2][1] = StockDataTool.getUpDownColorSting(info.newPrice, info.yClose);
            // 涨跌
            ret.stringInfos[i][3][0] = StockDataTool.formatFloat(info.newPrice - info.yClose,
                    ".",
                    priceEndLength);
            ret.stringInfos[i][3][1] = StockDataTool.getUpDownColorSting(info.newPrice, info.yClose);
            // 开盘
            ret.stringInfos[i][4][0] = StockDataTool.formatFloat(info.open,
                    ".",
                    priceEndLength);
            ret.stringInfos[i][4][1] = StockDataTool.getUpDownColorSting(info.open, info.yClose);
            // 最高
            ret.stringInfos[i][5][0] = StockDataTool.formatFloat(info.high,
                    ".",
                    priceEndLength);
            ret.stringInfos[i][5][1] = StockDataTool.getUpDownColorSting(info.high, info.yClose);
            // 最低
            ret.stringInfos[i][6][0] = StockDataTool.formatFloat(info.low,
                    ".",
                    priceEndLength);
            ret.stringInfos[i][6][1] = StockDataTool.getUpDownColorSting(info.low, info.yClose);
            // 成交量
            ret.stringInfos[i][7][0] = StockDataTool.volumeToString(context, info.totalVolme);
            // 成交额
            ret.stringInfos[i][8][0] = StockDataTool.totalCashToString(context, info.cash);
            // Cash and the up and down counts get fixed style names rather than colors computed
            // from prices.
            ret.stringInfos[i][8][1] = "solid_yellow";
            // 上涨数
            ret.stringInfos[i][9][0] = String.valueOf(info.comUp);
            ret.stringInfos[i][9][1] = "solid_red";
            // 持平数
            ret.stringInfos[i][10][0] = String.valueOf(info.comNo);
            // 下跌数
            ret.stringInfos[i][11][0] = String.valueOf(info.comDown);
            ret.stringInfos[i][11][1] = "solid_green";
            // 股票代码
            ret.stringInfos[i][12][0] = StockDataTool.stockCodeToString(info.stockCode);
            // 市场代码,股票代码,指数标志
            ret.stringInfos[i][13][0] = String.valueOf(info.market);
            // Slot 1 reuses the formatted code from column 12 and slot 2 marks the row as an
            // index, so column 13 carries market, code text and the marker together.
            ret.stringInfos[i][13][1] = ret.stringInfos[i][12][0];
            ret.stringInfos[i][13][2] = "is_index";
        }
        return ret;
    }
}
