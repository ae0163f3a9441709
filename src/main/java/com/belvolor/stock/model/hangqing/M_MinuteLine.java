/*
 * Decodes an intraday minute-line reply into a header, an array of per-minute samples and an
 * overall high/low range. parse reads a fixed 56-byte front and validates the advertised count
 * against 26-byte records. It then decodes each record and widens the header's high/low using
 * every positive price and average.
 */
package com.belvolor.stock.model.hangqing;

import com.android.tools.Log;
import com.belvolor.stock.tools.StockDataTool;

/**
 * 行情模块
 * 分时线数据
 *
 */
public class M_MinuteLine {
    public M_MinuteLineHeader header;
    public M_MinuteLineInfo[] infos;
    public int high;
    public int low;
    
    private M_MinuteLine() {
    }
    
    public static M_MinuteLine parse(byte[] data) {
        // 56 = 6 prefix + 1 market + 4 code + 16 name + 5×4 values + 4 count + 1 flag + 4 date;
        // smaller replies cannot hold the header.
        if (null == data || data.length < 56) {
            return null;
        }
        int position = 6;
        M_MinuteLine ret = new M_MinuteLine();
        ret.header = new M_MinuteLineHeader();
        // 市场代码
        ret.header.market = data[position];
        position++;
        // 代码
        ret.header.stockCode = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 名称
        ret.header.stockName = StockDataTool.CopyBytesUpDiscard0ToString(data, position, 16);
        position += 16;
        // 上一条指数（不保存）
        StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 昨收
        ret.header.yClose = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 开盘
        ret.header.open = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 最高
        ret.header.high = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 最低
        ret.header.low = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 返回数目
        int length = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 指数标志
        ret.header.indexFlag = data[position];
        position += 1;
        // 前一条记录日期
        ret.header.date = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        
        // 校验
        if (length < 1 || data.length < (long) length * 26 + 56) {
            Log.w("model","no minute line data");
            return null;
        }
        
        ret.infos = new M_MinuteLineInfo[length];
        // Seeds the range from the header, so the result is never narrower than the header's high
        // and low.
        ret.high = ret.header.high;
        ret.low = ret.header.low;
        for (int i = 0; i < length; i++) {
            ret.infos[i] = new M_MinuteLineInfo();
            /* 数据包解码 */
            // 时间
            ret.infos[i].time = StockDataTool.Get2BytesToShort(data, position);
            position += 2;
            // 最新价
            ret.infos[i].newPrice = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            // 均价
            ret.infos[i].avgPrice = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            // 成交量
            ret.infos[i].volume = StockDataTool.Get8BytesToLong(data, position);
            position += 8;
            // 成交额
            ret.infos[i].cash = StockDataTool.Get8BytesToLong(data, position);
            position += 8;
            // 取最高最低价
            if (ret.infos[i].newPrice > 0) {
                if (ret.infos[i].newPrice > ret.high) {
                    ret.high = ret.infos[i].newPrice;
                } else if (ret.infos[i].newPrice < ret.low) {
                    ret.low = ret.infos[i].newPrice;
                }
            }
            if (ret.infos[i].avgPrice > 0) {
                if (ret.infos[i].avgPrice > ret.high) {
                    ret.high = ret.infos[i].avgPrice;
                } else if (ret.infos[i].avgPrice < ret.low) {
                    ret.low = ret.infos[i].avgPrice;
                }
            }
        }
        return ret;
    }
}
