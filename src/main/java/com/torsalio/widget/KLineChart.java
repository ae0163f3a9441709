/*
 * Draws a candlestick chart with a price area on top, a 24px gap, and a volume area taking 2/7 of
 * the chart height. setDataList picks the last visibleCount items, scans them for the price and
 * volume range, and stores moving averages into every item. It then invalidates the view. onDraw
 * rebuilds the layout from the current size and padding, then draws the border and dashed grid on
 * the view canvas. Candles with four average lines and the volume bars go into new offscreen
 * bitmaps, which are then copied into place. All drawing shares startIndex, the min/max ranges and
 * one slot-to-x formula. Both constructors load built-in sample data, so the chart has content
 * before real data arrives.
 */
package com.torsalio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.bean.KLineItem;
import com.torsalio.data.KLineData;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;

import java.util.ArrayList;

public class KLineChart extends View {
	// 网格颜色
	int gridColor = 0xFFAAAAAA;
	// 边框颜色
	int borderColor = 0xFFAAAAAA;
	// 背景色
	int backgroundColor = getResources().getColor(R.color.color_bg_home);

	// 绿色蜡烛的蜡烛心、蜡烛边框和成交量柱的颜色
	int fallColor = getResources().getColor(R.color.market_fall);
	// 5日均线颜色
	int ma5Color = getResources().getColor(R.color.avg_yellow);
	// 10日均线颜色
	int ma10Color = getResources().getColor(R.color.avg_blue);
	// 20日均线颜色
	int avgRedColor = getResources().getColor(R.color.avg_red);	
	// 60日均线颜色
	int ma60Color = getResources().getColor(R.color.black);
	int axisColor = 0xFF666666;

	int viewWidth = 0;
	int viewHeight = 0;

	/**
	 * Recomputed from size and padding on every onDraw.
	 */
	int chartWidth = 0;
	int chartHeight = 0;

	int chartLeft = 0;  //图表在Canvas的x坐标位置
	int chartRight = 0;
	int chartTop = 0;
	int chartBottom = 0;

	int priceAreaHeight = 0; // 价格区域高度
	int gapHeight = 0; // 间隔区域高度
	int volumeAreaHeight = 0; // 成交量区域高度

	/**
	 * Integer division of chartWidth by visibleCount, e.g. 400 / 40 gives 10.
	 */
	int candleWidth; // K线的宽度
	/**
	 * Number of slots across the chart. Fewer items fill slots from the left, so 13 items use the
	 * first 13 of 40.
	 */
	int visibleCount = 40; // K线的可见数量
	int startIndex = 0; // 起始数据项

	/**
	 * minPrice 0 doubles as "not set yet" in setDataList's scan.
	 */
	private double maxPrice = 0; // 当前屏幕可见的K线数据项的价格范围
	private double minPrice = 0; // 当前屏幕可见的K线数据项的价格范围
	private double maxVolume = 0; // 当前屏幕可见的K线数据项的成交量范围

	private Bitmap priceBitmap; // 价格区域位图
	private Bitmap volumeBitmap; // 成交量区域图

	private ArrayList<KLineItem> dataList; // K线数据列表

	public KLineChart(Context context) {
		super(context);
		initSampleData();
		// Passes the sample list back in so the range and averages get computed.
		setDataList(dataList);
	}

	public KLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSampleData();
		setDataList(dataList);
	}

	public void setDataList(ArrayList<KLineItem> dataList) {
		this.dataList = dataList;

		// 计算当前屏幕显示的K线数据项范围
		int listSize = dataList.size();
		// Example: 100 items give startIndex 60; 13 items give 0.
		if (dataList.size() > visibleCount) {
			startIndex = dataList.size() - visibleCount;
		} else {
			startIndex = 0;
		}

		// Reset so the previous list's range cannot carry over.
		maxPrice = 0;
		minPrice = 0;
		maxVolume = 0;
		for (int i = startIndex; i < dataList.size(); i++) {
			if (maxPrice < dataList.get(i).getData().getHigh()) {
				maxPrice = dataList.get(i).getData().getHigh();
			}
			// The first item's low is always taken, because 0 stands for no minimum yet.
			if (minPrice == 0 || minPrice > dataList.get(i).getData().getLow()) {
				minPrice = dataList.get(i).getData().getLow();
			}

			if (maxVolume < dataList.get(i).getData().getVolume()) {
				maxVolume = dataList.get(i).getData().getVolume();
			}
		}
		Logger.log("KLineSize:", listSize+"");
		// Averages are computed over the whole list, so the first visible items can use closes
		// from before startIndex.
		computeMovingAverages();

		// Schedules onDraw with the new range.
		invalidate(); // 刷新图表
	}

	public ArrayList<KLineItem> getDataList() {
		return dataList;
	}

	/**
	 * Replaces dataList with 13 fixed items; the constructors call it before setDataList.
	 */
	public void initSampleData() {
		dataList = new ArrayList<KLineItem>();

		KLineItem kItem1 = new KLineItem();
		KLineData kData1 = new KLineData();
		kData1.setDate(20150520);
		kData1.setOpen((float) 15.21);
		kData1.setHigh((float) 15.96);
		kData1.setLow((float) 14.99);
		kData1.setClose((float) 15.78);
		kData1.setVolume((float) 2343432);			
		kData1.setAmount((double) 100450250);
		kItem1.setData(kData1);

		dataList.add(kItem1);

		KLineItem kItem2 = new KLineItem();
		KLineData kData2 = new KLineData();
		kData2.setDate(20150521);
		kData2.setOpen((float) 15.91);
		kData2.setHigh((float) 17);
		kData2.setLow((float) 15.44);
		kData2.setClose((float) 16.78);
		kData2.setVolume((float) 5625622);
		kData2.setAmount((double) 200450250);
		kItem2.setData(kData2);
		
		dataList.add(kItem2);

		KLineItem kItem3 = new KLineItem();
		KLineData kData3 = new KLineData();
		kData3.setDate(20150522);
		kData3.setOpen((float) 16.72);
		kData3.setHigh((float) 16.86);
		kData3.setLow((float) 15.66);		
		kData3.setClose((float) 16.21);		
		kData3.setVolume((float) 3625622);
		kData3.setAmount((double) 140450250);
		kItem3.setData(kData3);
		
		dataList.add(kItem3);

		KLineItem kItem4 = new KLineItem();
		KLineData kData4 = new KLineData();
		kData4.setDate(20150523);
		// All four prices are equal, so this item's body and wick collapse to one y.
		kData4.setOpen((float) 18.19);
		kData4.setHigh((float) 18.19);
		kData4.setLow((float) 18.19);		
		kData4.setClose((float) 18.19);		
		kData4.setVolume((float) 8625622);
		kData4.setAmount((double) 400450250);
		kItem4.setData(kData4);
		
		dataList.add(kItem4);

		KLineItem kItem5 = new KLineItem();
		KLineData kData5 = new KLineData();
		kData5.setDate(20150524);
		kData5.setOpen((float) 20.00);
		kData5.setHigh((float) 20.00);
		kData5.setLow((float) 19.00);		
		kData5.setClose((float) 20.00);		
		kData5.setVolume((float) 5625622);
		kData5.setAmount((double) 200450250);
		kItem5.setData(kData5);
		
		dataList.add(kItem5);

		KLineItem kItem6 = new KLineItem();
		KLineData kData6 = new KLineData();
		kData6.setDate(20150525);
		kData6.setOpen((float) 19.00);
		kData6.setHigh((float) 19.56);
		kData6.setLow((float) 18.21);		
		kData6.setClose((float) 18.55);		
		kData6.setVolume((float) 2625622);
		kData6.setAmount((double) 110450250);
		kItem6.setData(kData6);
		
		dataList.add(kItem6);

		KLineItem kItem7 = new KLineItem();
		KLineData kData7 = new KLineData();
		kData7.setDate(20150526);
		kData7.setOpen((float) 18.56);
		kData7.setHigh((float) 19.21);
		kData7.setLow((float) 18.56);		
		kData7.setClose((float) 18.99);		
		kData7.setVolume((float) 3625622);
		kData7.setAmount((double) 150450250);
		kItem7.setData(kData7);
		
		dataList.add(kItem7);

		KLineItem kItem8 = new KLineItem();
		KLineData kData8 = new KLineData();
		kData8.setDate(20150527);
		kData8.setOpen((float) 18.11);
		kData8.setHigh((float) 18.33);
		kData8.setLow((float) 17.21);		
		kData8.setClose((float) 17.33);		
		kData8.setVolume((float) 2625622);
		kData8.setAmount((double) 160450250);
		kItem8.setData(kData8);
		
		dataList.add(kItem8);

		KLineItem kItem9 = new KLineItem();
		KLineData kData9 = new KLineData();
		kData9.setDate(20150528);
		kData9.setOpen((float) 17.22);
		kData9.setHigh((float) 17.66);
		kData9.setLow((float) 16.99);		
		kData9.setClose((float)17.10);		
		kData9.setVolume((float) 925622);
		kData9.setAmount((double) 90450250);
		kItem9.setData(kData9);
		
		dataList.add(kItem9);

		KLineItem kItem10 = new KLineItem();
		KLineData kData10 = new KLineData();
		kData10.setDate(20150529);
		kData10.setOpen((float) 17.89);
		kData10.setHigh((float) 18.33);
		kData10.setLow((float) 17.45);		
		kData10.setClose((float)18.21);		
		kData10.setVolume((float) 4625622);
		kData10.setAmount((double) 170450250);
		kItem10.setData(kData10);
		
		dataList.add(kItem10);

		KLineItem kItem11 = new KLineItem();
		KLineData kData11 = new KLineData();
		kData11.setDate(20150530);
		kData11.setOpen((float) 17.60);
		kData11.setHigh((float) 18.20);
		kData11.setLow((float) 17.55);		
		kData11.setClose((float)18.02);		
		kData11.setVolume((float) 4625622);
		kData11.setAmount((double) 170450250);
		kItem11.setData(kData11);
		
		dataList.add(kItem11);

		KLineItem kItem12 = new KLineItem();
		KLineData kData12 = new KLineData();
		kData12.setDate(20150531);
		kData12.setOpen((float) 17.80);
		kData12.setHigh((float) 18.50);
		kData12.setLow((float) 17.68);
		kData12.setClose((float)18.42);
		kData12.setVolume((float) 4625622);
		kData12.setAmount((double) 170450250);
		kItem12.setData(kData12);
		
		dataList.add(kItem12);

		KLineItem kItem13 = new KLineItem();
		KLineData kData13 = new KLineData();
		kData13.setDate(20150601);
		kData13.setOpen((float) 18.05);
		kData13.setHigh((float) 18.80);
		kData13.setLow((float) 17.90);
		kData13.setClose((float)18.55);
		kData13.setVolume((float) 4625622);
		kData13.setAmount((double) 170450250);
		kItem13.setData(kData13);
		dataList.add(kItem13);

		}

	/**
	 * 画K线图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();

		// 计算价格区域和成交量区域的高度
		viewWidth = this.getWidth();
		// Size is re-read each draw so the layout follows size changes.
		viewHeight = this.getHeight();

		chartWidth = viewWidth - paddingLeft - paddingRight;
		chartHeight = viewHeight - paddingTop - paddingBottom;

		candleWidth = chartWidth / visibleCount; // 每个蜡烛的平均宽度

		// The +1 keeps the content inside the 1px border.
		chartLeft = paddingLeft + 1;
		chartRight = viewWidth - paddingRight;
		chartTop = paddingTop + 1;
		chartBottom = viewHeight - paddingBottom;

		// 分配高度
		volumeAreaHeight = (int) (chartHeight * 2 / 7);
		gapHeight = 24;
		priceAreaHeight = chartHeight - volumeAreaHeight - gapHeight;
		//画边框
		drawGrid(canvas);

		// 得到绘制蜡烛价格背景图的画布，并设置背景图
		Canvas priceCanvas = new Canvas();
		// New bitmaps are made on every draw. Bitmap.createBitmap requires positive sizes, so the
		// view must be wide enough and taller than the gap plus the volume area.
		priceBitmap = Bitmap.createBitmap(chartWidth, priceAreaHeight, Bitmap.Config.ARGB_8888);
		priceCanvas.setBitmap(priceBitmap);

		// 得到绘制蜡烛成交量背景图的画布，并设置背景图
		Canvas volumeCanvas = new Canvas();
		volumeBitmap = Bitmap.createBitmap(chartWidth, volumeAreaHeight, Bitmap.Config.ARGB_8888);
		volumeCanvas.setBitmap(volumeBitmap);

		// Labels are drawn straight onto the view canvas at x 0, not offset by padding like the
		// bitmaps.
		drawPriceLabels(canvas);
		// 绘制蜡烛
		drawCandles(priceCanvas);

		drawVolumes(volumeCanvas);

		// 将蜡烛价格背景图画到图表面板上
		canvas.drawBitmap(priceBitmap, chartLeft, chartTop, null);

		// 将蜡烛成交量背景图画到图表面板上
		canvas.drawBitmap(volumeBitmap, chartLeft, chartTop + priceAreaHeight + gapHeight, null);

	}

	private void drawGrid(Canvas canvas) {
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
		borderPaint.setAntiAlias(false);//抗锯齿
		borderPaint.setColor(borderColor);

		// 画边框
		canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, borderPaint);

		// 画内框
		canvas.drawLine(chartLeft, chartTop + priceAreaHeight, chartRight, chartTop
				+ priceAreaHeight, borderPaint);
		// This line and the one above bound the gap between the price and volume areas.
		canvas.drawLine(chartLeft, chartTop + priceAreaHeight + gapHeight,
				chartRight, chartTop + priceAreaHeight + gapHeight, borderPaint);

		// 画网格
		borderPaint.setStrokeWidth(0); // super thin
		// Width 0 is a hairline in Android. The dash is 5 on and 5 off, with phase 1.
		borderPaint
				.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
		borderPaint.setColor(gridColor);

		Path myPath = new Path();

		// 3条横线
		int x1 = chartLeft;
		for (int i = 1; i < 4; ++i) {
			// Quarters of the price area, e.g. height 476 gives offsets 119, 238 and 357.
			int y = chartTop + ((priceAreaHeight) * i / 4);
			myPath.reset();
			myPath.moveTo(x1, y);
			// The control point lies on the same y, so each path is a straight horizontal line
			// carrying the dash effect.
			myPath.quadTo(x1 + chartWidth / 2, y, chartRight, y);
			canvas.drawPath(myPath, borderPaint);
		}

		// 2条横线
		x1 = chartLeft;
		for (int i = 1; i < 3; ++i) {
			// Thirds of the volume area, e.g. height 200 gives offsets 66 and 133.
			int y1 = chartTop + priceAreaHeight + gapHeight + volumeAreaHeight * i / 3;
			myPath.reset();
			myPath.moveTo(x1, y1);
			myPath.quadTo(x1 + chartWidth / 2, y1, chartRight, y1);
			canvas.drawPath(myPath, borderPaint);
		}
	}

	// 在K线图上画最高价、最低价标注
	@SuppressWarnings("deprecation")
	private void drawPriceLabels(Canvas canvas) {
		Paint priceLabelPaint = new Paint(Paint.DITHER_FLAG);
		priceLabelPaint.setStyle(Paint.Style.FILL);
		priceLabelPaint.setStrokeWidth(1);
		priceLabelPaint.setColor(getResources().getColor(R.color.red));
		priceLabelPaint.setAntiAlias(true);
		priceLabelPaint.setTextSize(24);
		float textX = 0;
		// A baseline at 24 equals the text size, so the top label sits near the view's top. The
		// second baseline is the bottom of the price area.
		float textY = 24;
		canvas.drawText(""+NumberFormatter.format(maxPrice), textX, textY, priceLabelPaint);

		textY = priceAreaHeight;
		canvas.drawText(""+NumberFormatter.format(minPrice), textX, textY, priceLabelPaint);

	}

	// 绘制蜡烛图
	private void drawCandles(Canvas canvas) {
		for (int i = startIndex; i < dataList.size(); i++) {
			drawCandle(canvas, i);
		}

		// Averages are drawn after the candles so the lines lie on top.
		drawMovingAverage(canvas, MovingAverageType.AVG_5_DAY);
		drawMovingAverage(canvas, MovingAverageType.AVG_10_DAY);
		drawMovingAverage(canvas, MovingAverageType.AVG_20_DAY);
		drawMovingAverage(canvas, MovingAverageType.AVG_60_DAY);
	}

	/**
	 * 绘制蜡烛，一共两步 1.画出蜡烛实体（比较开、收盘的价格决定颜色）
	 * 2.画出最高价到最低价的直线
	 */
	private void drawCandle(Canvas canvas, int index) {
		Paint candlePaint = new Paint();
		candlePaint.setStyle(Paint.Style.STROKE);
		candlePaint.setStrokeWidth(1);
		candlePaint.setAntiAlias(true);

		int sticksLeft, sticksTop, sticksRight, sticksBottom;
		// Price maps linearly to y as height - (p - min) / (max - min) * height, so max is at 0
		// and min at the bottom. Example: min 15, max 20, height 476 puts 17.5 at y 238.
		int candleHeight = priceAreaHeight;

		KLineData kLineData = (KLineData) dataList.get(index).getData();
		// Turns the list index into a slot, the same as index - startIndex. With 100 items, item
		// 60 lands in slot 0.
		if (dataList.size() > visibleCount)
			index = index - (dataList.size() - visibleCount);
		// Dividing as float before multiplying avoids compounding truncation. Example: chartWidth
		// 410, slot 3 gives 30.75, truncated to 30, plus 1 gives 31.
		int candleX = ((int) (chartWidth / (float) visibleCount * index)) + 1; // 设置蜡烛的x坐标为当前坐标

		int openY = candleHeight
				- (int) ((kLineData.getOpen() - minPrice) / (maxPrice - minPrice) * candleHeight);
		int closeY = candleHeight
				- (int) ((kLineData.getClose() - minPrice) / (maxPrice - minPrice) * candleHeight);
		int highY = candleHeight
				- (int) ((kLineData.getHigh() - minPrice) / (maxPrice - minPrice) * candleHeight);
		int lowY = candleHeight
				- (int) ((kLineData.getLow() - minPrice) / (maxPrice - minPrice) * candleHeight);

		// Only open above close counts as falling; equal prices are drawn in the rising colour.
		if (kLineData.getOpen() > kLineData.getClose()) {
			// 画下跌蜡烛
			candlePaint.setColor(fallColor);
			sticksTop = (int) openY;
			sticksBottom = (int) closeY;
			// The body spans 10% to 90% of the slot, e.g. candleWidth 10 gives candleX+1 to
			// candleX+9.
			sticksLeft = (int) (candleX + candleWidth * 0.1);
			sticksRight = (int) (candleX + candleWidth * 0.9);
			Rect rect = new Rect(sticksLeft, sticksTop, sticksRight, sticksBottom);

			candlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

			canvas.drawRect(rect, candlePaint);

		}else {
			// 画上涨蜡烛
			candlePaint.setColor(avgRedColor);
			// When rising, the close is the higher price and so has the smaller y, making it the
			// top.
			sticksTop = (int) closeY;
			sticksBottom = (int) openY;

			sticksLeft = (int) (candleX + candleWidth * 0.1);
			sticksRight = (int) (candleX + candleWidth * 0.9);
			Rect rect = new Rect(sticksLeft, sticksTop, sticksRight, sticksBottom);

			candlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(rect, candlePaint);
		}

		candlePaint.setStyle(Paint.Style.STROKE);
		candlePaint.setStrokeWidth(1);
		// The wick runs through the slot's middle from the high to the low and is drawn over the
		// body.
		canvas.drawLine((int) (candleX + candleWidth * 0.5), highY,
				(int) (candleX + candleWidth * 0.5), lowY, candlePaint);

	}

	// 绘制成交量
	private void drawVolumes(Canvas canvas) {
		for (int i = startIndex; i < dataList.size(); i++) {
			drawVolumeBar(canvas, i);
		}
	}

	// 绘制成交量柱
	private void drawVolumeBar(Canvas canvas, int index) {

		Paint volumePaint = new Paint();
		volumePaint.setStyle(Paint.Style.STROKE);
		volumePaint.setStrokeWidth(1);
		volumePaint.setAntiAlias(true);

		KLineData kLineData = (KLineData) dataList.get(index).getData();

		if (dataList.size() > visibleCount)
			index = index - (dataList.size() - visibleCount);
		int candleX = ((int) (chartWidth / (float) visibleCount * index)) + 1; // 设置蜡烛的x坐标为当前坐标

		// Bar height is proportional to volume/maxVolume: the largest volume reaches y 0, and half
		// of it starts halfway down.
		int sticksTop = (int) (((maxVolume - kLineData.getVolume()) / maxVolume) * volumeAreaHeight);
		int sticksBottom = volumeAreaHeight;
		int sticksLeft = (int) (candleX + candleWidth * 0.1);
		int sticksRight = (int) (candleX + candleWidth * 0.9);
		Rect rect = new Rect(sticksLeft, sticksTop, sticksRight, sticksBottom);

		// Same colour rule as the candle body.
		if (kLineData.getOpen() > kLineData.getClose()) {
			volumePaint.setColor(fallColor);
		} else {
			volumePaint.setColor(avgRedColor);
		}
		volumePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(rect, volumePaint);
	}

	/**
	 * Keeps running window sums: each close is added, and the close that leaves the window is
	 * subtracted. At i=5, sum5 holds closes 1 through 5. An average is stored only once its window
	 * is full, so earlier items are left untouched. With the 13 sample items, the 20- and 60-day
	 * values are never set.
	 */
	private void computeMovingAverages() {
		if (dataList == null)
			return;

		// Calculate the moving averages
		float sum5 = 0;
		float sum10 = 0;
		float sum20 = 0;
		float sum60 = 0;
		for (int i = 0; i < dataList.size(); i++) {

			sum5 += dataList.get(i).getData().getClose();
			sum10 += dataList.get(i).getData().getClose();
			sum20 += dataList.get(i).getData().getClose();
			sum60 += dataList.get(i).getData().getClose();
			if (i > 4)
				sum5 -= dataList.get(i - 5).getData().getClose();
			if (i > 9)
				sum10 -= dataList.get(i - 10).getData().getClose();
			if (i > 19)
				sum20 -= dataList.get(i - 20).getData().getClose();
			if (i > 59)
				sum60 -= dataList.get(i - 60).getData().getClose();

			if (i >= 4) {
				dataList.get(i).setMa5(sum5 / 5);
			}
			if (i >= 9) {
				dataList.get(i).setMa10(sum10 / 10);
			}
			if (i >= 19) {
				dataList.get(i).setMa20(sum20 / 20);
			}
			if (i >= 59) {
				dataList.get(i).setMa60(sum60 / 60);
			}
		}
	}

	// Draw the average lines
	public void drawMovingAverage(Canvas canvas, MovingAverageType type) {
		Paint avgPaint = new Paint();
		avgPaint.setStyle(Paint.Style.STROKE);
		avgPaint.setStrokeWidth(2);
		avgPaint.setStrokeJoin(Paint.Join.ROUND);
		avgPaint.setStrokeCap(Paint.Cap.ROUND);
		// Rounds the joints between points into curves of radius up to 100.
		avgPaint.setPathEffect(new CornerPathEffect(100));
		avgPaint.setAntiAlias(true);

		switch (type) {
		case AVG_5_DAY:
			avgPaint.setColor(ma5Color);
			break;

		case AVG_10_DAY:
			avgPaint.setColor(ma10Color);
			break;

		case AVG_20_DAY:
			avgPaint.setColor(avgRedColor);
			break;

		case AVG_60_DAY:
			avgPaint.setColor(ma60Color);
			break;

		default:
			break;
		}

		Path path = new Path();
		int x;
		int y;
		boolean inMiddle = false;

		int candleHeight = priceAreaHeight;

		if (dataList != null) {
			for (int i = startIndex; i < dataList.size(); i++) {
				// Get the appropriate price point
				float ma = 0;
				switch (type) {
				case AVG_5_DAY:
					ma = (float) dataList.get(i).getMa5();
					break;

				case AVG_10_DAY:
					ma = (float) dataList.get(i).getMa10();
					break;

				case AVG_20_DAY:
					ma = (float) dataList.get(i).getMa20();
					break;

				case AVG_60_DAY:
					ma = (float) dataList.get(i).getMa60();
					break;

				default:
					break;
				}

				// Zero is treated as no average, so items whose window is not full are skipped.
				// The first non-zero point starts the path with moveTo.
				if (ma == 0)
					continue;

				// Draw line
				int candleIndex = i;
				if (dataList.size() > visibleCount)
					candleIndex = i - (dataList.size() - visibleCount);
				// Centered on the candle in the same slot.
				x = ((int) (chartWidth / (float) visibleCount * candleIndex)) + 1
						+ (int) (candleWidth * 0.5);
				// Uses the same price-to-y mapping as drawCandle, so the lines line up with the
				// candles.
				y = candleHeight - (int) ((ma - minPrice) / (maxPrice - minPrice) * candleHeight);
				if (!inMiddle) {
					inMiddle = true;
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, avgPaint);
		}
	}

	public interface ChartListener {
		public void onReset();

		public void onUpdate();
	}

	/**
	 * Picks both the line colour and which average is read from each item.
	 */
	enum MovingAverageType {
		AVG_5_DAY, AVG_10_DAY, AVG_20_DAY, AVG_60_DAY
	}

}
