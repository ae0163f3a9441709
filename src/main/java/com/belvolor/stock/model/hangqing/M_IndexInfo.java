/*
 * Decodes a composite-index reply into a list of index snapshots. The static parse(byte[]) skips a
 * 6-byte prefix, reads a 4-byte record count, then walks the records with one shared position
 * cursor. Each record has a 22-byte prefix (market, code, 16-byte name, flag). When the flag is 1,
 * a 58-byte quote block follows, and the second parse overload decodes it into a new instance. Any
 * truncated record makes the whole result null rather than a partial list.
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
public class M_IndexInfo extends M_AbstractInfo {
    /**
     * Width of the quote block: 4 (price) + 8 + 8 (volume, cash) + 3×2 (up/flat/down counts) + 8×4
     * (the remaining ints) = 58. The second parse must consume exactly this many bytes.
     */
    public static final int INDEX_DATA_LENGTH = 58;
    
    private M_IndexInfo() {
    }
    
    /**
     * 方法描述：解析综合指数
     */
    public static ArrayList<M_IndexInfo> parse(byte[] data) {
        int position = 6;
        // Null or fewer than 10 bytes cannot hold the prefix plus the count.
        if (null == data || data.length < position + 4) {
            return null;
        }

        int length = StockDataTool.Get4BytesToInt(data, position);
        // A zero count yields null, not an empty list; a negative count skips the loop and returns
        // an empty list.
        if (0 == length) {
            return null;
        }
        position += 4;
        M_IndexInfo info;
        byte market;
        int stockCode;
        String stockName;
        byte indexFlag;
        ArrayList<M_IndexInfo> ret = new ArrayList<M_IndexInfo>();
        for (int j = 0; j < length; j++) {
            // 22 = 1 market + 4 code + 16 name + 1 flag.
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
                if (data.length - position < INDEX_DATA_LENGTH) {
                    return null;
                }
                // 解析详细数据
                info = parse(market, stockCode, stockName, indexFlag, data, position);
                ret.add(info);
                position += INDEX_DATA_LENGTH;
            } else {
                // A record with any other flag contributes only its 22-byte prefix to the cursor
                // and is left out of the result.
                Log.w("model","M_IndexInfo parse not a index info!!!");
            }
        }
        return ret;
    }
    
    /**
     * Reads the quote block from position in wire order. The caller has already checked that 58
     * bytes remain, and the caller does not see this method's advances of position; it steps past
     * the block itself.
     */
    public static M_IndexInfo parse(byte market, int stockCode, String stockName,
            byte indexFlag, byte[] data, int position) {
        M_IndexInfo info = new M_IndexInfo();
        info.market = market;
        info.stockCode = stockCode;
        info.stockName = stockName;
        info.indexFlag = indexFlag;
        info.newPrice = StockDataTool.Get4BytesToInt(data, position);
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
