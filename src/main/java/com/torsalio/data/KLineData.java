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

    public void setDate(int date) {
        this.date = date;
    }

    public float getOpen() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
