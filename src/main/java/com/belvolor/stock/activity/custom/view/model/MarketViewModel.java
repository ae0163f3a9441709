/*
 * Holds the state of a K-line chart view: the visible index range, two bar counts, price and
 * volume extremes, totals, three volume arrays, three price-average arrays and two Line objects.
 * It has no logic; every member is a plain field behind a getter and setter, so callers compute
 * each value and set it here. Arrays and Line objects are stored by reference, so the caller and
 * this model share them.
 */
package com.belvolor.stock.activity.custom.view.model;

import com.belvolor.stock.activity.graphics.Line;

public class MarketViewModel {

	private int startKRectIndex;
	private int endKRectIndex;
	/**
	 * showKRectCount and showKRectNum are separate fields; setting one never changes the other.
	 */
	private int showKRectCount;
	private int showKRectNum;
	/**
	 * Prices and volumes are held as long values with no scaling done here, so callers must agree
	 * on units.
	 */
	private long maxPrice;
	private long minPrice;
	private long maxVolume;
	private long minVolume;
	private long maxAvgVolume;
	private long minAvgVolume;
	private long totalHand;
	private long totalMoney;
	private long maxSellBuyAmount;
	/**
	 * Unlike the long extremes above, these two are int.
	 */
	private int maxRiseDownNumber;
	private int maxVolumeRatio;

	/**
	 * The array lengths are not checked against the index range or the bar counts.
	 */
	private long[] volume5;
	private long[] volume10;
	private long[] volume20;

	private long[] newPriceAvg5;
	private long[] newPriceAvg10;
	private long[] newPriceAvg20;
	/**
	 * Both Line fields start as null until their setters are called.
	 */
	private Line shadowLine;
	private Line underShadowLine;

	public int getStartKRectIndex() {
		return startKRectIndex;
	}

	/**
	 * No check keeps the start index at or below the end index.
	 */
	public void setStartKRectIndex(int startKRectIndex) {
		this.startKRectIndex = startKRectIndex;
	}

	public int getEndKRectIndex() {
		return endKRectIndex;
	}

	public void setEndKRectIndex(int endKRectIndex) {
		this.endKRectIndex = endKRectIndex;
	}

	/**
	 * Returns the value stored by setShowKRectCount; there is no setKRectCount.
	 */
	public int getKRectCount() {
		return showKRectCount;
	}

	public void setShowKRectCount(int showKRectCount) {
		this.showKRectCount = showKRectCount;
	}

	/**
	 * K线图里面显示的K线数
	 */
	public int getShowKRectNum() {
		// Returns showKRectNum, which is independent of getKRectCount.
		return showKRectNum;
	}

	public void setShowKRectNum(int showKRectNum) {
		this.showKRectNum = showKRectNum;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(long maxPrice) {
		this.maxPrice = maxPrice;
	}

	public long getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(long minPrice) {
		this.minPrice = minPrice;
	}

	public long getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(long maxVolume) {
		this.maxVolume = maxVolume;
	}

	public long getMinVolume() {
		return minVolume;
	}

	public void setMinVolume(long minVolume) {
		this.minVolume = minVolume;
	}

	public long getMaxAvgVolume() {
		return maxAvgVolume;
	}

	public void setMaxAvgVolume(long maxAvgVolume) {
		this.maxAvgVolume = maxAvgVolume;
	}

	public long getMinAvgVolume() {
		return minAvgVolume;
	}

	public void setMinAvgVolume(long minAvgVolume) {
		this.minAvgVolume = minAvgVolume;
	}

	public long getTotalHand() {
		return totalHand;
	}

	public void setTotalHand(long totalHand) {
		this.totalHand = totalHand;
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	public long getMaxSellBuyAmount() {
		return maxSellBuyAmount;
	}

	public void setMaxSellBuyAmount(long maxSellBuyAmount) {
		this.maxSellBuyAmount = maxSellBuyAmount;
	}

	public int getMaxRiseDownNumber() {
		return maxRiseDownNumber;
	}

	public void setMaxRiseDownNumber(int maxRiseDownNumber) {
		this.maxRiseDownNumber = maxRiseDownNumber;
	}

	public int getMaxVolumeRatio() {
		return maxVolumeRatio;
	}

	public void setMaxVolumeRatio(int maxVolumeRatio) {
		this.maxVolumeRatio = maxVolumeRatio;
	}

	/**
	 * Returns the stored array itself, so writes into it change the model.
	 */
	public long[] getVolume5() {
		return volume5;
	}

	/**
	 * Stores the caller's array without copying it; later edits by the caller show up here.
	 */
	public void setVolume5(long[] volume5) {
		this.volume5 = volume5;
	}

	public long[] getVolume10() {
		return volume10;
	}

	public void setVolume10(long[] volume10) {
		this.volume10 = volume10;
	}

	public long[] getVolume20() {
		return volume20;
	}

	public void setVolume20(long[] volume20) {
		this.volume20 = volume20;
	}

	public long[] getNewPriceAvg5() {
		return newPriceAvg5;
	}

	public void setNewPriceAvg5(long[] newPriceAvg5) {
		this.newPriceAvg5 = newPriceAvg5;
	}

	public long[] getNewPriceAvg10() {
		return newPriceAvg10;
	}

	public void setNewPriceAvg10(long[] newPriceAvg10) {
		this.newPriceAvg10 = newPriceAvg10;
	}

	public long[] getNewPriceAvg20() {
		return newPriceAvg20;
	}

	public void setNewPriceAvg20(long[] newPriceAvg20) {
		this.newPriceAvg20 = newPriceAvg20;
	}

	public Line getShadowLine() {
		return shadowLine;
	}

	/**
	 * Keeps the given Line reference, so changes made to that Line elsewhere are seen through this
	 * model.
	 */
	public void setShadowLine(Line shadowLine) {
		this.shadowLine = shadowLine;
	}

	public Line getUnderShadowLine() {
		return underShadowLine;
	}

	public void setUnderShadowLine(Line underShadowLine) {
		this.underShadowLine = underShadowLine;
	}
}
