/*
 * Computes chart data for a market view from MarketModel lists: moving averages of new price and
 * hand volume, the price and volume ranges of a visible index window, the pixel Y of a price, sums
 * over the stored list, and ARGB colors for price moves. buildAverage fills caller-supplied arrays
 * that findMostValues and findMostValues2 later read at the same indices, so those arrays must be
 * at least as long as the list. The marketList field is read only by getCount and the two sum
 * methods.
 */
package com.belvolor.stock.activity.model.calculator;

import com.belvolor.stock.activity.custom.view.model.MarketViewModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.List;

public class MarketViewCalculator {

	protected List<MarketModel> marketList;

	public List<MarketModel> getMarketList() {
		return marketList;
	}

	public void setMarketList(List<MarketModel> marketList) {
		this.marketList = marketList;
	}

	public int getCount() {
		return marketList == null ? 0 : marketList.size();
	}

	/**
	 * Adds into the arrays instead of assigning, so they must start zeroed. Indices below
	 * averageNum are skipped and keep their old value. At index i it averages entries
	 * i-averageNum+1 through i with truncating long division. For example, with averageNum 5 the
	 * first filled index is 5, averaging entries 1 through 5.
	 */
	public void buildAverage(long[] newPriceAvg, long[] volumnAvg,
			int averageNum, List<MarketModel> kLineMarketModelList) {
		int count = kLineMarketModelList == null ? 0
				: kLineMarketModelList.size();
		if (0 == count) {
			return;
		}
		// 算算平均值
		for (int i = 0; i < count; i++) {
			if (i - averageNum < 0) {
				continue;
			}
			for (int j = 0; j < averageNum; j++) {
				newPriceAvg[i] += kLineMarketModelList.get(i - j).getNewPrice();
				volumnAvg[i] += kLineMarketModelList.get(i - j).getInHand();
			}

			newPriceAvg[i] /= averageNum;
			volumnAvg[i] /= averageNum;
		}

	}

	/**
	 * Scans only the range from startIndex up to but excluding endIndex, which must lie inside the
	 * list and all three arrays. The maximum starts at 0 and the minimum at Integer.MAX_VALUE. An
	 * empty range therefore stores 0 and Integer.MAX_VALUE. Average entries of 0, such as indices
	 * skipped by buildAverage, are kept out of the minimum.
	 */
	public void findMostValues(MarketViewModel kLineViewModel,
			long[] average5Values, long[] average10Values,
			long[] average20Values, int startIndex, int endIndex,
			List<MarketModel> tempMarketList) {
		int count = tempMarketList == null ? 0 : tempMarketList.size();
		if (0 == count) {
			return;
		}

		long curMaxPrice, curMinPrice, curMaxVolume, curMinVolume;

		curMaxPrice = curMaxVolume = 0;
		curMinPrice = curMinVolume = Integer.MAX_VALUE;
		// 平均值取最大最小
		for (int i = startIndex; i < endIndex; i++) {
			MarketModel market = tempMarketList.get(i);

			if (curMaxPrice < market.getMostPrice()) {
				curMaxPrice = market.getMostPrice();
			}
			if (curMinPrice > market.getLowestPrice()) {
				curMinPrice = market.getLowestPrice();
			}

			// 5均线
			if (curMaxPrice < average5Values[i]) {
				curMaxPrice = average5Values[i];
			}
			if (average5Values[i] > 0 && curMinPrice > average5Values[i]) {
				curMinPrice = average5Values[i];
			}

			// 10均线
			if (curMaxPrice < average10Values[i]) {
				curMaxPrice = average10Values[i];
			}
			if (average10Values[i] > 0 && curMinPrice > average10Values[i]) {
				curMinPrice = average10Values[i];
			}

			// 20均线
			if (curMaxPrice < average20Values[i]) {
				curMaxPrice = average20Values[i];
			}
			if (average20Values[i] > 0 && curMinPrice > average20Values[i]) {
				curMinPrice = average20Values[i];
			}

			// 成交量
			if (curMaxVolume < market.getInHand()) {
				curMaxVolume = market.getInHand();
			}
			if (curMinVolume > market.getInHand()) {
				curMinVolume = market.getInHand();
			}
			if (curMaxVolume <= 0) {
				curMaxVolume = 1;
			}
		}

		kLineViewModel.setMaxPrice(curMaxPrice);
		kLineViewModel.setMinPrice(curMinPrice);
	}

	/**
	 * Same window scan for volume, merging each entry's hand volume with the three average arrays.
	 * Zero averages are again kept out of the minimum.
	 */
	public void findMostValues2(MarketViewModel kLineViewModel,
			long[] average5Values, long[] average10Values,
			long[] average20Values, int startIndex, int endIndex,
			List<MarketModel> tempMarketList) {
		int count = tempMarketList == null ? 0 : tempMarketList.size();
		if (0 == count) {
			return;
		}

		long curMaxVolume, curMinVolume;

		curMaxVolume = Integer.MIN_VALUE;
		curMinVolume = Integer.MAX_VALUE;
		for (int i = startIndex; i < endIndex; i++) {
			MarketModel market = tempMarketList.get(i);

			// 成交量
			if (curMaxVolume < market.getInHand()) {
				curMaxVolume = market.getInHand();
			}
			if (curMinVolume > market.getInHand()) {
				curMinVolume = market.getInHand();
			}
			if (curMaxVolume < average5Values[i]) {
				curMaxVolume = average5Values[i];
			}
			if (average5Values[i] > 0 && curMinVolume > average5Values[i]) {
				curMinVolume = average5Values[i];
			}
			if (curMaxVolume < average10Values[i]) {
				curMaxVolume = average10Values[i];
			}
			if (average10Values[i] > 0 && curMinVolume > average10Values[i]) {
				curMinVolume = average10Values[i];
			}
			if (curMaxVolume < average20Values[i]) {
				curMaxVolume = average20Values[i];
			}
			if (average20Values[i] > 0 && curMinVolume > average20Values[i]) {
				curMinVolume = average20Values[i];
			}
			// Clamps the running maximum to at least 1 after every step, so a window of zero
			// volume stores 1, not 0 or Integer.MIN_VALUE.
			if (curMaxVolume <= 0) {
				curMaxVolume = 1;
			}
		}

		kLineViewModel.setMaxVolume(curMaxVolume);
		kLineViewModel.setMinVolume(curMinVolume);
	}

	public int ProportionShaftY(float price, float maxPrice, float minPrice,
			int kBoxY, int kBoxHeight) {
		// Maps price linearly so maxPrice lands at kBoxY and minPrice at kBoxY+kBoxHeight. For
		// example, max 20, min 10, price 15, kBoxY 100 and height 200 give 100+200*5/10 = 200.
		int psy = (int) (kBoxY + kBoxHeight * (maxPrice - price) / (maxPrice - minPrice));
		return psy;
	}

	/**
	 * 成交量
	 */
	public long sumVolume() {
		// Returns 0 when marketList is null or empty, since getCount reports 0.
		int count = this.getCount();
		// 量
		long sumVolume = 0;

		for (int i = 0; i < count; i++) {

			MarketModel market = this.marketList.get(i);

			sumVolume += market.getVolume();

		}

		return sumVolume;
	}

	/**
	 * 成交额
	 */
	public long sumNowPrice() {
		int count = this.getCount();
		long sumNowPrice = 0;

		for (int i = 0; i < count; i++) {

			MarketModel market = this.marketList.get(i);

			sumNowPrice += market.getNowPrice();

		}

		return sumNowPrice;
	}

	/**
	 * 涨跌比较。
	 */
	public int getUpsDownsColor(int newPrice, int oldPrice) {
		// Gives opaque red for a rise, a cyan tone for a fall, and white when the prices are
		// equal.
		return newPrice > oldPrice ? 0xffff0000 : newPrice < oldPrice ? 0xff52faff
				: 0xffffffff;
	}

	public int getUpsDownsColor4Frame(int newPrice, int oldPrice) {
		// Same as getUpsDownsColor, but a fall is opaque green.
		return newPrice > oldPrice ? 0xffff0000 : newPrice < oldPrice ? 0xff00ff00
				: 0xffffffff;
	}

	public int getUpsDownsColor2(int newPrice, int oldPrice) {
		// Has no equal case, so equal prices get the fall color.
		return newPrice > oldPrice ? 0xffff0000 : 0xff52faff;
	}

	/**
	 * 涨跌比较。
	 */
	public int getUpsDownsColor(long newPrice, int oldPrice) {
		// oldPrice is widened to long before the comparison; the colors match the int overload.
		return newPrice > oldPrice ? 0xffff0000 : newPrice < oldPrice ? 0xff52faff
				: 0xffffffff;
	}

}
