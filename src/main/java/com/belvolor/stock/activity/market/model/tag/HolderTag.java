/*
 * Holds the sort state of one list column header, meaning which sort column, which direction (ASC
 * or DESC) and a background resource, or else a MarketModel when the tag is bound to a market row.
 * SORT_TYPE_NAME_ARRAY and SORT_TYPE_CODE_ARRAY are a parallel table of twelve entries, so the
 * name at index i pairs with the code at the same index.
 */
package com.belvolor.stock.activity.market.model.tag;

import com.belvolor.stock.activity.market.model.MarketModel;

public class HolderTag {

	/**
	 * These are negative sentinels, so they never clash with ASC, DESC or an index into the
	 * twelve-entry arrays.
	 */
	public static final int NOT_SORT_TYPE = -1;
	public static final int NOT_SORT_DIRECTION = -2;
	
	public static final int ASC = 0;
	public static final int DESC = 1;
	
	public final String[] SORT_TYPE_NAME_ARRAY = new String[]{"现价","涨幅","涨跌","昨收","总手","总额","最高","最低","换手","量比","振幅","代码"};
	public final String[] SORT_TYPE_CODE_ARRAY = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L"};
	
	/**
	 * 排序类型，如“现价”、“涨幅”……
	 */
	private int sortType = ASC;
	/**
	 * 排序方式，ASC与DESC
	 */
	private int sortDirection = ASC;
	/**
	 * 列标题的背景资源
	 */
	private int backgroundResource;

	private MarketModel market;
	
	public HolderTag(){
		
	}
	public HolderTag(int sortType, int sortDirection, int backgroundResource){
		this.sortType = sortType;
		this.sortDirection = sortDirection;
		this.backgroundResource = backgroundResource;
	}
	
	/**
	 * Leaves sortType, sortDirection and backgroundResource at 0, so a tag built this way reads as
	 * sort type 0, ascending.
	 */
	public HolderTag(MarketModel market){
		this.market = market;
	}
	
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
	}

	public int getBackgroundResource() {
		return backgroundResource;
	}

	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}
	
	public MarketModel getMarket() {
		return market;
	}
	public void setMarket(MarketModel market) {
		this.market = market;
	}
	
	/**
	 * Returns this tag's own array rather than a copy, so writes to its elements change what every
	 * later call sees.
	 */
	public String[] getSORT_TYPE_NAME_ARRAY() {
		return SORT_TYPE_NAME_ARRAY;
	}
	public String[] getSORT_TYPE_CODE_ARRAY() {
		return SORT_TYPE_CODE_ARRAY;
	}
	@Override
	public String toString() {
		return "HolderTag [sortType=" + sortType + ", sortDirection="
				+ sortDirection + ", backgroundResource=" + backgroundResource
				+ "]";
	}
	
	
}
