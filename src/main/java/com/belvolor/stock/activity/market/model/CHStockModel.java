/*
 * Holds one stock row as fourteen text values plus a checked flag, and moves it between Android
 * components either as a Parcelable or through Java serialization. writeToParcel writes the
 * fourteen strings in a fixed sequence. CREATOR makes an instance with the no-arg constructor and
 * fills it through the setters in that same sequence, so the two lists must always change
 * together. No value is parsed or checked: prices and every other value stay exactly the strings a
 * caller set.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 潜伏界面信息
 */
public class CHStockModel implements Parcelable, Serializable {

    /**
     * Fixed so Java serialization keeps reading older streams; changing it makes previously
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8712680631356688404L;

    /**
     * Every one of these, numeric-looking or not, is kept as the raw String given to its setter;
     * null is allowed and is carried through a parcel as null.
     */
    private String secuCode;
    private String marketType;
    private String stockName;
    private String nowPrice;
    private String amountOfIncrease;
    private String poisedPrice;
    private String poisedTime;
    private String riseDays;
    private String focusPercent; // 关注度
    private String ddeString;

    public String getStockZt() {
        return stockZt;
    }

    public void setStockZt(String stockZt) {
        this.stockZt = stockZt;
    }

    public String getStockDt() {
        return stockDt;
    }

    public void setStockDt(String stockDt) {
        this.stockDt = stockDt;
    }

    /**
     * Declared below their accessors, but in the parcel these two are still the last strings,
     * stockDt before stockZt.
     */
    private String stockDt;
    private String stockZt;

    public String getDdeString() {
        return ddeString;
    }

    public void setDdeString(String ddeString) {
        this.ddeString = ddeString;
    }

    public String getFocusPercent() {
        return focusPercent;
    }

    public void setFocusPercent(String focusPercent) {
        this.focusPercent = focusPercent;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public String getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(String upPrice) {
        this.upPrice = upPrice;
    }

    private String upPrice;
    private String downPrice;
    /**
     * Not written by writeToParcel, so a copy rebuilt by CREATOR always comes back unchecked; Java
     * serialization does keep it, since it is an ordinary non-transient field.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public String getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(String downPrice) {
        this.downPrice = downPrice;
    }

    public void setSecuCode(String secuCode) {
        this.secuCode = secuCode;
    }


    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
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

    public String getAmountOfIncrease() {
        return amountOfIncrease;
    }

    public void setAmountOfIncrease(String amountOfIncrease) {
        this.amountOfIncrease = amountOfIncrease;
    }

    public String getPoisedPrice() {
        return poisedPrice;
    }

    public void setPoisedPrice(String poisedPrice) {
        this.poisedPrice = poisedPrice;
    }

    public String getPoisedTime() {
        return poisedTime;
    }

    public void setPoisedTime(String poisedTime) {
        this.poisedTime = poisedTime;
    }

    public String getRiseDays() {
        return riseDays;
    }

    public void setRiseDays(String riseDays) {
        this.riseDays = riseDays;
    }

    @Override
    public int describeContents() {
        // Only strings go into the parcel and no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // This sequence is the parcel layout: CREATOR reads the same fourteen strings back in this
        // order. A new field must be added at the same position in both places, or every later
        // value lands in the wrong field.
        parcel.writeString(this.secuCode);
        parcel.writeString(this.marketType);
        parcel.writeString(this.stockName);
        parcel.writeString(this.nowPrice);
        parcel.writeString(this.amountOfIncrease);
        parcel.writeString(this.poisedPrice);
        parcel.writeString(this.poisedTime);
        parcel.writeString(this.riseDays);
        parcel.writeString(this.focusPercent);
        parcel.writeString(this.ddeString);
        parcel.writeString(this.upPrice);
        parcel.writeString(this.downPrice);
        parcel.writeString(this.stockDt);
        parcel.writeString(this.stockZt);

    }

    /**
     * Android calls this to rebuild instances from a parcel, for example when the model travels in
     * an Intent extra.
     */
    public static final Parcelable.Creator<CHStockModel> CREATOR = new Parcelable.Creator<CHStockModel>() {

        @Override
        public CHStockModel createFromParcel(Parcel parcel) {
            // Parcel.readString returns null where null was written, so unset fields stay null
            // after the round trip.
            CHStockModel chStockModel = new CHStockModel();
            chStockModel.setSecuCode(parcel.readString());
            chStockModel.setMarketType(parcel.readString());
            chStockModel.setStockName(parcel.readString());
            chStockModel.setNowPrice(parcel.readString());
            chStockModel.setAmountOfIncrease(parcel.readString());
            chStockModel.setPoisedPrice(parcel.readString());
            chStockModel.setPoisedTime(parcel.readString());
            chStockModel.setRiseDays(parcel.readString());
            chStockModel.setFocusPercent(parcel.readString());
            chStockModel.setDdeString(parcel.readString());
            chStockModel.setUpPrice(parcel.readString());
            chStockModel.setDownPrice(parcel.readString());
            chStockModel.setStockDt(parcel.readString());
            chStockModel.setStockZt(parcel.readString());
            return chStockModel;
        }

        @Override
        public CHStockModel[] newArray(int size) {
            // Only allocates the array; every slot stays null until the framework fills it.
            return new CHStockModel[size];
        }
    };

}
