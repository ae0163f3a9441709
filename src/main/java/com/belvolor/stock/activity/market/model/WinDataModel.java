/*
 * Holds one entry of five strings (code, market, name, price and volume) and three int fields, and
 * parcels itself field by field rather than through the MarketModel helpers. writeToParcel and the
 * CREATOR must use the same sequence: three strings, then three ints, then stockCode and
 * marketType.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WinDataModel  implements Parcelable{
	private String stockCode;
	private String marketType;
	private String stockName;
	private String nowPrice;
	private String volume;
	/**
	 * These int fields default to 0 when never set, and 0 is then what gets parceled.
	 */
	private int stockNameColor;
	private int nowPriceColor;
	private int volumeColor;

	
	
	public String getStockCode() {
		return stockCode;
	}
	@SuppressWarnings("unused")
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getMarketType() {
		return marketType;
	}
	@SuppressWarnings("unused")
	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}
	public int getStockNameColor() {
		return stockNameColor;
	}
	public void setStockNameColor(int stockNameColor) {
		this.stockNameColor = stockNameColor;
	}
	public int getNowPriceColor() {
		return nowPriceColor;
	}
	public void setNowPriceColor(int nowPriceColor) {
		this.nowPriceColor = nowPriceColor;
	}
	public int getVolumeColor() {
		return volumeColor;
	}
	public void setVolumeColor(int volumeColor) {
		this.volumeColor = volumeColor;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a Parcel carries no field
	 * names, so reading an int where a string was written would misplace every later value.
	 */
	public static final Parcelable.Creator<WinDataModel> CREATOR = new Parcelable.Creator<WinDataModel>() {
		public WinDataModel createFromParcel(Parcel source) {
			WinDataModel mWinData = new WinDataModel();
			mWinData.stockName = source.readString();
			mWinData.nowPrice = source.readString();
			mWinData.volume = source.readString();
			mWinData.stockNameColor = source.readInt();
			mWinData.nowPriceColor = source.readInt();
			mWinData.volumeColor = source.readInt();
			mWinData.stockCode=source.readString();
			mWinData.marketType=source.readString();
			return mWinData;
		}

		public WinDataModel[] newArray(int size) {
			return new WinDataModel[size];
		}
	};
	/**
	 * Zero declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * stockCode and marketType go last, after the ints, to match the CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(stockName);
		parcel.writeString(nowPrice);
		parcel.writeString(volume);
		parcel.writeInt(stockNameColor);
		parcel.writeInt(nowPriceColor);
		parcel.writeInt(volumeColor);
		parcel.writeString(stockCode);
		parcel.writeString(marketType);
	}
	
	
}
