/*
 * Holds the identifying fields of a stock. Equality compares isIndex, market and stockCode and
 * ignores stockName.
 */
package com.belvolor.stock.model.hangqing;

public class M_StockHeader {
	public boolean isIndex;//是否是指数
	public String stockName;
	public byte market;
	public int stockCode;
	
	public M_StockHeader(boolean isIndex, String stockName, byte market,
			int stockCode) {
		this.isIndex = isIndex;
		this.stockName = stockName;
		this.market = market;
		this.stockCode = stockCode;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, and obj must be non-null.
	 */
	public boolean equals(M_StockHeader obj){
		if(isIndex==obj.isIndex&&market==obj.market&&stockCode==obj.stockCode){
			return true;
		}else return false;
	}
}
