/*
 * Turns a list of per-minute market snapshots into line segments for a time-share chart that has a
 * price area and a lower indicator area. The constructor reads both drawing areas and their left
 * start X from the TimeLineView. findMostValues scans the list into mvmMostValues, and the maxima
 * it stores scale the Y coordinates of every plot. calculationNowPriceAvg runs that scan and
 * clears timeLines, so it has to run before the volume, buy/sell, rise/down and volume-ratio
 * methods, which read mvmMostValues and append to timeLines. Every plot places element i, counting
 * from index 1, at slot i-1 of 241 across the area width; element 0 is never plotted.
 */
package com.belvolor.stock.activity.model.calculator;

import android.graphics.Rect;

import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.custom.view.model.MarketViewModel;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

public class TimeLineViewCalculator extends MarketViewCalculator {
    /**
     * Extremes and totals written by findMostValues. The plotting methods use them as divisors, so
     * they are only current after calculationNowPriceAvg has run on the present list.
     */
    private MarketViewModel mvmMostValues = new MarketViewModel();

    /**
     * Filled in place by setAvgViewRect and setVolumnViewRect. These rects start at the first grid
     * line's X rather than at the frame's left edge.
     */
    private Rect avgViewRect = new Rect();
    private Rect volumnViewRect = new Rect();

    /**
     * Set to the view's price frame. calculationNowPriceAvg reads it, and every other plot reads
     * volumeLineRect.
     */
    private Rect priceAvgLineRect = new Rect();
    private Rect volumeLineRect = new Rect();

    /**
     * Shared sink that the volume, buy/sell, rise/down and ratio methods append to.
     */
    private List<Line> timeLines = new ArrayList<Line>();
    private List<MarketModel> minuteLineMarketList;

    private TimeLineView timeLineView;

    /**
     * timeLineView must be assigned first, because the rect setters below read the view's frames
     * and grid lines.
     */
    public TimeLineViewCalculator(TimeLineView timeLineView, List<MarketModel> minuteLineMarketList) {
        this.timeLineView = timeLineView;
        this.setPriceAvgLineRect(timeLineView.getTimeAverageFrame());
        this.setVolumeLineRect(timeLineView.getTimeTIFrame());
        // Passing the field itself makes the setter fill it in place, since the setter never
        // reassigns the field.
        this.setAvgViewRect(avgViewRect);
        this.setVolumnViewRect(volumnViewRect);
        this.minuteLineMarketList = minuteLineMarketList;
    }

    public Rect getAvgViewRect() {
        return avgViewRect;
    }

    @Override
    public int getCount() {
        // A null list counts as 0, which exceptionHandle then turns into a NoDataException.
        return  minuteLineMarketList == null ? 0 : minuteLineMarketList.size();
    }


    /**
     * Copies the frame's top, right and bottom into the given rect and takes left from the start X
     * of the first average grid line. It never stores the argument, so only a rect passed in by
     * reference is changed.
     */
    public void setAvgViewRect(Rect avgViewRect) {
        Rect rect = timeLineView.getTimeAverageFrame();
        avgViewRect.left = timeLineView.getTimeAvgLines()[0].getStartX();
        avgViewRect.top = rect.top;
        avgViewRect.right = rect.right;
        avgViewRect.bottom = rect.bottom;
    }

    public Rect getVolumnViewRect() {
        return volumnViewRect;
    }

    public void setVolumnViewRect(Rect volumnViewRect) {
        Rect rect = timeLineView.getTimeTIFrame();
        volumnViewRect.left = timeLineView.getTimeTILines()[0].getStartX();
        volumnViewRect.top = rect.top;
        volumnViewRect.right = rect.right;
        volumnViewRect.bottom = rect.bottom;
    }

    public Rect getPriceAvgLineRect() {
        return priceAvgLineRect;
    }

    /**
     * Keeps the reference it is given, so later changes to that Rect show up in the next
     * calculation.
     */
    public void setPriceAvgLineRect(Rect priceAvgLineRect) {
        this.priceAvgLineRect = priceAvgLineRect;
    }

    public Rect getVolumeLineRect() {
        return volumeLineRect;
    }

    public void setVolumeLineRect(Rect volumeLineRect) {
        this.volumeLineRect = volumeLineRect;
    }


    public MarketViewModel getMvmMostValues() {
        return mvmMostValues;
    }


    public List<Line> getTimeLines() {
        return timeLines;
    }

    /**
     * Element 0 only seeds maxPrice and minPrice, through its most and lowest price. Elements from
     * index 1 onward feed new and average prices, volume, buy and sell totals, rise and down
     * counts and the volume ratio.
     */
    public void findMostValues() {
        int count = getCount();

        // The list needs at least one element here. This method runs before the count check in
        // calculationNowPriceAvg.
        MarketModel headMarket = minuteLineMarketList.get(0);

        int maxPrice = headMarket.getMostPrice();
        int minPrice = headMarket.getLowestPrice(); //市场最低价
        // Starting at 1 keeps maxVolume above zero, so calculationNowVolume can divide by it even
        // when every volume is 0.
        long maxVolume = 1;
        long totalHand = 0;
        long totalMoney = 0;
        int maxVolumeRatio = 0;

        long maxSellAmount = 0;//最大卖出量
        long maxBuyAmount = 0; //最大买入量
        int maxRiseNumber = 0; //最大上涨数
        int maxDownNumber = 0;//最大下跌数

        for (int i = 1; i < count; i ++) {
            MarketModel market = minuteLineMarketList.get(i);
            if (market.getNewPrice() > maxPrice) {
                maxPrice = market.getNewPrice();
            }
            // Prices of 0 or below are skipped for the minimum, so a minute without a price cannot
            // pull the range down to zero.
            if (( 0 < market.getNewPrice() ) && ( market.getNewPrice() < minPrice)) {
                minPrice = market.getNewPrice();
            }
            if (market.getAveragePrice() > maxPrice) {
                maxPrice = market.getAveragePrice();
            }
            if (( 0 < market.getAveragePrice() ) && ( market.getAveragePrice() < minPrice )) {
                minPrice = market.getAveragePrice();
            }
            if (market.getVolume() > maxVolume) {
                maxVolume = market.getVolume();
            }

            //找最大买卖量
            if (market.getTotalSell() > maxSellAmount ) {
                maxSellAmount = market.getTotalSell();
            }

            if (market.getTotalBuy() > maxBuyAmount ) {
                maxBuyAmount = market.getTotalBuy();
            }

            //找最涨跌数
            if (market.getRiseNumber() > maxRiseNumber) {
                maxRiseNumber = market.getRiseNumber();
            }
            if (market.getDownNumber() > maxDownNumber) {
                maxDownNumber = market.getDownNumber();
            }

            if (market.getVolumeRatio() > maxVolumeRatio) {
                maxVolumeRatio = market.getVolumeRatio();
            }

            // totalHand sums volume and totalMoney sums now-price over indexes 1 to count-1;
            // element 0 is left out of both.
            totalHand = totalHand + market.getVolume();
            totalMoney = totalMoney + market.getNowPrice();
        }

        //比较得到最大买卖量
        long maxSellBuyAmount = maxSellAmount >= maxBuyAmount ? maxSellAmount : maxBuyAmount;
        //比较得到最大涨跌数
        int maxRiseDownNumber = maxRiseNumber > maxDownNumber ? maxRiseNumber : maxDownNumber;


        mvmMostValues.setMaxPrice(maxPrice);
        mvmMostValues.setMinPrice(minPrice);
        mvmMostValues.setMaxVolume(maxVolume);
        mvmMostValues.setTotalHand(totalHand);
        mvmMostValues.setTotalMoney(totalMoney);
        mvmMostValues.setMaxSellBuyAmount(maxSellBuyAmount);
        mvmMostValues.setMaxRiseDownNumber(maxRiseDownNumber);
        mvmMostValues.setMaxVolumeRatio(maxVolumeRatio);

    }

    /**
     * Returns two strings: the last element's new price, and that price minus element 0's
     * last-received value. Both use the decimal count found from element 0's flag and stock code.
     * With a single element, head and current are the same entry.
     */
    public Object[] calculationHeadTimeLineInfo() {

        MarketModel headMarketModel = minuteLineMarketList.get(0);
        MarketModel currentMarketModel = minuteLineMarketList.get(this.getCount() - 1);
        int priceEndLength = StockDataTool.getStockDecimalCount(headMarketModel.getFlag(), headMarketModel.getStockCode());

        String nowPrice = StockDataTool.formatFloat(currentMarketModel.getNewPrice(), ".", priceEndLength);
        String upDown = StockDataTool.formatFloat(currentMarketModel.getNewPrice() - headMarketModel.getLastReceived(), ".", priceEndLength);

        return new Object[] { nowPrice, upDown};
    }

    public Object[] calculationNowPriceAvg() {

        // This is the only method that refreshes mvmMostValues and clears timeLines, so it sets up
        // state for every other plot.
        this.findMostValues();
        timeLines.clear();

        MarketModel headMarket = minuteLineMarketList.get(0);

        // The price axis is made symmetric around element 0's last-received price. For example,
        // with last-received 1000, max 1050 and min 980, s1 is 50 and s2 is 20, so the range
        // becomes 950 to 1050.
        int s1 = (int) mvmMostValues.getMaxPrice() - headMarket.getLastReceived();
        int s2 = (int) mvmMostValues.getMinPrice() - headMarket.getLastReceived();
        if ( s1 < 0 ) { s1 = s1 * -1;}
        if ( s2 < 0 ) { s2 = s2 * -1;}
        if ( s1 < s2 ) { s1 = s2;}
        int maxVal = s1 + headMarket.getLastReceived();
        int minVal = headMarket.getLastReceived() - s1;

        //计算每个时间点的X,Y坐标
        int startNewPriceX = 0;
        int startNewPriceY = 0;

        int startAvgPriceX = 0;
        int startAvgpriceY = 0;

        int count = this.getCount();
        // Needs at least two elements: one plotted point from index 1, and a non-negative size for
        // the count-2 arrays below.
        exceptionHandle(count);

        // The box begins one pixel right of the first grid line and reaches the frame's right
        // edge.
        int tBoxX = timeLineView.getTimeAvgLines()[0].getStartX() + 1;
        int tBoxY = priceAvgLineRect.top;
        int tBoxW = priceAvgLineRect.right - tBoxX;
        int tBoxH = priceAvgLineRect.bottom - priceAvgLineRect.top;

        int p = 0;
        int n = 0;
        Object[] objs = new Object[2];
        // The count-1 plotted points yield count-2 segments. With count 2 the arrays are empty and
        // the single point is only remembered as a start.
        Line[] newPriceLines = new Line[count - 2];
        Line[] avgPriceLines = new Line[count - 2];
        for (int i = 1; i < count; i ++) {
            MarketModel market = minuteLineMarketList.get(i);
            if (i == 1) {
                // Multiplying before dividing keeps precision in integer math. For example, with
                // tBoxW 482 and p 3, X is tBoxX + 1446/241 = tBoxX + 6.
                startNewPriceX = tBoxX + (tBoxW * p) / 241;
                startAvgPriceX = startNewPriceX;
                // The height passed to ProportionShaftY is 5 less than the box, for both the
                // new-price and average-price curves.
                startNewPriceY = this.ProportionShaftY(market.getNewPrice(), maxVal, minVal, tBoxY, tBoxH - 5);
                startAvgpriceY = this.ProportionShaftY(market.getAveragePrice(), maxVal, minVal, tBoxY, tBoxH - 5);
                p ++;
            }
            else {
                int stopNewPriceX = tBoxX + (tBoxW * p) / 241;
                int stopAvgPriceX = stopNewPriceX;

                int stopNewPriceY = this.ProportionShaftY(market.getNewPrice(),maxVal,minVal,tBoxY, tBoxH - 5);
                int stopAvgPriceY = this.ProportionShaftY(market.getAveragePrice(),maxVal,minVal,tBoxY, tBoxH - 5);

                newPriceLines[n] = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);
                avgPriceLines[n] = new Line(startAvgPriceX, startAvgpriceY, stopAvgPriceX, stopAvgPriceY);

                startNewPriceX = stopNewPriceX;
                startNewPriceY = stopNewPriceY;
                startAvgPriceX = stopAvgPriceX;
                startAvgpriceY = stopAvgPriceY;

                p ++;
                n ++;
            }
        }

        objs[0] = newPriceLines;
        objs[1] = avgPriceLines;

        return  objs;
    }

    /**
     * Makes one vertical bar per element from index 1, count-1 in all. Each bar shares its X with
     * the matching price point and rises from the bottom edge in proportion to that minute's
     * volume.
     */
    public Line[] calculationNowVolume() {

        // 计算每个时间点的X,Y坐标
        int vBoxX = timeLineView.getTimeTILines()[0].getStartX() + 1;
        int vBoxY = volumeLineRect.top;
        int vBoxW = volumeLineRect.right - vBoxX;
        int vBoxH = volumeLineRect.bottom - volumeLineRect.top;

        int count = this.getCount();
        exceptionHandle(count);
        int p = 0;
        int n = 0;

        Line volumeLines[] = new Line[count - 1];
        for (int i = 1; i < count; i++) {
            MarketModel market = minuteLineMarketList.get(i);

            int startVolumeX = vBoxX + vBoxW * p / 241;
            int stopVolumeX = startVolumeX;
            // For example, with vBoxH 100, maxVolume 400 and volume 100: 100*300/400 = 75, so the
            // bar runs from top+75 down to the bottom edge. A volume equal to maxVolume reaches
            // the top.
            int startVolumeY = (int) (vBoxY + vBoxH * (mvmMostValues.getMaxVolume() - market.getVolume())
                    / mvmMostValues.getMaxVolume());
            int stopVolumeY = vBoxY + vBoxH;
            volumeLines[n] = new Line(startVolumeX, startVolumeY, stopVolumeX, stopVolumeY);

            Line sss = new Line(startVolumeX, startVolumeY, stopVolumeX, stopVolumeY);
            // timeLines is cleared only by calculationNowPriceAvg, so entries build up until it
            // runs again.
            timeLines.add(sss);

            p++;
            n++;
        }
        return volumeLines;
    }

    /**
     * A count below 2 would give a negative count-2 array size in the plotting methods, so those
     * methods stop here with a NoDataException instead.
     */
    private void exceptionHandle(int count) {
        if (2 > count) {
            throw new NoDataException("Minute Time Data Empty");
        }
    }

    /**
     * Draws the buy and sell totals as two polylines over the whole volume area, both scaled to
     * the larger of the two maxima. Index 0 of the result holds the buy lines and index 1 holds
     * the sell lines.
     */
    public Object[] calculateBuySellVolume() {

        long maxSellBuyAmount = mvmMostValues.getMaxSellBuyAmount();
        if (maxSellBuyAmount == 0) { maxSellBuyAmount = 1; }

        //计算每个时间点的X,Y坐标
        int startNewPriceX = 0;
        int startNewPriceY = 0;

        int startAvgPriceX = 0;
        int startAvgpriceY = 0;

        int count = this.getCount();
        exceptionHandle(count);

        int tBoxX = timeLineView.getTimeTILines()[0].getStartX() + 1;
        int tBoxY = volumeLineRect.top;
        int tBoxW = volumeLineRect.right - tBoxX;
        int tBoxH = volumeLineRect.bottom - volumeLineRect.top;

        int p = 0;
        int n = 0;
        Object[] objs = new Object[2];
        Line[] buyVolumeLines = new Line[count - 2];
        Line[] sellVolumeLines = new Line[count - 2];
        for (int i = 1; i < count; i ++) {
            MarketModel market = minuteLineMarketList.get(i);

            // The NewPrice variables carry the buy curve and the AvgPrice variables carry the sell
            // curve.
            if (i == 1) {
                startNewPriceX = tBoxX + (tBoxW * p) / 241;
                startAvgPriceX = startNewPriceX;
                // A total equal to maxSellBuyAmount lands on tBoxY and 0 lands on the bottom edge.
                // maxSellBuyAmount starts at 0 in findMostValues, so if every buy and sell total
                // is 0 the divisor is raised to 1 above and the lines lie on the bottom edge.
                startNewPriceY = (int) (tBoxY + (tBoxH * (maxSellBuyAmount - market.getTotalBuy()) / maxSellBuyAmount ));
                startAvgpriceY = (int) (tBoxY + (tBoxH * (maxSellBuyAmount - market.getTotalSell()) / maxSellBuyAmount ));

                p ++;
            }
            else {
                int stopNewPriceX = tBoxX + (tBoxW * p) / 241;
                int stopAvgPriceX = stopNewPriceX;

                int stopNewPriceY = (int) (tBoxY + (tBoxH * (maxSellBuyAmount - market.getTotalBuy()) / maxSellBuyAmount ));
                int stopAvgPriceY = (int) (tBoxY + (tBoxH * (maxSellBuyAmount - market.getTotalSell()) / maxSellBuyAmount ));

                buyVolumeLines[n] = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);
                sellVolumeLines[n] = new Line(startAvgPriceX, startAvgpriceY, stopAvgPriceX, stopAvgPriceY);

                // Both ends use the previous X, so this timeLines entry is a vertical stroke
                // covering the buy curve's change at that step.
                Line sss = new Line(startNewPriceX, startNewPriceY, startNewPriceX, stopNewPriceY);
                timeLines.add(sss);

                startNewPriceX = stopNewPriceX;
                startNewPriceY = stopNewPriceY;
                startAvgPriceX = stopAvgPriceX;
                startAvgpriceY = stopAvgPriceY;

                p ++;
                n ++;
            }
        }

        objs[0] = buyVolumeLines;
        objs[1] = sellVolumeLines;

        return  objs;
    }

    /**
     * Splits the volume area at its middle. The top half holds rise and down count polylines. From
     * the midline, one bar per minute goes up when rises exceed downs and down otherwise.
     */
    public Object[] calculateRiseDownNumber() {

        // This is the divisor below. It is 0 when every rise and down count is 0, and is then
        // raised to 1 so the lines lie flat.
        int maxRiseDownNumber = mvmMostValues.getMaxRiseDownNumber();
        if (maxRiseDownNumber == 0) { maxRiseDownNumber = 1; }

        //计算每个时间点的X,Y坐标
        int startNewPriceX = 0;
        int startNewPriceY = 0;

        int startAvgPriceX = 0;
        int startAvgpriceY = 0;

        int count = this.getCount();
        exceptionHandle(count);

        int tBoxX = timeLineView.getTimeTILines()[0].getStartX() + 1;
        int tBoxY = volumeLineRect.top;
        int tBoxW = volumeLineRect.right - tBoxX;
        // Half of the area height, so the rise and down polylines stay within the upper half.
        int tBoxH = (volumeLineRect.bottom - volumeLineRect.top) / 2;

        int p = 0;
        int n = 0;
        Object[] objs = new Object[4];
        Line[] buyVolumeLines = new Line[count - 2];
        Line[] sellVolumeLines = new Line[count - 2];
        Line[] minusLines = new Line[count - 1];
        Line[] plusLines = new Line[count - 1];


        int vBoxX = timeLineView.getTimeTILines()[0].getStartX() + 1;
        int vBoxW = volumeLineRect.right - vBoxX;
        int vBoxH = (volumeLineRect.bottom - volumeLineRect.top) / 2;
        // vBoxY is the midline, where every bar starts.
        int vBoxY = volumeLineRect.top+vBoxH;

        int minusP = 0;
        int minusN = 0;


        for (int i = 1; i < count; i ++) {
            MarketModel market = minuteLineMarketList.get(i);

            //两条涨跌线
            int startVolumeX = vBoxX + vBoxW * minusP / 241;
            int stopVolumeX = startVolumeX;
            int startVolumeY = vBoxY;
            // Positive means more downs than rises. For example, 10 downs and 30 rises give -20.
            int minusVolume  = market.getDownNumber()-market.getRiseNumber();
            int stopVolumeY;
            //三条线 涨家数 跌家数 和之间的红柱

            if(minusVolume<0){
                // For example, with an area height of 200 (so vBoxH is 100), max 50 and rises
                // ahead by 20: tBoxY + 30*100/50 gives top+60. The bar spans from the midline at
                // top+100 up to top+60.
                stopVolumeY = tBoxY+( maxRiseDownNumber-minusVolume*-1) * vBoxH / maxRiseDownNumber;
                plusLines[minusN] = new Line(startVolumeX, startVolumeY, stopVolumeX, stopVolumeY);
            }else{
                // Downs ahead by d give a bar from the midline down by vBoxH*d/max. d equal to max
                // reaches the bottom edge.
                stopVolumeY=vBoxY + vBoxH*minusVolume /maxRiseDownNumber;
                minusLines[minusN] = new Line(startVolumeX, startVolumeY, stopVolumeX, stopVolumeY);
            }
            Line sss = new Line(startVolumeX, startVolumeY, stopVolumeX, stopVolumeY);
            timeLines.add(sss);


            minusP ++;
            minusN++;

            // The rise and down polylines use the upper half only. For example, with tBoxH 100,
            // max 50 and 30 rises, the point sits at top + 100*20/50 = top+40.
            if (i == 1) {
                startNewPriceX = tBoxX + (tBoxW * p) / 241;
                startAvgPriceX = startNewPriceX;
                startNewPriceY = (tBoxY + ( tBoxH * (maxRiseDownNumber - market.getRiseNumber()) / maxRiseDownNumber ));
                startAvgpriceY = (tBoxY + ( tBoxH * (maxRiseDownNumber - market.getDownNumber()) / maxRiseDownNumber ));

                p ++;
            }
            else {

                int stopNewPriceX = tBoxX + (tBoxW * p) / 241;
                int stopAvgPriceX = stopNewPriceX;

                int stopNewPriceY = (tBoxY + ( tBoxH * (maxRiseDownNumber - market.getRiseNumber()) / maxRiseDownNumber ));
                int stopAvgPriceY = (tBoxY + ( tBoxH * (maxRiseDownNumber - market.getDownNumber()) / maxRiseDownNumber ));

                buyVolumeLines[n] = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);
                sellVolumeLines[n] = new Line(startAvgPriceX, startAvgpriceY, stopAvgPriceX, stopAvgPriceY);

                startNewPriceX = stopNewPriceX;
                startNewPriceY = stopNewPriceY;
                startAvgPriceX = stopAvgPriceX;
                startAvgpriceY = stopAvgPriceY;

                p ++;
                n ++;
            }
        }

        // Index 0 holds the rise lines and index 1 the down lines, each of length count-2. Index 2
        // holds the down-ahead bars and index 3 the rise-ahead bars, each of length count-1 with
        // null gaps.
        objs[0] = buyVolumeLines;
        objs[1] = sellVolumeLines;
        objs[2] = minusLines;
        objs[3] = plusLines;
        return  objs;
    }

    /**
     * Plots the volume ratio as one polyline over the whole volume area, scaled to the maximum
     * ratio from findMostValues, and returns count-2 segments.
     */
    public Line[] calculateVolumeRatio() {
        //最大量比
        int maxVolumeRatio = mvmMostValues.getMaxVolumeRatio();

        //计算每个时间点的X,Y坐标
        int startNewPriceX = 0;
        int startNewPriceY = 0;

        int count = this.getCount();
        exceptionHandle(count);

        int tBoxX = timeLineView.getTimeTILines()[0].getStartX() + 1;
        int tBoxY = volumeLineRect.top;
        int tBoxW = volumeLineRect.right - tBoxX;
        int tBoxH = volumeLineRect.bottom - volumeLineRect.top;

        int p = 0;
        int n = 0;
        Line[] buyVolumeLines = new Line[count - 2];
        for (int i = 1; (i < count); i ++) {
            MarketModel market = minuteLineMarketList.get(i);

            if (i == 1) {
                startNewPriceX = tBoxX + (tBoxW * p) / 241;
                // A maximum of 0 would be a zero divisor, so every point is placed on the bottom
                // edge instead.
                if ( maxVolumeRatio == 0 ) {
                    startNewPriceY = tBoxY + tBoxH;
                }
                else {
                    // For example, with tBoxH 120, max ratio 300 and ratio 100: 120*200/300 = 80,
                    // so the point sits at top+80.
                    startNewPriceY = tBoxY + (tBoxH * (maxVolumeRatio - market.getVolumeRatio()) / maxVolumeRatio);
                }

                p ++;

            }
            else {
                int stopNewPriceX = tBoxX + (tBoxW * p) / 241;
                int stopNewPriceY;
                if ( maxVolumeRatio == 0 ) {
                    stopNewPriceY = tBoxY + tBoxH;
                }
                else {
                    stopNewPriceY = tBoxY + (tBoxH * (maxVolumeRatio - market.getVolumeRatio()) / maxVolumeRatio);
                }

                Line sss = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);
                timeLines.add(sss);

                buyVolumeLines[n] = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);

                Line sss1 = new Line(startNewPriceX, startNewPriceY, stopNewPriceX, stopNewPriceY);
                timeLines.add(sss1);

                startNewPriceX = stopNewPriceX;
                startNewPriceY = stopNewPriceY;

                p ++;
                n ++;
            }
        }

        return buyVolumeLines;
    }


    /**
     * Returns the larger distance of high or low from old, which is the same half-range that
     * calculationNowPriceAvg computes inline. For example, old 1000, high 1030 and low 960 give 30
     * and 40, so the result is 40.
     */
    public int getMaxDiff(int old, int high, int low) {
        int s1 = Math.abs(high - old);
        int s2 = Math.abs(low - old);
        if (s1 <= s2) {
            s1 = s2;
        }
        return s1;
    }

    public List<MarketModel> getMinuteLineMarketList() {
        return minuteLineMarketList;
    }

    /**
     * Replacing the list does not refresh mvmMostValues or timeLines; calculationNowPriceAvg has
     * to run again first.
     */
    public void setMinuteLineMarketList(List<MarketModel> minuteLineMarketList) {
        this.minuteLineMarketList = minuteLineMarketList;
    }
}
