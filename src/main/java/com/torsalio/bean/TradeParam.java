package com.torsalio.bean;

import java.io.Serializable;

/**
 * What an order screen is opened with: the security (id and market) and the trading account type.
 */
public class TradeParam implements Serializable {
    private int accountType;
    private int stockCode;
    private int market;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getStockCode() {
        return stockCode;
    }

    public void setStockCode(int stockCode) {
        this.stockCode = stockCode;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }
}
