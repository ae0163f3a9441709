/*
 * Parcels a MarketModel by passing twenty-one getter names and the matching setter names to the
 * inherited invoke helpers. None of the named accessors is declared in this class.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大盘分时
 */

public class TimeLineModel extends MarketModel {

	private static final long serialVersionUID = -4264773821120877161L;
	/**
	 * Entries must line up one-for-one with the write list; adding a name to only one list shifts
	 * every later field when the parcel is read back.
	 */
	public static final String[] timeLineListReadMethodNames = {
		"getMarketID",
		"getStockCode",
		"getStockName",
		"getNewPrice",
		"getOpeningPrice",
		"getMostPrice",
		"getLowestPrice",
		"getLastReceived",
		"getInHand",
		"getAmountMoney",
		"getRiseNumber",
		"getDownNumber",
		"getAveragePrice",
		"getVolume",
		"getNowPrice",
		"getFlag",
		"getTime",
		"getDate",
		"getTotalBuy",
		"getTotalSell",
		"getVolumeRatio"
	};
	
	public static final String[] timeLineListWriteMethodNames = {
		"setMarketID",
		"setStockCode",
		"setStockName",
		"setNewPrice",
		"setOpeningPrice",
		"setMostPrice",
		"setLowestPrice",
		"setLastReceived",
		"setInHand",
		"setAmountMoney",
		"setRiseNumber",
		"setDownNumber",
		"setAveragePrice",
		"setVolume",
		"setNowPrice",
		"setFlag",
		"setTime",
		"setDate",
		"setTotalBuy",
		"setTotalSell",
		"setVolumeRatio"
	};
	
	/**
	 * Typed as a MarketModel creator, but it always builds a TimeLineModel. newArray's
	 * TimeLineModel[] may be held as a MarketModel[], yet storing another MarketModel subtype in
	 * it throws ArrayStoreException.
	 */
	public static final Parcelable.Creator<MarketModel> CREATOR = new Parcelable.Creator<MarketModel>() {
		public MarketModel createFromParcel(Parcel in) {
			TimeLineModel timeLineModel = new TimeLineModel();
			invokeSetterMethod(timeLineModel, in, timeLineListWriteMethodNames);
			return timeLineModel;
		}

		public MarketModel[] newArray(int size) {
			return new TimeLineModel[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		invokeGetterMethod(this, dest, timeLineListReadMethodNames);
	}


}
