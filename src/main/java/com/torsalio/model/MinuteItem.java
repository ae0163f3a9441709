package com.torsalio.model;

/**
 * One minute of the day's price line: price, average price and volume.
 */
public class MinuteItem {
    private double price;
    private double avgPrice;
    private double volume;

    public double getPrice() {
        return price;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getVolume() {
        return volume;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

}
