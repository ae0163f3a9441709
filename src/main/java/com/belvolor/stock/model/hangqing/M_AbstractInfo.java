package com.belvolor.stock.model.hangqing;

/**
 * Quote snapshot for one stock or index; indexFlag holds FLAG_STOCK or FLAG_INDEX.
 */
public class M_AbstractInfo {
	public static final byte FLAG_STOCK = 0;
	public static final byte FLAG_INDEX = 1;
	public byte indexFlag = FLAG_STOCK; /* 指数，个股 ,可扩展*/
	
	public String stockName; /* 股票名 */
	public int stockCode;  /* 股票代码 */
	public byte market;  /* 市场 */
	public int newPrice;   /* 最新价 */
	public int open;  /* 开 */
	public int high;   /* 最高 */
	public int low;  /* 最低 */
	public int tSell;
	public int tBuy;
	public int avgPrice;  /* 成交均价 */
	public int yClose;  /* 收 */
	public int time;  /* 时间 */
	public int newVolume;  /* 现量，最新成交量 */
	public int lb;  /* 量比 */
	public int[] buyPrice; /* 委买价 */
	public long[] buyVolume; /* 委买量 */
	public int[] sellPrice; /* 委卖价 */
	public long[] sellVolume; /* 委卖量 */
	
	public long inner; /* 内盘手数 */
	public long exter;  /* 外盘手数 */
	public long totalVolme; /* 总手数,成交量 */
	public long cash; /* 成交金额 */
	
	/**
	 * Starts at -1, not 0.
	 */
	public int hsl = -1;  /* 换手率 */
	
	public int date; /* 日期 */
	public short comNo;
	public short comUp;  /* com上涨 */
	public short comDown; /* com 下跌 */
	
	/**
	 * Every new object has five-level buy and sell price and volume arrays.
	 */
	public M_AbstractInfo() {
		buyPrice = new int[5];
		buyVolume = new long[5];
		sellPrice = new int[5];
		sellVolume = new long[5];
	}
}
