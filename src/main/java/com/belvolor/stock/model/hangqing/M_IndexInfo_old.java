/*
 * Standalone variant of the composite-index decoder that declares all quote fields itself and
 * stores the current value as newIndex. parse(byte[]) skips a 6-byte prefix, reads a 4-byte record
 * count and walks each record with one position cursor. Each record has a 22-byte prefix; when its
 * flag is 1, a 58-byte quote block follows and is handed to the second parse overload. A truncated
 * record or a zero count yields null.
 */
package com.belvolor.stock.model.hangqing;

import android.util.Log;

import com.belvolor.stock.tools.StockDataTool;

import java.util.ArrayList;

/**
 * 行情模块
 * 综合指数
 *
 */
public class M_IndexInfo_old {
    public byte market;
    public int stockCode;
    public String stockName;
    public byte indexFlag;// 0：非指数；1：指数
    public int newIndex;// 今（收）
    public long totalVolme;   // long=8
    public long cash;         // long=8
    public short comUp;// 涨
    public short comNo;// 平
    public short comDown;// 跌
    public int yClose;// 昨
    public int open;
    public int high;// 高
    public int low;// 低
    public int tBuy;// 买
    public int tSell; // 卖
    public int date;// 日期（如:20100817）
    public int time;// 时间（18002865 带小数，如180028.65）
    
    private M_IndexInfo_old() {
    }
    
    /**
     * 方法描述：解析综合指数
     */
    public static ArrayList<M_IndexInfo_old> parse(byte[] data) {
        int position = 6;
        // Needs at least the 6-byte prefix plus the 4-byte count.
        if (null == data || data.length < position + 4) {
            return null;
        }

        int length = StockDataTool.Get4BytesToInt(data, position);
        // Zero returns null; a negative count never enters the loop and returns an empty list.
        if (0 == length) {
            return null;
        }
        position += 4;
        M_IndexInfo_old info;
        byte market;
        int stockCode;
        String stockName;
        byte indexFlag;
        ArrayList<M_IndexInfo_old> ret = new ArrayList<M_IndexInfo_old>();
        for (int j = 0; j < length; j++) {
            // Each record needs its 22-byte prefix: 1 market + 4 code + 16 name + 1 flag.
            if (data.length - position < 22) {
                return null;
            }
            // 市场代码
            market = data[position];
            position++;
            // 代码
            stockCode = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            // 名称
            stockName = StockDataTool.CopyBytesUpDiscard0ToString(data, position, 16);
            position += 16;
            // 指数标记
            indexFlag = data[position];
            position++;
            if (1 == indexFlag) {
                // 58 = 4 + 8 + 8 + 3×2 + 8×4, the bytes the second parse reads; this literal and
                // the advance below must both stay equal to that sum.
                if (data.length - position < 58) {
                    return null;
                }
                // 解析详细数据
                info = parse(market, stockCode, stockName, indexFlag, data, position);
                ret.add(info);
                position += 58;
            } else {
                // A record with another flag advances the cursor only past its 22-byte prefix and
                // is left out of the result.
                Log.w("model","M_IndexInfo parse not a index info!!!");
            }
        }
        return ret;
    }
    
    /**
     * Fills a new instance from the prefix values plus the quote block at position. The caller
     * does not see the advances of the local position; it steps 58 bytes itself.
     */
    public static M_IndexInfo_old parse(byte market, int stockCode, String stockName,
            byte indexFlag, byte[] data, int position) {
        M_IndexInfo_old info = new M_IndexInfo_old();
        info.market = market;
        info.stockCode = stockCode;
        info.stockName = stockName;
        info.indexFlag = indexFlag;
        info.newIndex = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.totalVolme = StockDataTool.Get8BytesToLong(data, position);
        position += 8;
        info.cash = StockDataTool.Get8BytesToLong(data, position);
        position += 8;
        info.comUp = StockDataTool.Get2BytesToShort(data, position);
        position += 2;
        info.comNo = StockDataTool.Get2BytesToShort(data, position);
        position += 2;
        info.comDown = StockDataTool.Get2BytesToShort(data, position);
        position += 2;
        info.yClose = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.open = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.high = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.low = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.tBuy = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.tSell = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.date = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        info.time = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        return info;
    }
}
