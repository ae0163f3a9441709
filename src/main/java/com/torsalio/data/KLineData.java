package com.torsalio.data;

/**
 * A day's prices, volume and amount of a security.
 */
public class KLineData {
    private int date;
    private float open;
    private float high;
    private float low;
    private float close;
    private float volume;
    private double amount;

    /** The date, yyyyMMdd. */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = (int) date;
    }

    public float getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = (float) open;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = (float) high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = (float) low;
    }

    public float getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = (float) close;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = (float) volume;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
