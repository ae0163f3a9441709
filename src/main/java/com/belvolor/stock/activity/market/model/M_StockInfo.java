/*
 * Plain holder for one quote: market, stock code, name, an index-or-stock flag, and raw int and
 * long figures such as previous close, latest price, change, volume, cash and highs and lows. No
 * value is scaled, derived or checked here; every number is stored exactly as set.
 */
package com.belvolor.stock.activity.market.model;

public class M_StockInfo {

	/**
	 * Package-private, so only code in this package can name the two flag values.
	 */
	static final byte FLAG_STOCK = 0;
	static final byte FLAG_INDEX = 1;

	private byte market;//市场
	private int  stockCode;//股票代码
	private String stockName;//股票名称
	/**
	 * A new object counts as a stock until setIndexFlag runs.
	 */
	private byte indexFlag = FLAG_STOCK;//是指数还是股票
	
	/**
	 * Prices and changes are kept as raw ints; any decimal placement is left to the code that
	 * reads them.
	 */
	private int yClose;//昨日收盘
	private int newPrice;//最新成交价
	private int upDown;//升跌


	private int upDownPercent;//升跌幅
	private long totalVolme;   //总成交股数 
	private long cash;       // 总现金 
	private int lb;//量比
	private int zf;//涨幅
	/**
	 * Starts at -1 while every other number starts at 0, so readers see -1 until setHsl runs.
	 */
	private int hsl = -1;//换手率
	private int high;//最高
	private int low;//最低
	private  int zt;//涨速
    private int dt;//跌速


	public byte getMarket() {
		return market;
	}
	public void setMarket(final byte market) {
		this.market = market;
	}

	public int getStockCode() {
		return stockCode;
	}
	public void setStockCode(final int stockCode) {
		this.stockCode = stockCode;
	}


	public String getStockName() {
		return stockName;
	}

	public void setStockName(final String stockName) {
		this.stockName = stockName;
	}

	public byte getIndexFlag() {
		return indexFlag;
	}

	/**
	 * Accepts any byte, not only FLAG_STOCK or FLAG_INDEX.
	 */
	public void setIndexFlag(final byte indexFlag) {
		this.indexFlag = indexFlag;
	}

	public int getyClose() {
		return yClose;
	}

	public void setyClose(final int yClose) {
		this.yClose = yClose;
	}

	public int getNewPrice() {
		return newPrice;
	}



	public void setNewPrice(final int newPrice) {
		this.newPrice = newPrice;
	}

	public int getUpDown() {
		return upDown;
	}

	public void setUpDown(final int upDown) {
		this.upDown = upDown;
	}


	public int getUpDownPercent() {
		return upDownPercent;
	}



	public void setUpDownPercent(final int upDownPercent) {
		this.upDownPercent = upDownPercent;
	}



	public long getTotalVolme() {
		return totalVolme;
	}

	public void setTotalVolme(final long totalVolme) {
		this.totalVolme = totalVolme;
	}

	public long getCash() {
		return cash;
	}

	public void setCash(final long cash) {
		this.cash = cash;
	}

	public int getLb() {
		return lb;
	}

	public void setLb(final int lb) {
		this.lb = lb;
	}

	public int getZf() {
		return zf;
	}

	public void setZf(final int zf) {
		this.zf = zf;
	}

	public int getHsl() {
		return hsl;
	}

	public void setHsl(final int hsl) {
		this.hsl = hsl;
	}

	public int getHigh() {
		return high;
	}

	public void setHigh(final int high) {
		this.high = high;
	}

	public int getLow() {
		return low;
	}

	public void setLow(final int low) {
		this.low = low;
	}

	public int getZt() {
		return zt;
	}

	public void setZt(final int zt) {
		this.zt = zt;
	}

	public int getDt() {
		return dt;
	}

	public void setDt(final int dt) {
		this.dt = dt;
	}




}
