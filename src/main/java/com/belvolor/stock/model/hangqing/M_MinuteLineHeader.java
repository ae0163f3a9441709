/*
 * Holds the fixed-size header fields that M_MinuteLine.parse reads before the per-minute records;
 * prices are kept as raw integers as received.
 */
package com.belvolor.stock.model.hangqing;

public class M_MinuteLineHeader {
    public static final byte INDEX_stock = (byte)0;
    public static final byte INDEX_index = (byte)1;
    // 市场代码
    public byte market;
    public int stockCode;// 代码
    public String stockName;// 名称
    public int newIndex;// 上一条指数
    public int yClose;// 昨收
    public int open;// 开盘
    public int high;// 最高
    public int low;// 最低
    public int time;
    public byte indexFlag;
    public int date;// 前一条记录日期
}
