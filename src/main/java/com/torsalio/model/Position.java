package com.torsalio.model;

import java.util.Locale;

/**
 * A security in a list with its latest quote: code (security id), market, name, price and the
 * previous close the change range is computed from; as a user's trade in it, also the user (id,
 * name, face, verification), the action (1 build, 2 clear, 3 add, 4 reduce), the position id, time
 * and ratio, and the user's win rate and month rate; as a closed position, its buy and sale sums,
 * profit and profit ratio; as a holding, its value, cost, shares (sellable), floating profit, open
 * date and current price; as a deal, its date, type (1 buy), price, shares, amount and fee.
 */
public class Position {
    private int code;
    private int market;
    private String stockName;
    private double price;
    private double preClose;
    private int userId;
    private String userName;
    private String facePath;
    private String verifyFlag;
    private int actionType;
    private int positionId;
    private long tradeTime;
    private double positionRatio;
    private double winRate;
    private double monthRate;
    private double buySum;
    private double saleSum;
    private double totalProfit;
    private double profitRatio;
    private double marketValue;
    private double costPerShare;
    private int holdingCount;
    private double floatingProfit;
    private int sellableCount;
    private long openDate;
    private double currentPrice;
    private long dealDate;
    private int tradeType;
    private double dealPrice;
    private double dealCount;
    private double dealAmount;
    private double dealFee;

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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public double getPositionRatio() {
        return positionRatio;
    }

    public void setPositionRatio(double positionRatio) {
        this.positionRatio = positionRatio;
    }

    public double getWinRate() {
        return winRate;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }

    public double getMonthRate() {
        return monthRate;
    }

    public void setMonthRate(double monthRate) {
        this.monthRate = monthRate;
    }

    /** The trade's market (the same as getMarket()). */
    public int getMarketId() {
        return market;
    }

    /** The trade's security id (the same as getCode()). */
    public int getStockCode() {
        return code;
    }

    public double getBuySum() {
        return buySum;
    }

    public void setBuySum(double buySum) {
        this.buySum = buySum;
    }

    public double getSaleSum() {
        return saleSum;
    }

    public void setSaleSum(double saleSum) {
        this.saleSum = saleSum;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getProfitRatio() {
        return profitRatio;
    }

    public void setProfitRatio(double profitRatio) {
        this.profitRatio = profitRatio;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    public double getCostPerShare() {
        return costPerShare;
    }

    public void setCostPerShare(double costPerShare) {
        this.costPerShare = costPerShare;
    }

    public int getHoldingCount() {
        return holdingCount;
    }

    public void setHoldingCount(int holdingCount) {
        this.holdingCount = holdingCount;
    }

    public double getFloatingProfit() {
        return floatingProfit;
    }

    public void setFloatingProfit(double floatingProfit) {
        this.floatingProfit = floatingProfit;
    }

    public int getSellableCount() {
        return sellableCount;
    }

    public void setSellableCount(int sellableCount) {
        this.sellableCount = sellableCount;
    }

    public long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public long getDealDate() {
        return dealDate;
    }

    public void setDealDate(long dealDate) {
        this.dealDate = dealDate;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(double dealPrice) {
        this.dealPrice = dealPrice;
    }

    public double getDealCount() {
        return dealCount;
    }

    public void setDealCount(double dealCount) {
        this.dealCount = dealCount;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(double dealAmount) {
        this.dealAmount = dealAmount;
    }

    public double getDealFee() {
        return dealFee;
    }

    public void setDealFee(double dealFee) {
        this.dealFee = dealFee;
    }

    /** The market's type (its high 16 bits). */
    public int getMarketType() {
        return market & 0xFFFF0000;
    }

    /** The change range against the previous close (the same as getRange()). */
    public String getRangeText() {
        return getRange();
    }
}
