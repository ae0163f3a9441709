package com.torsalio.bean;

import android.os.Bundle;

/**
 * An entrust or deal of the simulated account, from a trade list entry (2001010, 2001012, 200108):
 * 102 code, 101 market, 20010802 name, 20010803 buy (1) or sell (2), 20010804 price, 20010805
 * volume, 20010806 status, 20010807 time, 20010808 frozen funds, 20010809 date (yyyymmdd),
 * 20010810 update time, 20010811 create time.
 */
public class TradeOrder {
    private final Bundle data;

    public TradeOrder(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    public String getSecuCode() { return data.getString("102"); }
    public int getExchangeCode() { return data.getInt("101"); }
    public String getStockName() { return data.getString("20010802", ""); }
    public int getTradeType() { return data.getInt("20010803"); }
    public double getPrice() { return data.getDouble("20010804"); }
    public double getVolume() { return data.getDouble("20010805"); }
    public int getStatus() { return data.getInt("20010806"); }
    public long getTime() { return data.getLong("20010807"); }
    public double getFreezingFund() { return data.getDouble("20010808"); }
    public int getEntrustDate() { return data.getInt("20010809"); }
    public int getDealDate() { return data.getInt("20010809"); }
    public long getUpdateTime() { return data.getLong("20010810"); }
    public long getCreateTime() { return data.getLong("20010811"); }
}
