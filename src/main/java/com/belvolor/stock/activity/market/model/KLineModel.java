/*
 * Candle data that is written to and rebuilt from a Parcel by accessor name rather than by direct
 * calls. The two arrays are parallel: index i holds the getter and setter of the same property,
 * and both parcel paths use that one order.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KLineModel extends MarketModel {
	

	private static final long serialVersionUID = 8110350037117415793L;
	/**
	 * These are plain strings, so renaming an accessor in MarketModel is not caught by the
	 * compiler; this array and kLineListWriteMethodNames must then be updated in the same order.
	 */
	public static final String[] kLineListReadMethodNames  ={
		 "getMarketID",
		 "getStockCode",
		 "getStockName",
		 "getNewPrice",
		 "getOpeningPrice",
		 "getMostPrice",
		 "getLowestPrice",
		 "getInHand",
		 "getAmountMoney",
		 "getTime",
		 "getDate"
	};
	public static final String[] kLineListWriteMethodNames  ={
		 "setMarketID",
		 "setStockCode",
		 "setStockName",
		 "setNewPrice",
		 "setOpeningPrice",
		 "setMostPrice",
		 "setLowestPrice",
		 "setInHand",
		 "setAmountMoney",
		 "setTime",
		 "setDate"
	};

    public static final Parcelable.Creator<MarketModel> CREATOR = new Parcelable.Creator<MarketModel>() {
        @Override
        public MarketModel createFromParcel(final Parcel source) {

        	KLineModel kLineModel = new KLineModel();
        	invokeSetterMethod(kLineModel,source,kLineListWriteMethodNames);

            return kLineModel;
        }

        @Override
		public MarketModel[] newArray(final int size) {
            // Returns KLineModel[] typed as MarketModel[]; storing any other MarketModel subtype
            // in it throws ArrayStoreException.
            return new KLineModel[size];
        }
    };
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    	
    	invokeGetterMethod(this,dest,kLineListReadMethodNames);
    }
}
