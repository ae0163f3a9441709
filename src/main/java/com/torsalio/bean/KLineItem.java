package com.torsalio.bean;

import com.torsalio.data.KLineData;

/**
 * One bar of a K-line chart: its day's data and the moving averages the chart computes.
 */
public class KLineItem {
    private KLineData data;
    private double ma5;
    private double ma10;
    private double ma20;
    private double ma60;

    public KLineData getData() {
        return data;
    }

    public void setData(KLineData data) {
        this.data = data;
    }

    public double getMa5() {
        return ma5;
    }

    public void setMa5(double ma5) {
        this.ma5 = ma5;
    }

    public double getMa10() {
        return ma10;
    }

    public void setMa10(double ma10) {
        this.ma10 = ma10;
    }

    public double getMa20() {
        return ma20;
    }

    public void setMa20(double ma20) {
        this.ma20 = ma20;
    }

    public double getMa60() {
        return ma60;
    }

    public void setMa60(double ma60) {
        this.ma60 = ma60;
    }
}
