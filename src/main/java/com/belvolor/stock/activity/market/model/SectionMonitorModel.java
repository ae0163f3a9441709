/*
 * Holds one row of a sector-monitor listing as thirteen string fields and carries it between
 * Android components as a Parcelable. Parceling goes through the inherited helpers
 * invokeGetterMethod and invokeSetterMethod, which are handed the lists of getter and setter names
 * declared here. writeToParcel walks the getter list, and the CREATOR builds an empty instance and
 * walks the setter list. The static initializer stores this class's declared methods in the
 * inherited methods field when the class is first initialized.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionMonitorModel extends MarketModel {
	

	private static final long serialVersionUID = -4988073905599084821L;

	// HYSecuCode	comment	板块或者领涨股或者领跌股名称(行业、概念、板块使用)
	// shortName	comment	名称
	// nowValue	comment	现价
	// deltaPercent	comment	涨跌幅
	// changeRate	comment	换手率 (行业、概念、板块使用)
	// upSpeed	comment	涨速
	// avePrice	comment	均价
	// marketRatio	comment	资金流 (主力净额)
	// PE	comment	市盈率(领涨股、领跌股独有)
	// upNum	comment	上涨(领涨股、领跌股独有)
	// downNum	comment	下跌(领涨股、领跌股独有)
	// sameNum	comment平(领涨股、领跌股独有)
	private String HYSecuCode;
	private String shortName;
	private String nowValue;
	private String deltaPercent;
	private String changeRate;
	private String upSpeed;
	private String avePrice;
	private String marketRatio;
	private String PE;
	private String upNum;
	private String downNum;
	private String sameNum;
	private String zdz;

	static {
		// methods is not declared in this class, so it is a static field of a supertype: one slot
		// shared by every class that assigns it. getDeclaredMethods returns only the methods
		// declared in this class, not inherited ones.
		methods = SectionMonitorModel.class.getDeclaredMethods();
	}

	/**
	 * Position i here must name the getter for the same field as position i in the write list,
	 * because the parcel is written in this order and read back in that one; for example, index 3
	 * pairs getDeltaPercent with setDeltaPercent.
	 */
	public static final String[] sectionMonitorListReadMethodNames = {
		"getHYSecuCode",
		"getShortName",
		"getNowValue",
		"getDeltaPercent",
		"getChangeRate",
		"getUpSpeed",
		"getAvePrice", 
		"getMarketRatio",
		"getPE",
		"getUpNum",
		"getDownNum",
		"getSameNum"
	};
	
	public static final String[] sectionMonitorListWriteMethodNames = {
		"setHYSecuCode",
		"setShortName",
		"setNowValue",
		"setDeltaPercent",
		"setChangeRate",
		"setUpSpeed",
		"setAvePrice", 
		"setMarketRatio",
		"setPE",
		"setUpNum",
		"setDownNum",
		"setSameNum"
	};
	
	/**
	 * Android looks up this public static field by name when unparceling; the model starts empty
	 * and is filled by calling the setters in the order of the write list.
	 */
	public static final Parcelable.Creator<SectionMonitorModel> CREATOR = new Parcelable.Creator<SectionMonitorModel>() {
		public SectionMonitorModel createFromParcel(Parcel in) {
			SectionMonitorModel sectionMonitorModel = new SectionMonitorModel();
			invokeSetterMethod(sectionMonitorModel, in, sectionMonitorListWriteMethodNames);
			return sectionMonitorModel;
		}

		public SectionMonitorModel[] newArray(int size) {
			return new SectionMonitorModel[size];
		}
	};

	public SectionMonitorModel() {

	}
	public String getHYSecuCode() {
		return HYSecuCode;
	}

	public void setHYSecuCode(String in) {
		this.HYSecuCode = in;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String in) {
		this.shortName = in;
	}

	public String getNowValue() {
		return nowValue;
	}

	public void setNowValue(String in) {
		this.nowValue = in;
	}

	public String getDeltaPercent() {
		return deltaPercent;
	}

	public void setDeltaPercent(String in) {
		this.deltaPercent = in;
	}

	public String getChangeRate() {
		return changeRate;
	}

	public void setChangeRate(String in) {
		this.changeRate = in;
	}

	public String getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(String in) {
		this.upSpeed = in;
	}

	public String getAvePrice() {
		return avePrice;
	}

	public void setAvePrice(String in) {
		this.avePrice = in;
	}

	public String getMarketRatio() {
		return marketRatio;
	}

	public void setMarketRatio(String in) {
		this.marketRatio = in;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String in) {
		this.PE = in;
	}

	public String getUpNum() {
		return upNum;
	}

	public void setUpNum(String in) {
		this.upNum = in;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String in) {
		this.downNum = in;
	}

	public String getSameNum() {
		return sameNum;
	}

	public void setSameNum(String in) {
		this.sameNum = in;
	}

	public String getZdz() {
		return zdz;
	}

	public void setZdz(String in) {
		this.zdz = in;
	}

	/**
	 * Returns the shared array itself, not a copy, so a caller that changes an entry also changes
	 * what writeToParcel uses.
	 */
	public static String[] getSectionmonitorlistreadmethodnames() {
		return sectionMonitorListReadMethodNames;
	}
	
	public static String[] getSectionmonitorlistwritemethodnames() {
		return sectionMonitorListWriteMethodNames;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		invokeGetterMethod(this, dest, sectionMonitorListReadMethodNames);
	}
	@Override
	public String toString() {
		// String concatenation prints unset fields as null, for example zdz=null.
		return "SectionMonitorModel [HYSecuCode=" + HYSecuCode + ", shortName="
				+ shortName + ", nowValue=" + nowValue + ", deltaPercent="
				+ deltaPercent + ", changeRate=" + changeRate + ", upSpeed="
				+ upSpeed + ", avePrice=" + avePrice + ", marketRatio="
				+ marketRatio + ", PE=" + PE + ", upNum=" + upNum
				+ ", downNum=" + downNum + ", sameNum=" + sameNum + ", zdz="
				+ zdz + "]";
	}

}
