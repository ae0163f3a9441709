/*
 * Draws an intraday chart with a price line, an optional average-price line and volume bars over a
 * dashed grid, plus time and range labels. A caller passes data and bounds to setData; each onDraw
 * then works out the layout from the view size and padding and calls adjustRange to centre the
 * price range on basePrice. The price line, average line and volume bars are drawn into separate
 * off-screen bitmaps, which are then copied onto the view canvas. Every drawing helper reads the
 * layout fields that onDraw writes, so the layout must be computed before they run. Only the grid
 * is drawn while preClose is zero or negative.
 */
package com.torsalio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.model.MinuteItem;
import com.torsalio.util.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MLineChart extends View {// 一个数据点代表一分钟

    public MLineChart(Context context) {
        super(context);
    }

    public MLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the same list reference passed to setData, or null before setData has been called.
     */
    public ArrayList<MinuteItem> getDataList() {
        return this.dataList;
    }

    /**
     * The three bitmaps are allocated again on every onDraw, each sized to its part of the chart
     * area.
     */
    private Bitmap avgBitmap;

    private Bitmap priceBitmap;

    private Bitmap volumeBitmap;

    /**
     * Holds the minValue from the last adjustRange branch that moved maxValue instead.
     */
    double savedZ;

    /**
     * Holds the maxValue from the last adjustRange branch that moved minValue instead.
     */
    double savedY;

    int gridColor = 0xffaaaaaa;

    int borderColor = 0xffaaaaaa;

    int riseColor = getResources().getColor(R.color.rise);

    int fallColor = getResources().getColor(R.color.fall);

    /**
     * A value of zero or less stops onDraw from drawing anything but the grid, so a fresh view
     * never reads the null dataList.
     */
    double preClose = 0;

    boolean showAvg = true;

    int viewWidth = 0;

    int viewHeight = 0;

    int chartWidth = 0;

    int chartHeight = 0;

    int chartLeft = 0;

    int chartRight = 0;

    int chartTop = 0;

    int chartBottom = 0;

    int priceHeight = 0;

    int labelOffset = 0;

    int volumeHeight = 0;

    /**
     * Horizontal pixels per data point, set in onDraw.
     */
    float xStep = 0;

    int pointCount = 0;

    private ArrayList<MinuteItem> dataList;

    // 设置数据列表,最高计,最低，基准价
    public void setData(ArrayList<MinuteItem> list, double perClose, double maxValue,
            double minValue, double basePrice, boolean showAvg) {
        // Stores the list by reference and requests no redraw, so the values show on the next
        // onDraw. maxValue and minValue may be changed later by adjustRange, and list must be
        // non-null because its size is logged.
        this.preClose = perClose;
        this.dataList = list;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.basePrice = basePrice;
        this.showAvg = showAvg;
        Logger.log("MLineList-size=", list.size() + "");
    }

    // 最大值
    private double maxValue = 0;

    // 最小值
    private double minValue = 0;

    // 基准价格
    private double basePrice = 0;

    // 最大成交量
    private double maxVolume = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The local names do not match the paddings they hold, but the result is still right:
        // chartLeft uses the left padding, chartRight the right, chartTop the top and chartBottom
        // the bottom.
        int topOffset = getPaddingLeft();
        int bottomOffset = getPaddingTop();
        int leftOffset = getPaddingRight();
        int rightOffset = getPaddingBottom();

        this.viewWidth = getWidth();
        this.viewHeight = getHeight();

        this.chartWidth = viewWidth - topOffset - leftOffset;// 走势图的宽度
        this.chartHeight = viewHeight - bottomOffset - rightOffset;// 走势图的高度
        this.chartLeft = topOffset + 1;// 走势图的左边
        this.chartRight = viewWidth - leftOffset;// 走势图的右边
        this.chartTop = bottomOffset + 1;// 走势图的上边
        this.chartBottom = viewHeight - rightOffset;// 走势图的下面

        // The width is split into 242 equal steps; a 726 px chart gives an xStep of 3.0 and a
        // pointCount of 242.
        this.xStep = chartWidth / 242.0F;
        // Two sevenths of the height go to volume; a 700 px chart gives a volume area of 200 and a
        // price area of 500.
        this.volumeHeight = (chartHeight * 2) / 7;// 成交量的高度
        this.labelOffset = 24;
        this.priceHeight = chartHeight - volumeHeight;// 股票价格高度
        this.pointCount = (int) (chartWidth / xStep);
        // adjustRange changes maxValue and minValue in place. After one call, maxValue + minValue
        // equals 2 * basePrice, so later redraws leave them unchanged.
        adjustRange();

        drawGrid(canvas);
        // The off-screen canvases draw from (0,0); the bitmaps are then placed at chartLeft and
        // chartTop.
        Canvas priceCanvas = new Canvas();
        this.priceBitmap = Bitmap.createBitmap(chartWidth, priceHeight, Bitmap.Config.ARGB_8888);
        priceCanvas.setBitmap(priceBitmap);

        Canvas avgCanvas = new Canvas();
        this.avgBitmap = Bitmap.createBitmap(chartWidth, priceHeight, Bitmap.Config.ARGB_8888);
        avgCanvas.setBitmap(avgBitmap);

        Canvas volumeCanvas = new Canvas();
        this.volumeBitmap = Bitmap.createBitmap(chartWidth, volumeHeight, Bitmap.Config.ARGB_8888);
        volumeCanvas.setBitmap(volumeBitmap);
        if (!(preClose <= 0)) {
            drawAvgLine(priceCanvas);
            if (showAvg) {
                drawAvgCurve(avgCanvas);
            }

            drawVolume(volumeCanvas);
            // Labels go straight onto the view canvas before the transparent bitmaps are laid over
            // them.
            drawLabels(canvas);

            canvas.drawBitmap(priceBitmap, chartLeft, chartTop, null);
            canvas.drawBitmap(avgBitmap, chartLeft, chartTop, null);
            canvas.drawBitmap(volumeBitmap, chartLeft, chartTop + priceHeight, null);
        }

    }

    /**
     * Makes the range symmetric around basePrice by pushing out the bound nearer to it. With base
     * 10, max 10.5 and min 9.2, the sum 19.7 is under 20, so the third branch sets max to 10.8.
     * The first two branches handle a range lying wholly at or below base, or wholly above it.
     */
    public void adjustRange() {
        if (maxValue <= basePrice) {
            maxValue = basePrice * 2 - minValue;
            savedZ = minValue;
        }

        else if (minValue > basePrice) {
            savedY = maxValue;
            minValue = basePrice * 2 - maxValue;
        }

        else if (maxValue + minValue < basePrice * 2)// 最大值+最小值<基准值2倍
        {
            maxValue = basePrice * 2 - minValue;
            savedZ = minValue;
        }

        else {
            savedY = maxValue;
            minValue = basePrice * 2 - maxValue;
        }

    }

    // 画出网格
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);// 所绘制的图形为空心的图形。
        paint.setStrokeWidth(1f);// 设置线宽
        paint.setAntiAlias(false); // 抗锯齿，这里注意是false
        paint.setColor(borderColor); // 颜色

        // 1.画出走势图的边框
        canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint);

        // 2.画出矩形内部的两根水平线
        canvas.drawLine(chartLeft, chartTop + priceHeight - labelOffset, chartRight, chartTop
                + priceHeight - labelOffset, paint);

        canvas.drawLine(chartLeft, chartTop + priceHeight, chartRight, chartTop + priceHeight,
                paint);

        // A width of zero draws one-pixel hairlines whatever the scale.
        paint.setStrokeWidth(0f);

        paint.setPathEffect(new DashPathEffect(new float[] {
                5, 5, 5, 5
        }, 1));// 设置为虚线

        paint.setColor(gridColor);
        int y = 0;
        Path p = new Path();
        for (int i = 1; i < 4; i++) {
            // The dashes divide only the plot band above the label strip; with priceHeight 500 and
            // labelOffset 24 they fall at chartTop + 119, 238 and 357.
            y = chartTop + (priceHeight - labelOffset) * i / 4;// 中间的三根虚线
            p.reset();
            p.moveTo(chartLeft, y);
            // The control point lies on the same y, so the quadratic path is a straight line that
            // the dash effect can break up.
            p.quadTo(chartLeft + (chartWidth) / 2, y, chartRight, y);
            canvas.drawPath(p, paint);
        }
        for (int i = 1; i < 3; i++) {
            y = chartTop + priceHeight + volumeHeight * i / 3;// 量图的2根虚线
            p.reset();
            p.moveTo(chartLeft, y);
            p.quadTo(chartLeft + (chartWidth) / 2, y, chartRight, y);
            canvas.drawPath(p, paint);
        }

    }

    // 画出价格线
    private void drawAvgLine(Canvas canvas) {
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.avg_red));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The corner radius of 100 rounds every joint, smoothing the polyline between minute
        // points.
        paint.setPathEffect(new CornerPathEffect(100));

        paint.setAntiAlias(true);
        Path path = new Path();
        float x, y;
        float z = 0;
        float oldZ = 0;
        // The height in pixels of the plot band; price rows run from 0 at maxValue down to flag at
        // minValue.
        int flag = priceHeight - labelOffset;
        /**
         * 获取价格比率z
         */
        oldZ = (float) ((basePrice - minValue) / (maxValue - minValue));
        if (oldZ < 0) {
            z = -oldZ;
        } else {
            z = oldZ;
        }
        // The path starts at the left edge at basePrice's level. Point i is drawn at x = xStep
        // * (i + 1).
        y = (float) ((flag) - (z * flag));// 设置y的值

        path.moveTo(0, y);
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            x = xStep * (i + 1);
            double s = dataList.get(i).getPrice();
            // Maps a price to a pixel row, with maxValue at row 0 and minValue at row
            // flag. Example: min 9, max 11, price 10, flag 476 gives row 238. If maxValue
            // equals minValue, the divisor is zero and y becomes NaN or infinite; nothing throws.
            y = (float) ((flag) - (float) ((s - minValue) / (maxValue - minValue)) * flag);
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }

    // 画出均线如同上面的画出曲线一样
    private void drawAvgCurve(Canvas canvas) {
        Path path = new Path();
        float x = 0;
        float y = 0;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.avg_blue));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(100));
        paint.setAntiAlias(true);
        int flag = priceHeight - labelOffset;
        float z = 0;
        float newZ = 0;
        double oldValue = 0;
        // The starting height is worked out the same way as in drawAvgLine.
        newZ = (float) ((basePrice - minValue) / (maxValue - minValue));
        if (newZ < 0) {
            z = -newZ;

        } else {
            z = newZ;
        }
        y = (float) ((flag) - (z * flag));

        path.moveTo(0, y);
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            x = xStep * (i + 1);
            double value = dataList.get(i).getAvgPrice();
            // A zero average counts as missing: it takes the last used value, or basePrice before
            // any. With averages 0, 10.2, 0, the plotted values are base, 10.2, 10.2.
            if (value == 0) {
                if (oldValue == 0) {
                    value = basePrice;
                } else {
                    value = oldValue;
                }
            }
            oldValue = value;
            y = (float) ((flag) - (float) ((value - minValue) / (maxValue - minValue)) * flag);
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }

    // 画出成交量图
    private void drawVolume(Canvas canvas) {

        // Reset and found again on each draw, so bars are always scaled to the largest volume in
        // the current list.
        maxVolume = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (maxVolume < dataList.get(i).getVolume()) {
                maxVolume = dataList.get(i).getVolume();
            }
        }

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            drawVolumeBar(canvas, i);
        }

    }

    // 画出成交量
    private void drawVolumeBar(Canvas canvas, int x) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        int realX;
        int top;
        int realHeight;

        // The bar runs from half to six tenths of a step to the right of realX, with each edge cut
        // to an int.
        realX = (int) (x * xStep);// 矩形的x坐标
        // If every volume is zero, this is 0/0, which is NaN; the int cast turns it into 0, and
        // the maxVolume check then skips the bar.
        top = (int) (((maxVolume - dataList.get(x).getVolume()) / maxVolume) * volumeHeight);// 矩形的y坐标
        realHeight = volumeHeight;// 矩形的高度
        Rect rect = new Rect((int) (realX + (xStep * 0.5)), top, (int) (realX + (xStep * 0.6)),
                realHeight);// 成交量的矩形
        // The first bar, or a bar whose price did not change, is black; otherwise its colour shows
        // whether the price rose or fell from the previous minute. Testing x == 0 first avoids
        // reading index -1.
        if (x == 0 || dataList.get(x).getPrice() == dataList.get(x - 1).getPrice()) {
            paint.setColor(getResources().getColor(R.color.black));
        } else if (dataList.get(x).getPrice() > dataList.get(x - 1).getPrice()) {

            paint.setColor(getResources().getColor(R.color.avg_red));

        }

        else {
            paint.setColor(getResources().getColor(R.color.market_fall));

        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (maxVolume > 0) {
            canvas.drawRect(rect, paint);
        }

    }

    /**
     * 无数据
     */
    public void drawNoData(Canvas canvas) {
        // Not called from onDraw. It centres a boxed message using the chartWidth and chartHeight
        // from the last layout pass.
        Paint p = new Paint(Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0.5F);
        p.setAntiAlias(true);
        p.setTextSize(0);
        p.setTextSize(35);
        p.setColor(getResources().getColor(R.color.red));
        p.setTextAlign(Paint.Align.CENTER);

        Paint rp = new Paint(Paint.DITHER_FLAG);
        rp.setStyle(Paint.Style.STROKE);
        rp.setStrokeWidth(1F);
        rp.setAntiAlias(true);

        rp.setColor(getResources().getColor(R.color.red));
        rp.setTextAlign(Paint.Align.CENTER);
        canvas.drawRect((chartWidth / 2) - 65, (chartHeight / 2) - 30, (chartWidth / 2) + 65,
                (chartHeight / 2) + 30, rp);
        canvas.drawText("无数据", (chartWidth / 2) - 2, (chartHeight / 2) + 8, p);
    }

    /**
     * 画上面的涨跌幅，时间等
     * 
     * @param canvas
     */
    public void drawLabels(Canvas canvas) {
        Paint rp = new Paint(Paint.DITHER_FLAG);
        rp.setStyle(Paint.Style.FILL);
        rp.setStrokeWidth(0.5F);
        rp.setAntiAlias(true);
        rp.setColor(-7829368);
        rp.setTextSize(24);
        // Time labels sit on the baseline priceHeight, measured from the view origin rather than
        // chartLeft.
        canvas.drawText("9:30", 0, priceHeight, rp);
        canvas.drawText("11:30/13:00", (chartWidth / 2) - 60, priceHeight, rp);
        canvas.drawText("15:00", (chartWidth) - 60, priceHeight, rp);
        // Range and percent labels need data, so dataList must be non-null by now.
        if (dataList.size() == 0) {
            return;
        }
        // 计算上下边界值和涨跌幅
        rp.setTextSize(24);
        // maxValue is written near the top and minValue just above the label strip, each coloured
        // against basePrice.
        drawValueLabel(rp, canvas, maxValue, 2F, 24);
        drawValueLabel(rp, canvas, minValue, 2, priceHeight - 30);

        double no = 0;

        /**
         * 获取价格比例
         */
        if (basePrice != 0)
            no = ((maxValue - basePrice) / basePrice) * 100;

        // 下面是画涨跌幅的
        String label = "-" + formatValue(no) + "%";
        String label2 = "-" + formatValue(no) + "%";
        Rect bounds = new Rect();
        // Both right-hand labels are placed by a width measured with the leading minus, so the
        // upper one ends one minus-width short of chartWidth.
        float priceLabelWidth = rp.measureText(label);
        float priceLabelWidth2 = rp.measureText(label2);
        rp.setColor(getResources().getColor(R.color.rise));
        canvas.drawText(formatValue(no) + "%", chartWidth - priceLabelWidth, 24, rp);
        rp.setColor(getResources().getColor(R.color.fall));
        canvas.drawText("-" + formatValue(no) + "%", chartWidth - priceLabelWidth2, priceHeight
                - 30, rp);

    }

    // 通过价格比较获得颜色
    private void drawValueLabel(Paint p, Canvas canvas, double value, float x, float y) {

        // Both numbers are rounded to two decimals before comparing, so 10.004 against 10.001
        // counts as equal and is drawn black.
        if (Double.parseDouble(formatValue(value)) > Double.parseDouble(formatValue(basePrice)))
            p.setColor(getResources().getColor(R.color.rise));
        else if (Double.parseDouble(formatValue(value)) == Double.parseDouble(formatValue(basePrice)))
            p.setColor(Color.BLACK);
        else
            p.setColor(getResources().getColor(R.color.fall));
        canvas.drawText(formatValue(value), x, y, p);
    }

    /**
     * DecimalFormat rounds half-even by default, so 10.125 becomes "10.12" and 10.135 becomes
     * "10.14".
     */
    public String formatValue(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
