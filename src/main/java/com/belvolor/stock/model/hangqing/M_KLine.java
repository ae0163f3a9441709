/*
 * Decodes a candlestick reply into a header, an array of bars and moving averages over them. parse
 * reads a fixed 78-byte front: a 6-byte prefix, counts, instrument identity and one 38-byte
 * previous bar laid out in its own field order. It checks that the advertised number of 38-byte
 * bars fits, then decodes them while chaining each bar's yClose to the prior bar's close. It may
 * append the previous bar at the end, then calls buildAverage to fill the 5/10/20 averages. All
 * prices stay raw integers as sent.
 */
package com.belvolor.stock.model.hangqing;

import com.belvolor.stock.tools.StockDataTool;

/**
 * 行情模块
 * K线数据
 *
 */
public class M_KLine {
    public M_KLineHeader header;
    public M_KLineInfo[] infos;
    
    private M_KLine() {
    }
    
    public static M_KLine parse(byte[] data) {
        // 78 = 6 prefix + 12 for totals/offset/readnum + 1 + 1 + 4 + 16 identity + 38 for the
        // previous bar, so the header reads below cannot run past the end.
        if (null == data || data.length < 78) {
            return null;
        }
        int position = 6;
        M_KLine ret = new M_KLine();
        ret.header = new M_KLineHeader();
        ret.header.totals = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        ret.header.offset = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 请求的记录数
        int length = StockDataTool.Get4BytesToInt(data, position);
        ret.header.readnum = length;
        position += 4;
        // 指数标志
        ret.header.indexFlag = data[position];
        position++;
        // 市场标志
        ret.header.market = data[position];
        position++;
        // 股票代码
        ret.header.stockcode = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        // 股票名称
        ret.header.stockname = StockDataTool.CopyBytesUpDiscard0ToString(data, position, 16);
        position += 16;
        // 前一条记录
        M_KLineInfo lastKInfo = new M_KLineInfo();
        lastKInfo.newPrice = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        lastKInfo.open = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        lastKInfo.high = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        lastKInfo.low = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        lastKInfo.cash = StockDataTool.Get8BytesToLong(data, position);
        position += 8;
        lastKInfo.volume = StockDataTool.Get8BytesToLong(data, position);
        position += 8;
        lastKInfo.date = StockDataTool.Get4BytesToInt(data, position);
        position += 4;
        lastKInfo.time = StockDataTool.Get2BytesToShort(data, position);
        position += 2;
        // 校验
        if (length < 1 || data.length < (long) length * 38 + 78) {
            return null;
        }
        // 解析详细数据
        ret.infos = new M_KLineInfo[length];
        for (int i = 0; i < length; i++) {
            ret.infos[i] = new M_KLineInfo();
            // 日期
            ret.infos[i].date = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            // 时间
            ret.infos[i].time = StockDataTool.Get2BytesToShort(data, position);
            position += 2;
            ret.infos[i].open = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            ret.infos[i].high = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            ret.infos[i].low = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            ret.infos[i].newPrice = StockDataTool.Get4BytesToInt(data, position);
            position += 4;
            ret.infos[i].volume = StockDataTool.Get8BytesToLong(data, position);
            position += 8;
            ret.infos[i].cash = StockDataTool.Get8BytesToLong(data, position);
            position += 8;
            // 昨收盘
            if (0 == i) {
                ret.infos[i].yClose = lastKInfo.newPrice;// 取服务器发过来的上一时段的收盘价
            } else {
                ret.infos[i].yClose = ret.infos[i - 1].newPrice;// 取本地
            }
        }
        
        // The check requires both date and time to differ from the last bar and all three prices
        // to be positive. The appended bar keeps yClose at 0 because nothing assigns it.
        M_KLineInfo preInfo = ret.infos[ret.infos.length - 1];
        // 前一条记录有效且与最后一条不同时，追加到末尾
        if (preInfo.date != lastKInfo.date
                && preInfo.time != lastKInfo.time
                && lastKInfo.newPrice > 0
                && lastKInfo.high > 0
                && lastKInfo.low > 0) {
            M_KLineInfo[] newList = new M_KLineInfo[ret.infos.length + 1];
            System.arraycopy(ret.infos, 0, newList, 0, ret.infos.length);
            newList[newList.length - 1] = lastKInfo;
            ret.infos = newList;
        }
        
        // Runs after the append, so the averages cover the final array length.
        ret.buildAverage();
        return ret;
    }
    
    /**
     * Each average array has one entry per bar, filled by buildAverage; entries stay 0 until the
     * bar index reaches the window size.
     */
    public int[] kLine5;  // 5天收盘价平均线
    public int[] kLine10; // 10天收盘价平均线
    public int[] kLine20; // 20天收盘价平均线
    public long[] vol5;   // 5天成交量平均线
    public long[] vol10;  // 10天成交量平均线
    public long[] vol20;  // 20天成交量平均线
    private void buildAverage() {
        // With no bars the average arrays stay null.
        if (null == this.infos || this.infos.length < 1) {
            return;
        }
        int klen = this.infos.length;

        int high = 0;
        int low = Integer.MAX_VALUE;
        long vol = 0;
        M_KLineInfo info = null;
        if (klen > 0) {
            this.kLine5 = new int[klen];
            this.kLine10 = new int[klen];
            this.kLine20 = new int[klen];
            this.vol5 = new long[klen];
            this.vol10 = new long[klen];
            this.vol20 = new long[klen];
            for (int i = 0; i < klen && i < this.infos.length; i++) {
                info = this.infos[i];
                if (high < info.high) {
                    high = info.high;
                }
                if (low > info.low) {
                    low = info.low;
                }

                if (vol < info.volume) {
                    vol = info.volume;
                }
                // The window for index i is bars i down to i-4, so the first 5-bar average appears
                // at index 5 and index 4 stays 0. For closes 10, 11, 12, 13, 14 at indices 1..5,
                // the entry at 5 is 60 / 5 = 12, truncated by integer division.
                if (i - 5 >= 0) { // 5天
                    for (int j = 0; j < 5; j++) {
                        this.kLine5[i] += this.infos[i - j].newPrice;
                        this.vol5[i] += this.infos[i - j].volume;
                    }
                    this.kLine5[i] = this.kLine5[i] / 5;
                    this.vol5[i] = this.vol5[i] / 5;
                }
                if (i - 10 >= 0) { // 10天
                    for (int j = 0; j < 10; j++) {
                        this.kLine10[i] += this.infos[i - j].newPrice;
                        this.vol10[i] += this.infos[i - j].volume;
                    }
                    this.kLine10[i] = this.kLine10[i] / 10;
                    this.vol10[i] = this.vol10[i] / 10;
                }
                if (i - 20 >= 0) { // 20天
                    for (int j = 0; j < 20; j++) {
                        this.kLine20[i] += this.infos[i - j].newPrice;
                        this.vol20[i] += this.infos[i - j].volume;
                    }
                    this.kLine20[i] = this.kLine20[i] / 20;
                    this.vol20[i] = this.vol20[i] / 20;
                }
            }
        }
    }
}
