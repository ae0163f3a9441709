/*
 * Holds the layout of a K-line panel: outer, drawing, scaling and index-area rectangles, the
 * vertical and grid lines, the selected candle index and a KLineInfo header record. The class
 * computes nothing; layout and drawing code fill the shared Rect and Line objects through the
 * getters or swap them through the setters. KLineInfo carries the latest volume as text and the
 * 5/10-day volume averages, 5/10/20-day price averages and previous close as raw numbers.
 */
package com.belvolor.stock.activity.market.model;

import android.graphics.Rect;

import com.belvolor.stock.activity.graphics.Line;

/**
 * 描述行情K线面板模型区域的模型类
 * 
 */
public class KLinePlaneModel {
    /**
     * 边框矩形
     */
    private Rect kLineOuterRect = new Rect();
    /**
     * 指标边框
     */
    private Rect kLineIndexOuterRect = new Rect();
    /**
     * 绘制区域边框
     */
    private Rect kLineViewRect = new Rect();
    /**
     * 拉伸区域
     */
    private Rect kLineScalingRect = new Rect();
    /**
     * 指标切换区域
     */
    private Rect kLineIndexChangeRect = new Rect();
    /**
     * 指标绘制区域
     */
    private Rect kLineIndexViewRect = new Rect();
    /**
     * 垂直线
     */
    private Line kLineVerticalLine = new Line();
    /**
     * 指标垂直线
     */
    private Line indexVerticalLine = new Line();
    /**
     * 网格线
     */
    private Line[] kLineLineSegments = new Line[5];
    /**
     * 指标网格线
     */
    private Line[] kLineIndexSegments = new Line[3];
    /**
     * 手指停留选择区域
     */
    private int kLineSelectedIndex;
    /**
     * 档位显示
     */
    private KLineInfo kLineInfo;
    
    /**
     * Every rect getter returns the held object itself, so callers can resize it in place; all six
     * start as empty Rects and are never null unless a setter is given null.
     */
    public Rect getkLineOuterRect() {
        return kLineOuterRect;
    }

    /**
     * Replaces the reference; a Rect obtained earlier from the getter is no longer tied to this
     * model afterwards.
     */
    public void setkLineOuterRect(final Rect kLineOuterRect) {
        this.kLineOuterRect = kLineOuterRect;
    }

    public Rect getkLineIndexOuterRect() {
        return kLineIndexOuterRect;
    }

    public void setkLineIndexOuterRect(final Rect kLineIndexOuterRect) {
        this.kLineIndexOuterRect = kLineIndexOuterRect;
    }

    public Rect getkLineViewRect() {
        return kLineViewRect;
    }

    public void setkLineViewRect(final Rect kLineViewRect) {
        this.kLineViewRect = kLineViewRect;
    }

    public Rect getkLineScalingRect() {
        return kLineScalingRect;
    }

    public void setkLineScalingRect(final Rect kLineScalingRect) {
        this.kLineScalingRect = kLineScalingRect;
    }

    public Rect getkLineIndexChangeRect() {
        return kLineIndexChangeRect;
    }

    public void setkLineIndexChangeRect(final Rect kLineIndexChangeRect) {
        this.kLineIndexChangeRect = kLineIndexChangeRect;
    }

    public Rect getkLineIndexViewRect() {
        return kLineIndexViewRect;
    }

    public void setkLineIndexViewRect(final Rect kLineIndexViewRect) {
        this.kLineIndexViewRect = kLineIndexViewRect;
    }

    public Line getkLineVerticalLine() {
        return kLineVerticalLine;
    }

    public void setkLineVerticalLine(final Line kLineVerticalLine) {
        this.kLineVerticalLine = kLineVerticalLine;
    }

    public Line getIndexVerticalLine() {
        return indexVerticalLine;
    }

    public void setIndexVerticalLine(final Line indexVerticalLine) {
        this.indexVerticalLine = indexVerticalLine;
    }

    /**
     * The default array has five slots that are all null until filled, and the getter returns that
     * same array.
     */
    public Line[] getkLineLineSegments() {
        return kLineLineSegments;
    }

    public void setkLineLineSegments(final Line[] kLineLineSegments) {
        this.kLineLineSegments = kLineLineSegments;
    }

    /**
     * The default array has three slots, all null until filled.
     */
    public Line[] getkLineIndexSegments() {
        return kLineIndexSegments;
    }

    public void setkLineIndexSegments(final Line[] kLineIndexSegments) {
        this.kLineIndexSegments = kLineIndexSegments;
    }

    /**
     * Starts at 0 until a setter runs.
     */
    public int getkLineSelectedIndex() {
        return kLineSelectedIndex;
    }

    public void setkLineSelectedIndex(final int kLineSelectedIndex) {
        this.kLineSelectedIndex = kLineSelectedIndex;
    }

    /**
     * No initializer, so this is null until setkLineInfo is called.
     */
    public KLineInfo getkLineInfo() {
        return kLineInfo;
    }

    public void setkLineInfo(final KLineInfo kLineInfo) {
        this.kLineInfo = kLineInfo;
    }

    /**
     * 在K线界面顶层显示的信息
     *
     */
    public class KLineInfo {

        /**
         * 最近成交量，最小单位手
         */
        private String currentVol;
        /**
         * 5，10 日均量,最小单位手
         */
        private long mm5;
        private long mm10;
        /**
         * 5,10,20日均线,即算术平均
         */
        private long m5;
        private long m10;
        private long m20;
        /**
         * 昨日的收盘价
         */
        private int lastRecevied;

        /**
         * 初始化
         * @param currentVol 最近成交量
         * @param mm5 5日均量
         * @param mm10 10日均量
         * @param lastRecevied 上一个收盘价
         */
        public KLineInfo(final String currentVol, final long mm5, final long mm10,
                         final int lastRecevied) {
            // The four-argument form leaves m5, m10 and m20 at 0.
            this.currentVol = currentVol;
            this.mm5 = mm5;
            this.mm10 = mm10;
            this.lastRecevied = lastRecevied;
        }

        /**
         * 初始化
         * @param currentVol 最近成交量
         * @param mm5 5日均量
         * @param mm10 10日均量
         * @param m5 5日均线
         * @param m10 10日均线
         * @param m20 20日均线
         * @param lastRecevied 上一个收盘价
         */
        public KLineInfo(final String currentVol, final long mm5, final long mm10,
                         final long m5, final long m10, final long m20, final int lastRecevied) {
            // Only this form and the setters give the price averages a value.
            this.currentVol = currentVol;
            this.mm5 = mm5;
            this.mm10 = mm10;
            this.m5 = m5;
            this.m10 = m10;
            this.m20 = m20;
            this.lastRecevied = lastRecevied;
        }

        /**
         * Leaves currentVol null and every number 0. As a non-static inner class it needs an
         * enclosing panel, for example plane.new KLineInfo().
         */
        public KLineInfo() {

        }

        public long getM5() {
            return m5;
        }

        public void setM5(final long m5) {
            this.m5 = m5;
        }

        public long getM10() {
            return m10;
        }

        public void setM10(final long m10) {
            this.m10 = m10;
        }

        public long getM20() {
            return m20;
        }

        public void setM20(final long m20) {
            this.m20 = m20;
        }

        public int getLastRecevied() {
            return lastRecevied;
        }

        public void setLastRecevied(final int lastRecevied) {
            this.lastRecevied = lastRecevied;
        }

        public long getMm5() {
            return mm5;
        }

        public void setMm5(final long mm5) {
            this.mm5 = mm5;
        }

        public long getMm10() {
            return mm10;
        }

        public void setMm10(final long mm10) {
            this.mm10 = mm10;
        }

        public String getCurrentVol() {
            return currentVol;
        }

        public void setCurrentVol(final String currentVol) {
            this.currentVol = currentVol;
        }

    }
}
