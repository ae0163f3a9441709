package com.torsalio.model;

import java.util.Locale;

/**
 * A security in a list with its latest quote: code (security id), market, name, price and the
 * previous close the change range is computed from.
 */
public class Position {
    private int code;
    private int market;
    private String stockName;
    private double price;
    private double preClose;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    /** The change against the previous close, e.g. "+1.23%"; empty without a previous close. */
    public String getRange() {
        if (preClose <= 0) {
            return "";
        }
        double rate = (price - preClose) / preClose * 100;
        return (rate > 0 ? "+" : "") + String.format(Locale.US, "%.2f", rate) + "%";
    }
}
