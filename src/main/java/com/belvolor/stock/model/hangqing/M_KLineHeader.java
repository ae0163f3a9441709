package com.belvolor.stock.model.hangqing;

/**
 * Header filled by M_KLine.parse. readnum is the record count that sized infos.
 */
public class M_KLineHeader {
    // 类型
    // 0:股票
    // 1:指数
    public static final byte FLAG_STOCK = (byte)0;
    public static final byte FLAG_INDEX = (byte)1;
    public byte indexFlag;
    // 市场代码
    public byte market;
    
    public int stockcode;// 代码
    public String stockname;// 名称

    public int totals;// 记录总数
    public int offset;// 请求的起始记录号
    public int readnum;// 请求的记录数
}
