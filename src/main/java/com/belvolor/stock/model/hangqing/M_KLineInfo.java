package com.belvolor.stock.model.hangqing;

public class M_KLineInfo {
    public int newPrice;  // 收盘价
    public int open;      // 开盘价
    public int high;      // 最高价
    public int low;       // 最低价
    public int date;      // 日期
    public int time;      // 时间
    public long cash;     // 成交金额
    public long volume;   // 成交量
    
    /**
     * Not part of the record bytes. M_KLine.parse fills it, and it stays 0 for an appended
     * previous record.
     */
    public int yClose; // 昨收盘，本地计算
}
