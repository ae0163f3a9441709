/*
 * Groups the three drawn parts of one candle: a Rect for the body and two Lines for the upper and
 * lower shadows. Both constructors and the setters store the given references without copying, and
 * the no-arg form leaves all three null.
 */
package com.belvolor.stock.activity.market.model;

import android.graphics.Rect;

import com.belvolor.stock.activity.graphics.Line;

/**
 * 描述K线有关的3个部分，分别是K线表示的实体，K线表示的上影线，K线表示的下引线。
 *
 */
public class KLineViewModel {
    /**
     * K线的表示
     */
    private Rect kRect;
    /**
     * 上引线的表示
     */
    private Line shadowLine;
    /**
     * 下引线的表示
     */
    private Line underShadowLine;

    public KLineViewModel() {
        super();
    }


    /**
     * Parameter names differ from the fields: shortLine becomes shadowLine and underShortLine
     * becomes underShadowLine.
     */
    public KLineViewModel(final Rect kRect, final Line shortLine, final Line underShortLine) {
        super();
        this.kRect = kRect;
        this.shadowLine = shortLine;
        this.underShadowLine = underShortLine;
    }

    public Rect getkRect() {
        return kRect;
    }

    public void setkRect(final Rect kRect) {
        this.kRect = kRect;
    }

    public Line getShadowLine() {
        return shadowLine;
    }

    public void setShadowLine(final Line shortLine) {
        this.shadowLine = shortLine;
    }

    public Line getUnderShadowLine() {
        return underShadowLine;
    }

    public void setUnderShadowLine(final Line underShortLine) {
        this.underShadowLine = underShortLine;
    }


    @Override
    public String toString() {
        // Output begins with the label KLineRect rather than the class name, so log searches
        // should use that label.
        return "KLineRect [kRect=" + kRect + ", shadowLine=" + shadowLine
                + ", underShadowLine=" + underShadowLine + "]";
    }
}
