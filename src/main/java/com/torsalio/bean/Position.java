package com.torsalio.bean;

/** A holding of the simulated account (or one of its trades): the stock and its figures. */
public class Position {
    private int stockId;
    private int stockType;
    private int marketId;
    private String stockName = "";
    private int holdCount;
    private double avgPrice;
    private double currentPrice;
    private double marketValue;
    private double totalCost;
    private double profitRatio;
    private double totalProfitRatio;
    private double dealAmount;
    private double dealCost;
    private double dealMoney;
    private double dealPrice;
    private String displayDate = "";
    private String reason = "";
    private long tradeTime;
    private int tradeType;

    public Position() {
    }

    public Position(int stockId, int stockType, String stockName) {
        this.stockId = stockId;
        this.stockType = stockType;
        this.marketId = stockType;
        this.stockName = stockName;
    }

    public int getStockId() { return stockId; }
    public int getStockType() { return stockType; }
    public int getMarketId() { return marketId; }
    public String getStockName() { return stockName; }
    public int getHoldCount() { return holdCount; }
    public double getAvgPrice() { return avgPrice; }
    public double getCurrentPrice() { return currentPrice; }
    public double getMarketValue() { return marketValue; }
    public double getTotalCost() { return totalCost; }
    public double getProfitRatio() { return profitRatio; }
    public double getTotalProfitRatio() { return totalProfitRatio; }
    public double getDealAmount() { return dealAmount; }
    public double getDealCost() { return dealCost; }
    public double getDealMoney() { return dealMoney; }
    public double getDealPrice() { return dealPrice; }
    public String getDisplayDate() { return displayDate; }
    public String getReason() { return reason; }
    public long getTradeTime() { return tradeTime; }
    public int getTradeType() { return tradeType; }

    public void setHoldCount(int holdCount) { this.holdCount = holdCount; }
    public void setAvgPrice(double avgPrice) { this.avgPrice = avgPrice; }
    public void setCurrentPrice(double currentPrice) { this.currentPrice = currentPrice; }
    public void setMarketValue(double marketValue) { this.marketValue = marketValue; }
    public void setTotalCost(double totalCost) { this.totalCost = totalCost; }
    public void setProfitRatio(double profitRatio) { this.profitRatio = profitRatio; }
    public void setTotalProfitRatio(double totalProfitRatio) { this.totalProfitRatio = totalProfitRatio; }
    public void setDealAmount(double dealAmount) { this.dealAmount = dealAmount; }
    public void setDealCost(double dealCost) { this.dealCost = dealCost; }
    public void setDealMoney(double dealMoney) { this.dealMoney = dealMoney; }
    public void setDealPrice(double dealPrice) { this.dealPrice = dealPrice; }
    public void setTradeTime(long tradeTime) { this.tradeTime = tradeTime; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
}
