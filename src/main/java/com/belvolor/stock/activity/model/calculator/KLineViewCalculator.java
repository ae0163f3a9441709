/*
 * Turns a list of market bars into pixel geometry for a candlestick chart and the indicator panel
 * below it. The two-argument constructor captures the view's rectangles and sizes a visible window
 * that ends at the newest bar. Every calculation method reads that window from
 * kLineFrameOperationModel, computes its series over the whole history, takes the value range over
 * the window only, and packs Lines, Rects, colours and raw values into an Object array. Bar width
 * and zoom step are static, so all instances share them. The price and volume ranges are read from
 * kLineViewModel, which the two moving-average methods pass to findMostValues and findMostValues2
 * first.
 */
package com.belvolor.stock.activity.model.calculator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.model.M_KLineDDEModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineHisBigOrderModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineZLXorSHXModel;
import com.belvolor.stock.activity.custom.view.model.MarketViewModel;
import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.model.KLineViewModel;
import com.belvolor.stock.activity.market.model.MarketConstant;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class KLineViewCalculator extends MarketViewCalculator {

	/**
	 * Zoom step into kRectRatios, shared by all instances. It starts at 2, and amplificationRatio
	 * and reductionRatio keep it between 0 and 4.
	 */
	private static int kRectIndex = 2;
	/**
	 * Table of bar widths indexed by kRectIndex. The zoom methods read indices up to 4, so it
	 * needs at least five entries.
	 */
	private static int[] kRectRatios = MarketConstant.KRECT_SP;
	/**
	 * Width of one bar in pixels. Each bar occupies kLineRatio + 1 pixels, the extra pixel being
	 * the gap to its neighbour, which is why every x formula below steps by (kLineRatio + 1) * p.
	 * The field is static, so a zoom in one instance changes every instance.
	 */
	private static int kLineRatio = kRectRatios[kRectIndex];
	
	/**
	 * Source of all chart rectangles and segments. The no-argument constructor leaves it null, so
	 * the calculation methods need an instance built with the two-argument constructor.
	 */
	private KLineView kLineView;
	/**
	 * The rect setters below ignore their argument and overwrite these owned Rect objects in
	 * place. References already handed out by the getters therefore see later changes.
	 */
	private Rect kLineShowRect = new Rect();
	private Rect kLineScalingRect = new Rect();
	
	private Rect kLineTechnicalIndexChangeRect = new Rect();
	private Rect kLineTechnicalIndexRect = new Rect();
	/**
	 * Main chart frame, taken from the plane model in the constructor. setkLineFrameRect can
	 * replace it.
	 */
	private Rect kLineOuterRect;
	/**
	 * Indicator panel frame. Most indicator methods re-read it from the plane model before use, so
	 * it follows panel resizes.
	 */
	private Rect kLineIndexOuterRect;
	/**
	 * The indicator recursions run from index 0 upward, and the default window is the tail of this
	 * list.
	 */
	private List<MarketModel> kLineMarketModelList;
	/**
	 * Visible window: the total count, the number of bars shown, the start index and the exclusive
	 * end index. Every calculation method reads it.
	 */
	private MarketViewModel kLineFrameOperationModel = new MarketViewModel();
	/**
	 * Passed to findMostValues and findMostValues2. calculationKLine, calculationVol and
	 * calculationBOLL read their price and volume range from it.
	 */
	private MarketViewModel kLineViewModel = new MarketViewModel();
	
	/**
	 * Holders for the 5-, 10- and 20-bar average arrays. Each moving-average call replaces them
	 * with fresh arrays.
	 */
	private MarketViewModel kLineViewModel5 = new MarketViewModel();
	private MarketViewModel kLineViewModel10 = new MarketViewModel();
	private MarketViewModel kLineViewModel20 = new MarketViewModel();
	
	@Override
	public int getCount() {
		return kLineMarketModelList == null ? 0 : kLineMarketModelList.size();
	}

	public List<MarketModel> getkLineMarketModelList() {
		return kLineMarketModelList;
	}

	/**
	 * Replaces the list without recomputing the window. setkLineOperationModel has to run
	 * afterwards for the start and end indices to match the new size.
	 */
	public void setkLineMarketModelList(List<MarketModel> kLineMarketModelList) {
		this.kLineMarketModelList = kLineMarketModelList;
	}
	
	public MarketViewModel getkLineViewModel5() {
		return kLineViewModel5;
	}

	public MarketViewModel getkLineViewModel10() {
		return kLineViewModel10;
	}

	public MarketViewModel getkLineViewModel20() {
		return kLineViewModel20;
	}

	public Rect getkLineOuterRect() {
		return kLineOuterRect;
	}

	/**
	 * Replaces the outer frame that the rect setters read from.
	 */
	public void setkLineFrameRect(Rect kLineOuterRect) {
		this.kLineOuterRect = kLineOuterRect;
	}

	public Rect getkLineShowRect() {
		return kLineShowRect;
	}
	public Rect getkLineScalingRect() {
		return kLineScalingRect;
	}

	/**
	 * Ignores its argument and writes into kLineScalingRect. It reads kLineShowRect, so
	 * setkLineShowRect must run first.
	 */
	public void setkLineScalingRect(Rect kLineScalingRect) {
		int viewLeft = kLineOuterRect.left;
		int viewTop = kLineOuterRect.top;
		// The right edge starts from the outer rect's left + right, subtracts the show rect's left
		// and adds its right.
		int viewRight = kLineOuterRect.left + kLineOuterRect.right - kLineShowRect.left + kLineShowRect.right;
		int viewBottom = kLineOuterRect.top + kLineOuterRect.bottom ;
		// Integer division happens before scaling. With top 0 and bottom 600, the sum 600 becomes
		// 600/6*4 = 400.
		viewBottom = viewBottom/6*4;
		kLineScalingRect.left = viewLeft;
		kLineScalingRect.top = viewTop;
		kLineScalingRect.right = viewRight;
		kLineScalingRect.bottom = viewBottom;
	}

	/**
	 * Ignores its argument. The left edge comes from the start x of the first chart line segment,
	 * and the right edge subtracts that same amount from the outer frame's left + right.
	 */
	public void setkLineShowRect(Rect kLineShowRect) {
		int viewLeft = kLineView.getkLinePlaneModel().getkLineLineSegments()[0].getStartX();
		int viewTop = kLineOuterRect.top;
		int viewRight = kLineOuterRect.left + kLineOuterRect.right - viewLeft;
		int viewBottom = kLineOuterRect.top + kLineOuterRect.bottom ;
		kLineShowRect.left = viewLeft;
		kLineShowRect.top = viewTop;
		kLineShowRect.right = viewRight;
		kLineShowRect.bottom = viewBottom;
	}
	
	public Rect getkLineTechnicalIndexChangeRect() {
		return kLineTechnicalIndexChangeRect;
	}

	/**
	 * Ignores its argument. The rect spans from the outer frame's left to the start x of the first
	 * index segment, beginning at that segment's y.
	 */
	public void setkLineTechnicalIndexChangeRect(
			Rect kLineTechnicalIndexChangeRect) {
		int viewLeft =  kLineOuterRect.left;
		int viewTop = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0].getStartY();
		int viewRight =  kLineView.getkLinePlaneModel().getkLineIndexSegments()[0].getStartX() - viewLeft;
		int viewBottom = kLineOuterRect.top + kLineOuterRect.bottom ;
		// One third of top + bottom: with top 0 and bottom 600 this gives 600/6*2 = 200 pixels.
		viewBottom = viewBottom/6*2;
		kLineTechnicalIndexChangeRect.left = viewLeft;
		kLineTechnicalIndexChangeRect.top = viewTop;
		// viewRight holds a width here, which is why it is added to the left edge.
		kLineTechnicalIndexChangeRect.right = viewLeft +  viewRight;
		kLineTechnicalIndexChangeRect.bottom = viewTop + viewBottom;
	}

	public Rect getkLineTechnicalIndexRect() {
		return kLineTechnicalIndexRect;
	}

	/**
	 * Ignores its argument. The rect starts at the first index segment's start point and sizes
	 * itself from the indicator panel frame, with a height of that frame's (top + bottom)/6*2.
	 */
	public void setkLineTechnicalIndexRect(Rect kLineTechnicalIndexRect) {
		int viewLeft = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0].getStartX();
		int viewTop = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0].getStartY();
		int viewRight =  kLineIndexOuterRect.left + kLineIndexOuterRect.right - viewLeft;
		int viewBottom =  kLineIndexOuterRect.top + kLineIndexOuterRect.bottom;
		viewBottom = viewBottom /6*2;
		kLineTechnicalIndexRect.left = viewLeft;
		kLineTechnicalIndexRect.top = viewTop;
		kLineTechnicalIndexRect.right = viewLeft +  viewRight;
		kLineTechnicalIndexRect.bottom = viewTop + viewBottom;
	}

	public MarketViewModel getkLineFrameOperationModel() {
		return kLineFrameOperationModel;
	}

	public MarketViewModel getkLineViewModel() {
		return kLineViewModel;
	}

	/**
	 * Replacing this object changes the model passed to findMostValues and the model read by
	 * calculationKLine, calculationVol and calculationBOLL.
	 */
	public void setkLineViewModel(MarketViewModel kLineViewModel) {
		this.kLineViewModel = kLineViewModel;
	}

	public int getkLineRatio() {
		return kLineRatio;
	}

	/**
	 * Writes the shared static width, so it also changes other instances. It does not recompute
	 * the window; the zoom methods do that right after calling it.
	 */
	public void setkLineRatio(int kLineRatio) {
		KLineViewCalculator.kLineRatio = kLineRatio;
	}

	/**
	 * Leaves kLineView and the list null. getCount still returns 0, but every method that reads
	 * kLineView needs the other constructor.
	 */
	public KLineViewCalculator(){}
	
	/**
	 * Captures both frames, computes the initial window and selects the last bar. The list must be
	 * non-null, because its size is read directly.
	 */
	public KLineViewCalculator(KLineView kLineView,List<MarketModel> kLineMarketModelList){
		this.kLineMarketModelList = kLineMarketModelList;
		this.kLineView = kLineView;
		this.kLineOuterRect = kLineView.getkLinePlaneModel().getkLineOuterRect();
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		// Sizes the window to the current bar width. With 300 bars and room for 71, bars 229 to
		// 299 are shown.
		setkLineOperationModel(kLineFrameOperationModel);
		this.kLineView.getkLinePlaneModel().setkLineSelectedIndex(kLineMarketModelList.size()-1);
	}
	
	/**
	 * 设置K线View操作模型
	 */
	public void setkLineOperationModel(MarketViewModel kLineOperationModel){
		// Fits as many bars as the chart rect allows, caps that at the bar count, and anchors the
		// window to the newest bars. With 300 bars and 71 fitting, start is 229 and end is 300
		// (exclusive); with 40 bars, all 40 are shown from index 0. The first setter receives the
		// total count, not the shown count. This runs on construction and after every zoom, so it
		// always resets the window to the end of the data.
		int kRectCount = this.getCount();
		int showKRectNum = this.getShowKRectNum(kLineView.getkLinePlaneModel().getkLineViewRect(), kLineRatio);
		if(showKRectNum > kRectCount){
			showKRectNum = kRectCount;
		}
		int startKRectIndex = kRectCount - showKRectNum ;
		int endKRectIndex = kRectCount;
		kLineOperationModel.setShowKRectCount(kRectCount);
		kLineOperationModel.setShowKRectNum(showKRectNum);
		kLineOperationModel.setStartKRectIndex(startKRectIndex);
		kLineOperationModel.setEndKRectIndex(endKRectIndex);
	}
	
	/**
	 * 获取K线View显示面积
	 */
	public Rect getKLineShowViewRectArea(){
		
		// Returns the field as last set by setkLineShowRect; nothing is recomputed here.
		return kLineShowRect;
	}
	
	/**
	 * 获取柱状图画笔风格
	 */
	public Paint.Style getUpsDownsPaintStyle(int newPrice, int openingPrice){
		
		// Rising bars (close above open) are stroked, that is drawn hollow. Falling and unchanged
		// bars are filled.
		return newPrice > openingPrice ? Paint.Style.STROKE : Paint.Style.FILL;
	}
	
	
	
	/**
	 * Exclusive end of a window of showKRectNum bars starting at startKRectIndex. Past the data it
	 * is clamped to getCount() - 1: with 100 bars, start 60 and 50 shown, 110 is clamped to 99.
	 * setkLineOperationModel does not use this method.
	 */
	public int getEndKRectIndex(int startKRectIndex,int showKRectNum){
		int endKRectIndex = startKRectIndex + showKRectNum;
		if(endKRectIndex > getCount()){
			endKRectIndex = getCount() - 1;
		}
		return endKRectIndex;
	}
	
	/**
	 * kRectWidth is the bar width in pixels. A rect 500 pixels wide with width 6 gives 499/7 = 71
	 * bars, and the 2 leftover pixels stay unused.
	 */
	public int getShowKRectNum(Rect kLineViewRectArea,int kRectWidth){
		// 去除左边界线的一个像素和每个K柱中间分割线小于K线效果相同（去除部分有小数点）
		int kn = (kLineViewRectArea.right-kLineViewRectArea.left-1)/(kRectWidth+1);
		return kn;
	}
	
	/**
	 * 计算线
	 */
	public List<List<Line>> calculationMovingAverage(){
		// Fresh arrays on every call, sized to the full history so the averages can be indexed by
		// bar. Arrays held from a previous call are dropped.
		kLineViewModel5.setNewPriceAvg5(new long[getCount()]);
		kLineViewModel5.setVolume5(new long[getCount()]);
		kLineViewModel10.setNewPriceAvg10(new long[getCount()]);
		kLineViewModel10.setVolume10(new long[getCount()]);
		kLineViewModel20.setNewPriceAvg20(new long[getCount()]);
		kLineViewModel20.setVolume20(new long[getCount()]);
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKCount = kLineFrameOperationModel.getEndKRectIndex();
		
		// Averages are built over all bars. findMostValues then receives kLineViewModel together
		// with the three price averages and the window bounds, and maxPrice and minPrice are read
		// back from kLineViewModel afterwards.
		buildAverage(kLineViewModel5.getNewPriceAvg5(), kLineViewModel5.getVolume5(), 5,kLineMarketModelList);
		buildAverage(kLineViewModel10.getNewPriceAvg10(), kLineViewModel10.getVolume10(), 10,kLineMarketModelList);
		buildAverage(kLineViewModel20.getNewPriceAvg20(), kLineViewModel20.getVolume20(), 20,kLineMarketModelList);
		
		findMostValues(kLineViewModel, kLineViewModel5.getNewPriceAvg5(),kLineViewModel10.getNewPriceAvg10(),kLineViewModel20.getNewPriceAvg20(), startKIndex, endKCount,kLineMarketModelList);
		
		// The lines take their x origin and vertical scale from the chart view rect, not from the
		// outer frame.
		Rect klineViewModelArea = kLineView.getkLinePlaneModel().getkLineViewRect();
		int kBoxX = klineViewModelArea.left;
		int kBoxY = klineViewModelArea.top;
		int kBoxHeight = klineViewModelArea.bottom - klineViewModelArea.top;
		int kBoxWidth = klineViewModelArea.left + klineViewModelArea.right;
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();
		long maxPrice = kLineViewModel.getMaxPrice();
		long minPrice = kLineViewModel.getMinPrice();
		// One output list per average, in the order 5, 10, 20.
		long[][] kLineViewAvgs = new long[3][];
		kLineViewAvgs[0] = kLineViewModel5.getNewPriceAvg5();
		kLineViewAvgs[1] = kLineViewModel10.getNewPriceAvg10();
		kLineViewAvgs[2] = kLineViewModel20.getNewPriceAvg20();
		
		List<List<Line>> listKvms = new ArrayList<List<Line>>();
		int i = 0;
		// Runs once per average array, with i counting 0 to 2.
		while (kLineViewAvgs.length - i > 0) {
			long[] kLineViewAvg = kLineViewAvgs[i];
			List<Line> listKvm = new ArrayList<Line>();
			int n = 0;
			int p = 0;
			int startX = 0;
			int startY = 0;
			int stopX = 0;
			int stopY = 0;
			int seriesStart = startKIndex;
			// p counts window positions, so a bar's x depends only on its place in the window.
			// With kBoxX 70 and kLineRatio 6, p = 3 gives x = 70 + 1 + 21 + 1 = 93, which is the
			// same as the candle body's left edge in calculationKLine.
			for (int j = startKIndex; j < endKCount
					&& kLineViewAvg != null && kLineViewAvg.length > 0; j++) {
				long linePrice = kLineViewAvg[j];
				// A non-positive average marks a bar without a value, and it is skipped. p still
				// advances, so later points keep their bar's x. seriesStart moves forward, so the
				// next bar with a value becomes the first point of the line.
				if(linePrice<=0){
					seriesStart++;
					p++;
					continue;
				}
				// Leading skipped bars move seriesStart forward, so the first bar with a value
				// opens the line. A gap after the line has begun never matches seriesStart, so a
				// single segment bridges from the last point to the next bar with a value.
				if(j == seriesStart){
					startX = kBoxX + 1 + (kLineRatio + 1) * p + 1;
					startY = ProportionShaftY(linePrice, maxPrice, minPrice, kBoxY, kBoxHeight);
					p++;
				}else{
					stopX = kBoxX + 1 + (kLineRatio + 1) * p + 1;
					stopY = ProportionShaftY(linePrice, maxPrice, minPrice, kBoxY, kBoxHeight);
					// Each segment joins the previous point to this one, and this point becomes
					// the start of the next segment.
					listKvm.add(new Line(startX, startY, stopX, stopY));
					startX = stopX;
					startY = stopY;
					p++;
					n++;
				}
			}
			listKvms.add(listKvm);
			i++;
		}
		// Three lists of segments. Each list has one segment fewer than the number of bars with a
		// value in the window.
		return listKvms;
	}
	
	
	/**
	 * 计算线
	 */
	public List<List<Line>> calculationMovingAverage2(){
		// Same pass as calculationMovingAverage, but it plots the 5-, 10- and 20-bar volume
		// averages in the indicator view rect. Its scale comes from findMostValues2, read back
		// through getMaxVolume and getMinVolume.
		kLineViewModel5.setNewPriceAvg5(new long[getCount()]);
		kLineViewModel5.setVolume5(new long[getCount()]);
		kLineViewModel10.setNewPriceAvg10(new long[getCount()]);
		kLineViewModel10.setVolume10(new long[getCount()]);
		kLineViewModel20.setNewPriceAvg20(new long[getCount()]);
		kLineViewModel20.setVolume20(new long[getCount()]);
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKCount = kLineFrameOperationModel.getEndKRectIndex();
		
		// The price averages are rebuilt here too, so calling either method leaves all six arrays
		// current.
		buildAverage(kLineViewModel5.getNewPriceAvg5(), kLineViewModel5.getVolume5(), 5,kLineMarketModelList);
		buildAverage(kLineViewModel10.getNewPriceAvg10(), kLineViewModel10.getVolume10(), 10,kLineMarketModelList);
		buildAverage(kLineViewModel20.getNewPriceAvg20(), kLineViewModel20.getVolume20(), 20,kLineMarketModelList);
		
		findMostValues2(kLineViewModel, kLineViewModel5.getVolume5(),kLineViewModel10.getVolume10(),kLineViewModel20.getVolume20(), startKIndex, endKCount,kLineMarketModelList);
		Rect klineIndexViewRectArea = kLineView.getkLinePlaneModel().getkLineIndexViewRect();
		int kLineIndexBoxX = klineIndexViewRectArea.left;
		int kLineIndexBoxY = klineIndexViewRectArea.top;
		int kLineIndexBoxHeight = klineIndexViewRectArea.bottom - klineIndexViewRectArea.top;
		int kLineIndexBoxWidth = klineIndexViewRectArea.left + klineIndexViewRectArea.right;
		
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();
		
		// Named as prices, but these hold the volume range used for the vertical scale.
		long maxPrice = kLineViewModel.getMaxVolume();
		long minPrice = kLineViewModel.getMinVolume();
		long[][] kLineViewAvgs = new long[3][];
		kLineViewAvgs[0] = kLineViewModel5.getVolume5();
		kLineViewAvgs[1] = kLineViewModel10.getVolume10();
		kLineViewAvgs[2] = kLineViewModel20.getVolume20();
		
		List<List<Line>> listKvms = new ArrayList<List<Line>>();
		int i = 0;
		while (kLineViewAvgs.length - i > 0) {
			long[] kLineViewAvg = kLineViewAvgs[i];
			List<Line> listKvm = new ArrayList<Line>();
			int n = 0;
			int p = 0;
			int startX = 0;
			int startY = 0;
			int stopX = 0;
			int stopY = 0;
			int seriesStart = startKIndex;
			// Gap handling and x spacing match the price version, measured from the left edge of
			// the index view rect.
			for (int j = startKIndex; j < endKCount; j++) {
				long linePrice = kLineViewAvg[j];
				if(linePrice<=0){
					seriesStart++;
					p++;
					continue;
				}
				if(j == seriesStart){
					startX = kLineIndexBoxX + 1 + (kLineRatio + 1) * p + 1;
					startY = ProportionShaftY(linePrice, maxPrice, minPrice, kLineIndexBoxY, kLineIndexBoxHeight);
					p++;
				}else{
					stopX = kLineIndexBoxX + 1 + (kLineRatio + 1) * p + 1;
					stopY = ProportionShaftY(linePrice, maxPrice, minPrice, kLineIndexBoxY, kLineIndexBoxHeight);
					listKvm.add(new Line(startX, startY, stopX, stopY));
					startX = stopX;
					startY = stopY;
					p++;
					n++;
				}
			}
			listKvms.add(listKvm);
			i++;
		}
		return listKvms;
	}
	
	
	/**
	 * Always returns null; it produces no header data.
	 */
	public Object[] calculationHeadInfo(){
		
		return null;
	}
	
	
	/**
	 * 计算K线模型数据
	 */
	public Object[] calculationKLine(){
		
		Line shadowLine = null;
		Line underShadowLine = null;
		int kRectY = 0;
		int kRectH = 0;

		// Body and shadow y positions are mapped through ProportionShaftY against the price range
		// read from kLineViewModel. This method therefore belongs after calculationMovingAverage
		// has passed that model to findMostValues.
		Rect klineViewModelArea = kLineView.getkLinePlaneModel().getkLineViewRect();
		
		int kBoxX = klineViewModelArea.left;
		int kBoxY = klineViewModelArea.top;
		int kBoxHeight = klineViewModelArea.bottom - klineViewModelArea.top;
		int kBoxWidth = klineViewModelArea.right - klineViewModelArea.left;
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		long maxPrice = kLineViewModel.getMaxPrice();
		long minPrice = kLineViewModel.getMinPrice();

		int n = 0;
		int p = 0;
		Object[] objKLines = new Object[3];
		// One output slot per shown bar. n indexes the slots from 0 while i walks the window.
		KLineViewModel[] evmPostions = new KLineViewModel[showKNum];
		Integer[] kvmColors = new Integer[showKNum];

		Paint.Style[] style = new Paint.Style[showKNum];
		for (int i = startKIndex; i < endKIndex; i++) {
			// Reset on every bar, so a bar without a shadow does not carry over the previous bar's
			// line.
			shadowLine = null;
			underShadowLine = null;
			// This local shadows the field of the same name and holds one bar's geometry only.
			KLineViewModel kLineViewModel = new KLineViewModel();
			MarketModel market = kLineMarketModelList.get(i);
			
			int mostPrice = market.getMostPrice();
			int openingPrice = market.getOpeningPrice();
			int newPrice = market.getNewPrice();
			int lowestPrice = market.getLowestPrice();
			int mostPriceY = ProportionShaftY(mostPrice, maxPrice,
					minPrice, kBoxY, kBoxHeight);
			int openingPriceY = ProportionShaftY(openingPrice, maxPrice, minPrice, kBoxY, kBoxHeight);
			int newPriceY = ProportionShaftY(newPrice,
					maxPrice, minPrice, kBoxY, kBoxHeight);
			int lowestPriceY = ProportionShaftY(lowestPrice, maxPrice, minPrice, kBoxY, kBoxHeight);
			// Left edge of the body. kLineX is its centre: with width 6 the shadow sits 3 pixels
			// in.
			int kRectX = kBoxX + 1 + (kLineRatio + 1) * p + 1;
			int kLineX = kRectX + kLineRatio / 2;
			// Rising bar: the body runs from the close y down to the open y, so close y 120 and
			// open y 150 give top 120 and height 30. The upper shadow goes from high to close when
			// the high exceeds the close, and the lower shadow from open to low when the open
			// exceeds the low.
			if(newPrice>openingPrice){
				kRectY = newPriceY;
				kRectH = Math.abs(openingPriceY-newPriceY);
				// When open and close map to the same y, the body still gets one pixel of height
				// so it stays visible.
				if(kRectH<=0){
					kRectH = 1;
				}
				if(mostPrice > newPrice){
					shadowLine = new Line(kLineX, mostPriceY, kLineX, newPriceY);
				}
				if(openingPrice>lowestPrice){
					underShadowLine = new Line(kLineX, openingPriceY, kLineX, lowestPriceY);
				}
			}else if(newPrice<openingPrice){
				// Falling bar: the body starts at the open y. The shadows attach to the open above
				// and to the close below.
				kRectY = openingPriceY;
				kRectH = Math.abs(newPriceY-openingPriceY);
				if(kRectH<=0){
					kRectH = 1;
				}
				if(mostPrice > openingPrice){
					shadowLine = new Line(kLineX, mostPriceY, kLineX, openingPriceY);
				}
				if(newPrice>lowestPrice){
					underShadowLine = new Line(kLineX, newPriceY, kLineX, lowestPriceY);
				}
			}else{
				// Unchanged bar: a one-pixel body at the open y. When the high or low equals that
				// price, a zero-length line is still stored as the shadow.
				kRectY = openingPriceY;
				kRectH = 1;
				if (mostPrice > openingPrice) {
					shadowLine = new Line(kLineX, mostPriceY, kLineX, openingPriceY);
				} else if (mostPrice == openingPrice) {
					shadowLine = new Line(kLineX, mostPriceY, kLineX, mostPriceY);
				}

				if (newPrice > lowestPrice) {
					underShadowLine = new Line(kLineX, newPriceY, kLineX, lowestPriceY);
				} else if (newPrice == lowestPrice) {
					underShadowLine = new Line(kLineX, newPriceY, kLineX, newPriceY);
				}
				if (mostPrice == openingPrice && openingPrice == lowestPrice) {
					underShadowLine = new Line(kLineX, newPriceY, kLineX, newPriceY);
				}
			}
			if (shadowLine != null) {
				kLineViewModel.setShadowLine(shadowLine);
			}
			if (underShadowLine != null) {
				kLineViewModel.setUnderShadowLine(underShadowLine);
			}
			// The body is kLineRatio pixels wide, starting at kRectX.
			kLineViewModel.setkRect(new Rect(kRectX, kRectY, kRectX
					+ kLineRatio, kRectY + kRectH));
			
			evmPostions[n] = kLineViewModel;
			// The colour comes from getUpsDownsColor and the style from getUpsDownsPaintStyle,
			// both keyed on close versus open.
			kvmColors[n] = getUpsDownsColor(newPrice, openingPrice);
			style[n] = getUpsDownsPaintStyle(newPrice, openingPrice);
			p++;
			n++;
		}
		// Pack layout: 0 bar models, 1 colours, 2 paint styles, all aligned by index.
		objKLines[0] = evmPostions;
		objKLines[1] = kvmColors;
		objKLines[2] = style;
		
		
		// Besides being returned, the bar models are also handed to the view through
		// setkLineViewModels.
		kLineView.setkLineViewModels(evmPostions);
		return objKLines;
	}

	/**
	 * 计算柱状图矩形类模型数据
	 */
	public Object[] calculationVol(){
		// Volume bars are scaled in the indicator outer frame, re-read here so that panel changes
		// apply.
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kLineVolBoxY = kLineIndexOuterRect.top;
		int kLineVolBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kLineVolBoxWidth = kLineIndexOuterRect.right  - kLineIndexOuterRect.left;

		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		Paint.Style[] style = new Paint.Style[showKNum];
		int n = 0;
		int p = 0;
		
		// The vertical scale is the window's maximum volume from kLineViewModel. The minimum is
		// not used, so bars grow up from the frame bottom.
		long maxVolumn = kLineViewModel.getMaxVolume();
		Object[] objKLineViewModels = new Object[3];
		Rect[] postions = new Rect[showKNum];
		Integer[] kvmColors = new Integer[showKNum];

		for (int i = startKIndex; i < endKIndex; i++) {
			MarketModel market = kLineMarketModelList.get(i);
			// x uses a fixed offset rather than a rect's left edge: p = 0 starts at x = 72, and
			// each later bar adds kLineRatio + 1.
			int kRectX = (kLineRatio + 1) * p + 71 + 1;
			// Height is proportional to the bar's getInHand value. Frame height 100, value 3000
			// and maximum 12000 give 25 pixels, and y then starts 25 pixels above the frame
			// bottom.
			int kRectHeight = (int) (kLineVolBoxHeight * market.getInHand() / maxVolumn);
			int kRectY = kLineVolBoxY + kLineVolBoxHeight - kRectHeight;
			postions[n] = new Rect(kRectX, kRectY, kRectX
					+ kLineRatio, kRectY + kRectHeight);
			
			// Colour comes from getUpsDownsColor2, unlike the candles.
			kvmColors[n] = getUpsDownsColor2(market.getNewPrice(), market.getOpeningPrice());
			style[n] = getUpsDownsPaintStyle(market.getNewPrice(), market.getOpeningPrice());
			p++;
			n++;
		}
		// Pack layout: 0 rects, 1 colours, 2 paint styles.
		objKLineViewModels[0] = postions;
		objKLineViewModels[1] = kvmColors;
		objKLineViewModels[2] = style;
		
		return objKLineViewModels;
	}
	
	/**
	 * 计算MACD
	 */
	public Object[] calculationMACD(){
		

		// EMA and DEA values are kept as ints, so every smoothing step truncates.
		int oldEMA12 = 0;
		int oldEMA26 = 0;
		int newEMA12 = 0;
		int newEMA26 = 0;
		int oldDEA9 = 0;
		int newDEA9 = 0;
		// Sentinels that the first windowed value replaces. DIFF, DEA and MACD widen one shared
		// range, so all three use one scale.
		int maxMACD = -999999999;
		int minMACD = 999999999;
		int count = getCount();
		Integer[] DIFF = new Integer[count];
		Integer[] MACD = new Integer[count];
		Integer[] dealDIFF = new Integer[count];
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
	
		int i = 0;
		// Runs over all bars, so the exponential averages carry their full history even when the
		// window starts late.
		for(i=0;i<count;i++){
			MarketModel kvm = kLineMarketModelList.get(i);
			int openingPrice = kvm.getOpeningPrice();
			int newPrice = kvm.getNewPrice();
			// The first bar seeds both EMAs with its opening price and reports 0 for DIFF, DEA and
			// MACD. Because the range check sits in the else branch, this bar never enters the
			// range.
			if(i==0){
				oldEMA12 = openingPrice;
				oldEMA26 = openingPrice;
				oldDEA9 = 0;
				DIFF[i] = 0;
				dealDIFF[i] = 0;
				MACD[i] = 0;
				
			}
			else{
				// EMA12 = old*11/13 + close*2/13 in integer steps. For old 1000 and close 1300
				// this gives 846 + 200 = 1046; EMA26 gives 925 + 96 = 1021, so DIFF is 25.
				newEMA12 = (oldEMA12 * 11 / 13 + newPrice * 2/ 13);
				newEMA26 = (oldEMA26 * 25 / 27 + newPrice * 2/ 27);
				oldEMA12 = newEMA12;
				oldEMA26 = newEMA26;
				DIFF[i] = newEMA12 - newEMA26;
				// DEA weights the new DIFF by 2/10: from 0 with DIFF 25 it becomes 5, and MACD =
				// (25 - 5) * 2 = 40.
				newDEA9 = (oldDEA9 * 8/10 + DIFF[i] * 2/10);
				oldDEA9 = newDEA9;
				dealDIFF[i] = newDEA9;
				MACD[i] = (DIFF[i] - dealDIFF[i]) * 2;
				// Only bars inside the window widen the range, although values are computed for
				// every bar.
				if(i>=startKIndex && i<endKIndex){
					if(DIFF[i]>maxMACD){
						maxMACD = DIFF[i];
					}
					if(DIFF[i]<minMACD){
						minMACD = DIFF[i];
					}
					
					if(dealDIFF[i]>maxMACD){
						maxMACD = dealDIFF[i];
					}
					if(dealDIFF[i]<minMACD){
						minMACD = dealDIFF[i];
					}
					
					if(MACD[i]>maxMACD){
						maxMACD = MACD[i];
					}
					if(MACD[i]<minMACD){
						minMACD = MACD[i];
					}
				}
			}
		}
		// The panel frame is read after the values so the mapping uses current geometry.
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kBoxY = kLineIndexOuterRect.top;
		int kBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kBoxWidth = kLineIndexOuterRect.right - kLineIndexOuterRect.left;
		
		i = startKIndex;
		int n = 0;
		int p = 0;
		int startDIFFX = 0;
		int startDIFFY = 0;
		int startDEA9X = 0;
		int startDEA9Y = 0;
		int stopDIFFX = 0;
		int stopDIFFY = 0;
		int stopDEA9X = 0;
		int stopDEA9Y = 0;
		int startMACDX = 0;
		int startMACDY = 0;
		int stopMACDX = 0;
		int stopMACDY = 0;
		Object[] kvmMACDModels = new Object[10];
		// The loop below runs up to endKIndex inclusive, so exactly showKNum segments fill these
		// arrays.
		Line[] lineDIFFs = new Line[showKNum];
		Line[] lineDEA9s = new Line[showKNum];
		Line[] lineMACDs = new Line[showKNum];
		Line lineYTemp = null;
		// One more colour slot than bars; only the first showKNum slots are filled.
		Integer[] kvmColors = new Integer[showKNum+1];
		// Fixed left offset for the panel's x, so points sit at 72 + (kLineRatio + 1) * p.
		int kBoxX = 70;
		for (i = startKIndex; i <= endKIndex; i++) {
			if(i==startKIndex){
				startDIFFX = (kLineRatio + 1) * p + kBoxX + 2;
				startDEA9X = (kLineRatio + 1) * p + kBoxX + 2;
				
				// Lines are scaled to the panel height minus 5 pixels, while the MACD bars below
				// use the full height.
				startDIFFY = ProportionShaftY(DIFF[i], maxMACD, minMACD, kBoxY,kBoxHeight-5);
				startDEA9Y = ProportionShaftY(dealDIFF[i], maxMACD, minMACD, kBoxY,kBoxHeight-5);
				
				p++;
			}else{
				// 71 + 1 equals kBoxX + 2, so start and stop x share one grid.
				stopDIFFX = (kLineRatio + 1) * p + 71 + 1;
				stopDEA9X = (kLineRatio + 1) * p + 71 + 1;
				// At i == endKIndex there is no bar, so the last bar's value is reused and the
				// closing segment is flat.
				stopDIFFY = ProportionShaftY(DIFF[i == endKIndex?endKIndex - 1:i], maxMACD, minMACD, kBoxY,kBoxHeight-5);
				stopDEA9Y = ProportionShaftY(dealDIFF[i == endKIndex?endKIndex - 1:i], maxMACD, minMACD, kBoxY,kBoxHeight-5);
				lineDIFFs[n] = new Line(startDIFFX, startDIFFY, stopDIFFX, stopDIFFY);
				lineDEA9s[n] = new Line(startDEA9X, startDEA9Y, stopDEA9X, stopDEA9Y);
				
				startDIFFX = stopDIFFX;
				startDIFFY = stopDIFFY;
				startDEA9X = stopDEA9X;
				startDEA9Y = stopDEA9Y;
				
				p++;
				n++;
			}
		}
		p=0;n=0;
		// 零轴位置
		if (minMACD >= 0) {
			lineYTemp = new Line(kBoxX, kBoxY + kBoxHeight, kBoxX
					+ kBoxWidth, kBoxY + kBoxHeight);
			startMACDY = lineYTemp.getStartY();
		}
		else {
			int y = (0 - minMACD) * kBoxHeight
					/ (Math.max(maxMACD, 0) - minMACD);
			lineYTemp = new Line(kBoxX, kBoxY
					+ kBoxHeight - y, kBoxX + kBoxWidth, kBoxY
					+ kBoxHeight - y);
			startMACDY = lineYTemp.getStartY();
		}
		
		// Each MACD bar is a vertical line from the zero-axis y to its value, at the same x as the
		// matching DIFF point.
		for (i = startKIndex; i < endKIndex; i++) {
			// getMACDColor picks the colour by the sign of the value.
			kvmColors[n] = getMACDColor(MACD[i]);
			startMACDX = (kLineRatio + 1) * p
					+ kBoxX + 2;
			stopMACDX = startMACDX;
			stopMACDY = ProportionShaftY(MACD[i], maxMACD, minMACD,
					kBoxY, kBoxHeight);
			lineMACDs[n] = new Line(startMACDX, startMACDY, stopMACDX,
					stopMACDY);

			p++;
			n++;
		}
        
		
		// Pack layout: 0-2 line arrays, 3 zero axis, 4 colours, 5-6 range, 7-9 full-history DIFF,
		// DEA and MACD.
		kvmMACDModels[0] = lineDIFFs;
		kvmMACDModels[1] = lineDEA9s;
		kvmMACDModels[2] = lineMACDs;
		kvmMACDModels[3] = lineYTemp;
		kvmMACDModels[4] = kvmColors;
		kvmMACDModels[5] = maxMACD;
		kvmMACDModels[6] = minMACD;
		kvmMACDModels[7] = DIFF;
		kvmMACDModels[8] = dealDIFF;
		kvmMACDModels[9] = MACD;
			
		return kvmMACDModels;
	}
	
	/**
	 * 计算RSI
	 */
	public Object[] calculationRSI(){
		
		// Three RSI periods, 6, 12 and 24. Each keeps a pair of smoothed values: Ysma for rises
		// and YsmaALL for absolute changes.
		int i,n,p;
		int para1 = 6;
		int para2 = 12;
		int para3 = 24;
		float Ysma1  = 0;
		float YsmaALL1  = 0;
		float Ysma2  = 0;
		float YsmaALL2 = 0;
		float Ysma3  = 0;
		float YsmaALL3 = 0;
		float Tsma1  = 0;
		float TsmaALL1  = 0;
		float Tsma2  = 0;
		float TsmaALL2  = 0;
		float Tsma3  = 0;
		float TsmaALL3  = 0;
		float maxRSI = -1e9f;
		float minRSI = 1e9f;
		int count = getCount();
		float[] rsi1 = new float[count];
		float[] rsi2 = new float[count];
		float[] rsi3 = new float[count];
		MarketModel market;
		MarketModel marketNext;
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		i = 0;
		// Computed over all bars, so the smoothing carries history into the window.
		for(i=0;i<count;i++){
			// The first bar has no previous close. Its RSI is set to -1 and both smoothed values
			// to 0.
			if(i == 0){
				rsi1[i] = -1.0f;
				Ysma1  = 0;
				YsmaALL1  = 0;
				rsi2[i] = -1.0f;
				Ysma2  = 0;
				YsmaALL2 = 0;
				rsi3[i] = -1.0f;
				Ysma3  = 0;
				YsmaALL3 = 0;
			}else{
				market = kLineMarketModelList.get(i-1);
				marketNext = kLineMarketModelList.get(i);
				long newPriceJ = market.getNewPrice();
				long newPriceJ1 = marketNext.getNewPrice();
				// A rise feeds the gain into both averages. A fall or no change feeds 0 into the
				// gain average and the size of the drop into the absolute one.
				if(newPriceJ1>newPriceJ){
					Tsma1 = SMA((newPriceJ1-newPriceJ),para1,1,Ysma1);
					TsmaALL1 = SMA((newPriceJ1-newPriceJ),para1,1,YsmaALL1);
				}else{
					Tsma1 = SMA(0,para1,1,Ysma1);
					TsmaALL1 = SMA((newPriceJ-newPriceJ1),para1,1,YsmaALL1);
				}
				
				// RSI = smoothed gain / smoothed absolute change * 100. With period 6 starting
				// from 0, a rise of 6 gives 1 and 1, so RSI is 100. A following fall of 6 gives
				// 5/6 and (6 + 5)/6, so RSI is about 45.5.
				rsi1[i] = Tsma1/TsmaALL1*100;
				Ysma1 = Tsma1;
				YsmaALL1 = TsmaALL1;
				
				if(newPriceJ1>newPriceJ){
					Tsma2 = SMA((newPriceJ1-newPriceJ),para2,1,Ysma2);
					TsmaALL2 = SMA((newPriceJ1-newPriceJ),para2,1,YsmaALL2);
				}else{
					Tsma2 = SMA(0,para2,1,Ysma2);
					TsmaALL2 = SMA((newPriceJ-newPriceJ1),para2,1,YsmaALL2);
				}
				
				rsi2[i] = Tsma2/TsmaALL2*100;
				Ysma2 = Tsma2;
				YsmaALL2 = TsmaALL2;
				
				if(newPriceJ1>newPriceJ){
					Tsma3 = SMA((newPriceJ1-newPriceJ),para3,1,Ysma3);
					TsmaALL3 = SMA((newPriceJ1-newPriceJ),para3,1,YsmaALL3);
				}else{
					Tsma3 = SMA(0,para3,1,Ysma3);
					TsmaALL3 = SMA((newPriceJ-newPriceJ1),para3,1,YsmaALL3);
				}
				
				rsi3[i] = Tsma3/TsmaALL3*100;
				Ysma3 = Tsma3;
				YsmaALL3 = TsmaALL3;
			}
			
			// This check sits outside the first-bar branch, so when the window starts at 0 the -1
			// placeholders of bar 0 widen the range.
			if(i>=startKIndex && i<endKIndex){
				if(rsi1[i]>maxRSI){
					maxRSI = rsi1[i];
				}
				if(rsi1[i]<minRSI){
					minRSI = rsi1[i];
				}
				
				if(rsi2[i]>maxRSI){
					maxRSI = rsi2[i];
				}
				if(rsi2[i]<minRSI){
					minRSI = rsi2[i];
				}
				
				if(rsi3[i]>maxRSI){
					maxRSI = rsi3[i];
				}
				if(rsi3[i]<minRSI){
					minRSI = rsi3[i];
				}
			}	
			
		}
		
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kBoxY = kLineIndexOuterRect.top;
		int kBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kBoxWidth = kLineIndexOuterRect.right - kLineIndexOuterRect.left;
		
		i = startKIndex;n=0;p=0;
		int startRSIONEX = 0;
		int startRSIONEY = 0;
		int startRSITWOX = 0;
		int startRSITWOY = 0;
		int startRSITHREEX = 0;
		int startRSITHREEY = 0;
		int stopRSIONEX = 0;
		int stopRSIONEY = 0;
		int stopRSITWOX = 0;
		int stopRSITWOY = 0;
		int stopRSITHREEX = 0;
		int stopRSITHREEY = 0;
		Line[] kvmRSIONEs = new Line[showKNum];
		Line[] kvmRSITWOs = new Line[showKNum];
		Line[] kvmRSITHREEs = new Line[showKNum];
		
		int kBoxX = 70;
		// Same segment walk as MACD: endKIndex is inclusive and the last segment stays flat on the
		// final value.
		for (i = startKIndex; i <= endKIndex; i++) {
			if(i==startKIndex){
				startRSIONEX = (kLineRatio + 1) * p + kBoxX + 2;
				startRSITWOX = (kLineRatio + 1) * p + kBoxX + 2;
				startRSITHREEX = (kLineRatio + 1) * p + kBoxX + 2;
				
				// Values and range are cast to long before mapping, which drops fractions of a
				// point.
				startRSIONEY = ProportionShaftY((long)rsi1[i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				startRSITWOY = ProportionShaftY((long)rsi2[i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				startRSITHREEY = ProportionShaftY((long)rsi3[i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				
				p++;
			}else{
				stopRSIONEX = (kLineRatio + 1) * p + kBoxX + 2;
				stopRSITWOX = (kLineRatio + 1) * p + kBoxX + 2;
				stopRSITHREEX = (kLineRatio + 1) * p + kBoxX + 2;
				
				stopRSIONEY = ProportionShaftY((long)rsi1[i == endKIndex?endKIndex - 1:i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				stopRSITWOY = ProportionShaftY((long)rsi2[i == endKIndex?endKIndex - 1:i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				stopRSITHREEY = ProportionShaftY((long)rsi3[i == endKIndex?endKIndex - 1:i], (long)maxRSI, (long)minRSI, kBoxY,kBoxHeight-5);
				
				kvmRSIONEs[n] = new Line(startRSIONEX, startRSIONEY, stopRSIONEX, stopRSIONEY);
				kvmRSITWOs[n] = new Line(startRSITWOX, startRSITWOY, stopRSITWOX, stopRSITWOY);
				kvmRSITHREEs[n] = new Line(startRSITHREEX, startRSITHREEY, stopRSITHREEX, stopRSITHREEY);
				
				startRSIONEX = stopRSIONEX;
				startRSIONEY = stopRSIONEY;
				startRSITWOX = stopRSITWOX;
				startRSITWOY = stopRSITWOY;
				startRSITHREEX = stopRSITHREEX;
				startRSITHREEY = stopRSITHREEY;
				
				p++;
				n++;
			}
		}
		
		// Pack layout: 0-2 line arrays, 3-4 range, 5-7 full-history RSI arrays.
		Object[] kvmRSIModels = new Object[8];
		kvmRSIModels[0] = kvmRSIONEs;
		kvmRSIModels[1] = kvmRSITWOs;
		kvmRSIModels[2] = kvmRSITHREEs;
		kvmRSIModels[3] = maxRSI;
		kvmRSIModels[4] = minRSI;
		kvmRSIModels[5] = rsi1;
		kvmRSIModels[6] = rsi2;
		kvmRSIModels[7] = rsi3;
		return kvmRSIModels;
	}
	
	/**
	 * 计算WR
	 */
	public Object[] calculationWR(){
		// Williams %R over 10 and 6 bars, kept in thousandths of a percent.
		int i,n,p;
		int para1 = 10;
		int para2 = 6;
		// Sentinels near the int range, replaced by the first windowed value.
		float maxWR = -2.1474836E09F;
		float minWR = 2.1474836E09F;
		int count = getCount();
		float[] wr1 = new float[count];
		float[] wr2 = new float[count];
		MarketModel marekt;
		MarketModel tempMarket;
		long high1 = 0;
		long high2 = 0;
		long low1 = 0;
		long low2 = 0;
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		i = 0;
		for(i=0;i<count;i++){
			marekt = kLineMarketModelList.get(i);
			// The first bar seeds both highs and both lows.
			if(i==0){
				high1 = marekt.getMostPrice();
				high2 = marekt.getMostPrice();
				low1 = marekt.getLowestPrice();
				low2 = marekt.getLowestPrice();
			}
			
			// Until a full window exists, the high and low accumulate from bar 0. Afterwards they
			// are recomputed from the last para1 bars, so an old extreme drops out of the window.
			if(i<(para1-1)){
				if(high1<marekt.getMostPrice()){
					high1 = marekt.getMostPrice();
				}
				if(low1>marekt.getLowestPrice()){
					low1 = marekt.getLowestPrice();
				}
			}else{
				// j starts at the oldest bar of the window: with para1 10 and i = 15 it scans bars
				// 6 to 15.
				int j = i-para1+1;
				for(;j<=i;j++){
					tempMarket = kLineMarketModelList.get(j);
					if(j == i-para1+1){
						high1 = tempMarket.getMostPrice();
						low1 = tempMarket.getLowestPrice();
					}else{
						if(high1<tempMarket.getMostPrice()){
							high1 = tempMarket.getMostPrice();
						}
						if(low1>tempMarket.getLowestPrice()){
							low1 = tempMarket.getLowestPrice();
						}
					}
				}
			}
			
			if(i<(para2-1)){
				if(high2<marekt.getMostPrice()){
					high2 = marekt.getMostPrice();
				}
				if(low2>marekt.getLowestPrice()){
					low2 = marekt.getLowestPrice();
				}
			}else{
				int j = i-para2+1;
				for(;j<=i;j++){
					tempMarket = kLineMarketModelList.get(j);
					if(j == i-para2+1){
						high2 = tempMarket.getMostPrice();
						low2 = tempMarket.getLowestPrice();
					}else{
						if(high2<tempMarket.getMostPrice()){
							high2 = tempMarket.getMostPrice();
						}
						if(low2>tempMarket.getLowestPrice()){
							low2 = tempMarket.getLowestPrice();
						}
					}
				}
			}
			
			
			// A flat window yields 0 rather than dividing by zero.
			if(high1-low1 == 0){
				wr1[i] = 0;
			}else{
				// (high - close) * 100000 / (high - low) in long arithmetic. High 1200, low 1000
				// and close 1100 give 50000, which reads as 50.000. The division truncates before
				// the float store.
				wr1[i] = (high1-marekt.getNewPrice())*100L*1000L/(high1-low1);
			}
			
			if(high2-low2 == 0){
				wr2[i] = 0;
			}else{
				wr2[i] = (high2-marekt.getNewPrice())*100L*1000L/(high2-low2);
			}
			
			if(i>=startKIndex && i<endKIndex){
				if(wr1[i]>maxWR){
					maxWR = wr1[i];
				}
				if(wr1[i]<minWR){
					minWR = wr1[i];
				}
				
				if(wr2[i]>maxWR){
					maxWR = wr2[i];
				}
				if(wr2[i]<minWR){
					minWR = wr2[i];
				}
				
				
			}
		}
		
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		
		int kBoxY = kLineIndexOuterRect.top;
		int kBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kBoxWidth = kLineIndexOuterRect.right - kLineIndexOuterRect.left;
		
		i = startKIndex;n=0;p=0;
		int startWRONEX = 0;
		int startWRONEY = 0;
		int startWRTWOX = 0;
		int startWRTWOY = 0;
		int stopWRONEX = 0;
		int stopWRONEY = 0;
		int stopWRTWOX = 0;
		int stopWRTWOY = 0;
		int kBoxX = 70;
		Object[] kvmWRModels = new Object[6];
		Line[] kvmWRONES = new Line[showKNum];
		Line[] kvmWRTWOS = new Line[showKNum];
		
		for (i = startKIndex; i <= endKIndex; i++) {
			if(i==startKIndex){
				startWRONEX = (kLineRatio + 1) * p + kBoxX + 2;
				startWRTWOX = (kLineRatio + 1) * p + kBoxX + 2;
				
				// WR is plotted on a fixed 0 to 100000 scale rather than the window range. 0
				// (close at the high) lands on the frame bottom, 100000 on its top and 50000
				// midway.
				startWRONEY = (int) (kBoxY + kBoxHeight- kBoxHeight*wr1[i]/100000);
				startWRTWOY = (int) (kBoxY + kBoxHeight- kBoxHeight*wr2[i]/100000);
				p++;
			}else{
				stopWRONEX = (kLineRatio + 1) * p + kBoxX + 2;
				stopWRTWOX = (kLineRatio + 1) * p + kBoxX + 2;
				
				// The last iteration reuses the final bar's value, as in MACD, so the closing
				// segment is flat.
				stopWRONEY = (int) (kBoxY + kBoxHeight - kBoxHeight*wr1[i == endKIndex?endKIndex - 1:i]/100000);
				stopWRTWOY = (int) (kBoxY + kBoxHeight- kBoxHeight*wr2[i == endKIndex?endKIndex - 1:i]/100000);
				
				kvmWRONES[n] = new Line(startWRONEX, startWRONEY, stopWRONEX, stopWRONEY);
				kvmWRTWOS[n] = new Line(startWRTWOX, startWRTWOY, stopWRTWOX, stopWRTWOY);
				
				startWRONEX = stopWRONEX;
				startWRONEY = stopWRONEY;
				startWRTWOX = stopWRTWOX;
				startWRTWOY = stopWRTWOY;
				
				p++;
				n++;
			}
		}
		
		// Pack layout: 0-1 line arrays, 2-3 range, 4-5 full-history WR arrays.
		kvmWRModels[0] = kvmWRONES;
		kvmWRModels[1] = kvmWRTWOS;
		kvmWRModels[2] = maxWR;
		kvmWRModels[3] = minWR;
		kvmWRModels[4] = wr1;
		kvmWRModels[5] = wr2;
		
		return kvmWRModels;
	}

	/**
	 * 计算KDJ
	 */
	public Object[] calculationKDJ(){
		
		// KDJ with a 9-bar window for the raw stochastic and period-3 smoothing for both K and D.
		int i,j,n,p;
		int para1 = 9;
		int para2 = 3;
		int para3 = 3;
		
		float maxKDJ = -1e9f;
		float minKDJ = 1e9f;
		int count = getCount();
		float[] kdj_k = new float[count];
		float[] kdj_d = new float[count];
		float[] kdj_j = new float[count];
		MarketModel market;

		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kBoxY = kLineIndexOuterRect.top;
		int kBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kBoxWidth = kLineIndexOuterRect.right - kLineIndexOuterRect.left;
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		int startKDJX = 0;
		int startKDJY = 0;
		int startDDJX = 0;
		int startDDJY = 0;
		int startJDJX = 0;
		int startJDJY = 0;
		
		int stopKDJX = 0;
		int stopKDJY = 0;
		int stopDDJX = 0;
		int stopDDJY = 0;
		int stopJDJX = 0;
		int stopJDJY = 0;
		Object[] kvmKDJModels = new Object[8];
		Line[] kvmKDJs = new Line[showKNum];
		Line[] kvmDDJs = new Line[showKNum];
		Line[] kvmJDJs = new Line[showKNum];
		
		i = 0;
		for(i=0;i<count;i++){
			// The first bar uses its own high and low, and both SMA steps are seeded with 50.
			if(i == 0){
				market = kLineMarketModelList.get(i);
				int l=market.getMostPrice()-market.getLowestPrice();
				float rsv ;
				if(l>0){
					// RSV is computed in int arithmetic before the float store, so it is truncated
					// to whole points.
					rsv= (market.getNewPrice()-market.getLowestPrice())*100/l;
				}else{
					rsv= 0;
				}
				kdj_k[i] = SMA(rsv,para2,1,50);
				kdj_d[i] = SMA(kdj_k[i],para3,1,50);
				kdj_j[i] = 3*kdj_k[i]-2*kdj_d[i];
			}else{
				int high= -999999999;
				int low = 999999999;
				// The window is bars 0..i until nine bars exist, then the last nine bars.
				if(i<(para1-1)){
					for(j=0;j<=i;j++){
						market = kLineMarketModelList.get(j);
						
						if(market.getLowestPrice()<low){
							low= market.getLowestPrice();
						}
						if(market.getMostPrice()>high){
							high= market.getMostPrice();
						}
					}
				}else{
					for(j=i-para1+1;j<=i;j++){
						market = kLineMarketModelList.get(j);
						
						if(market.getLowestPrice()<low){
							low= market.getLowestPrice();
						}
						if(market.getMostPrice()>high){
							high= market.getMostPrice();
						}
					}
				}
				
				market = kLineMarketModelList.get(i);
				float rsv;
				if(high-low == 0){
					rsv = 0;
				}else{
					// Low 1000, high 1200 and close 1150 give RSV = 150*100/200 = 75.
					rsv =(market.getNewPrice()-low)*100/(high-low);
				}
					
				// K = (RSV + 2*Kprev)/3 and D = (K + 2*Dprev)/3. From 50 and 50 with RSV 75, K is
				// 58.33, D is 52.78, and J = 3K - 2D = 69.44.
				kdj_k[i] = SMA(rsv,para2,1,kdj_k[i-1]);
				kdj_d[i] = SMA(kdj_k[i],para3,1,kdj_d[i-1]);
				kdj_j[i] = 3*kdj_k[i]-2*kdj_d[i];
				
				
				// Only bars after the first and inside the window set the range.
				if(i>=startKIndex && i<endKIndex){
					if(kdj_k[i]>maxKDJ){
						maxKDJ = kdj_k[i];
					}
					if(kdj_k[i]<minKDJ){
						minKDJ = kdj_k[i];
					}
					
					if(kdj_d[i]>maxKDJ){
						maxKDJ = kdj_d[i];
					}
					if(kdj_d[i]<minKDJ){
						minKDJ = kdj_d[i];
					}
					
					if(kdj_j[i]>maxKDJ){
						maxKDJ = kdj_j[i];
					}
					if(kdj_j[i]<minKDJ){
						minKDJ = kdj_j[i];
					}
				}
			}
			
		}
		
		i = startKIndex;n=0;p=0;
		int kBoxX=70;
		
		// Same inclusive walk as MACD, with values cast to long before mapping.
		for (i = startKIndex; i <= endKIndex; i++) {
			if(i==startKIndex){
				startKDJX = (kLineRatio + 1) * p + kBoxX + 2;
				startDDJX = (kLineRatio + 1) * p + kBoxX + 2;
				startJDJX = (kLineRatio + 1) * p + kBoxX + 2;
				
				startKDJY = ProportionShaftY((long)kdj_k[i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				startDDJY = ProportionShaftY((long)kdj_d[i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				startJDJY = ProportionShaftY((long)kdj_j[i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				
				p++;
			}else{
				stopKDJX = (kLineRatio + 1) * p + kBoxX + 2;
				stopDDJX = (kLineRatio + 1) * p + kBoxX + 2;
				stopJDJX = (kLineRatio + 1) * p + kBoxX + 2;
				
				stopKDJY = ProportionShaftY((long)kdj_k[i == endKIndex?endKIndex - 1:i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				stopDDJY = ProportionShaftY((long)kdj_d[i == endKIndex?endKIndex - 1:i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				stopJDJY = ProportionShaftY((long)kdj_j[i == endKIndex?endKIndex - 1:i], (long)maxKDJ, (long)minKDJ, kBoxY,kBoxHeight-5);
				
				kvmKDJs[n] = new Line(startKDJX, startKDJY, stopKDJX, stopKDJY);
				kvmDDJs[n] = new Line(startDDJX, startDDJY, stopDDJX, stopDDJY);
				kvmJDJs[n] = new Line(startJDJX, startJDJY, stopJDJX, stopJDJY);
				
				startKDJX = stopKDJX;
				startKDJY = stopKDJY;
				startDDJX = stopDDJX;
				startDDJY = stopDDJY;
				startJDJX = stopJDJX;
				startJDJY = stopJDJY;
				
				p++;
				n++;
			}
		}
		

		// Pack layout: 0-2 line arrays, 3-4 range, 5-7 full-history K, D and J.
		kvmKDJModels[0] = kvmKDJs;
		kvmKDJModels[1] = kvmDDJs;
		kvmKDJModels[2] = kvmJDJs;
		kvmKDJModels[3] = maxKDJ;
		kvmKDJModels[4] = minKDJ;
		kvmKDJModels[5] = kdj_k;
		kvmKDJModels[6] = kdj_d;
		kvmKDJModels[7] = kdj_j;
		return kvmKDJModels;
	}
	
	/**
	 * 计算并绘制BOLL
	 */
	public Object[] calculationBOLL(Canvas canvas,Paint paint){
		
		// Unlike the other indicators, this draws straight onto the canvas and returns null. The
		// middle band is the 20-bar mean close and the outer bands lie two standard deviations on
		// either side. Bars are drawn as open-high-low-close ticks on a scale that covers both the
		// bands and the chart's price range.
		int i,p;
		int para1 = 20;
		int count = getCount();
		float[] BOLL = new float[count];
		float[] UB = new float[count];
		float[] LB = new float[count];
		float tempHigh = -1e9f;
		float tempLow = 1e9f;
		float high,low,middle;
		float BOLL_X_OLD = -1;
		float BOLL_Y_OLD = 0;
		float BOLL_X;
		float BOLL_Y;		
		float UB_Y_OLD = 0;
		float UB_Y;
		float LB_Y_OLD = 0;
		float LB_Y;
		
		MarketModel marketModel;
		
		int startKIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKNum = kLineFrameOperationModel.getShowKRectNum();
		
		// Legend positions: three labels 100 pixels apart. Font metrics top is negative, so the
		// baseline sits below the outer frame's bottom.
		float iX1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float iX2 = iX1+100;
		float iX3 = iX2+100;
		float iY3 = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom- paint.getFontMetrics().top;
		float iY2 = iY3;
		float iY1 = iY3;
		// With fewer than 20 bars no band exists, so only the label is drawn, in white, on the
		// caller's paint.
		if(count<para1){
			paint.setColor(Color.WHITE);
			canvas.drawText("BOLL", iX1,iY1, paint);
			return null;
		}
		
		// New Paint objects are created on every call; they differ only in colour and style.
		Paint p_white_linewidth1 = new Paint();
		p_white_linewidth1.setColor(0xffffffff);
		p_white_linewidth1.setStyle(Paint.Style.STROKE);
		
		Paint p_green_linewidth1 = new Paint();
		p_green_linewidth1.setColor(0xff52faff);
		p_green_linewidth1.setStyle(Paint.Style.STROKE);
		
		Paint p_green_linewidth1_fill = new Paint();
		p_green_linewidth1_fill.setColor(0xff52faff);
		p_green_linewidth1_fill.setStyle(Paint.Style.FILL);
		
		Paint p_yellow_linewidth1 = new Paint();
		p_yellow_linewidth1.setColor(0xffffff00);
		p_yellow_linewidth1.setStyle(Paint.Style.STROKE);
		
		Paint p_yellow_linewidth1_fill = new Paint();
		p_yellow_linewidth1_fill.setColor(0xffffff00);
		p_yellow_linewidth1_fill.setStyle(Paint.Style.FILL_AND_STROKE);
		
		Paint p_purple_linewidth1 = new Paint();
		p_purple_linewidth1.setColor(0xff9900ff);
		p_purple_linewidth1.setStyle(Paint.Style.FILL_AND_STROKE);
		
		Paint p_red_linewidth2 = new Paint();
		p_red_linewidth2.setColor(0xffff0000);
		p_red_linewidth2.setStyle(Paint.Style.STROKE);
		
		Paint p_red_linewidth1 = new Paint();
		p_red_linewidth1.setColor(0xffff0000);
		p_red_linewidth1.setStyle(Paint.Style.STROKE);
		
		kLineIndexOuterRect = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kBoxY = kLineIndexOuterRect.top;
		int kBoxHeight = kLineIndexOuterRect.bottom-kLineIndexOuterRect.top;
		int kBoxWidth = kLineIndexOuterRect.right - kLineIndexOuterRect.left;
		
		// 前para1根K线没有BOLL值，显示区间向后移
		if (startKIndex < para1) {
			// With start 5 and 71 shown, the window becomes 20 to 91. Positions beyond the data
			// are skipped by the j < count check below.
			startKIndex = para1;
			endKIndex = startKIndex + showKNum;
		}
		
		int i9;
		int j;
		// Bands exist from bar 19, the first with 20 closes behind it; earlier entries stay 0.
		i=para1-1;
		for (i9 = i; i9 < count; i9++) {
			BOLL[i9] = getCloseToalData(i9,para1);
			float std = getSTD(i9,BOLL[i9],para1);
			float td = std * 2; 
			UB[i9] = BOLL[i9] + td;
			LB[i9] = BOLL[i9] - td;
			
			if(i9>=startKIndex && i9<endKIndex){
				if(UB[i9]>tempHigh){
					tempHigh = UB[i9];
				}
				if(LB[i9]<tempLow){
					tempLow = LB[i9];
				}
			}	
			
		}
		
		high = tempHigh;
		low = tempLow;
		long curMaxPrice = kLineViewModel.getMaxPrice();
		long curMinPrice = kLineViewModel.getMinPrice();
		// The scale is widened to the window's price range from kLineViewModel, so bars and bands
		// share one axis.
		if (tempHigh < curMaxPrice) {
			high = curMaxPrice;
		}
		if (tempLow > curMinPrice) {
			low = curMinPrice;
		}
		// Midpoint used for the middle axis label.
		middle = low + (high - low)/2;
		
		p=0;
		for (j = startKIndex; j < endKIndex; j++) {
			if (j < count) {
				// The tick x starts at 72 + (kLineRatio + 1) * p. The band points sit at 71 +
				// kLineRatio/2 past the same step, one pixel left of the tick centre.
				int BoxX1 = (kLineRatio + 1) * p + 71 + 1;
				BOLL_X = (kLineRatio + 1) * p + 71
						+ kLineRatio / 2;

				marketModel = kLineMarketModelList.get(j);

				float boxHighY = ProportionShaftY(
						marketModel.getMostPrice(), high, low, kBoxY,
						kBoxHeight);
				float boxLowY = ProportionShaftY(
						marketModel.getLowestPrice(), high, low, kBoxY,
						kBoxHeight);
				float boxOpenY = ProportionShaftY(
						marketModel.getOpeningPrice(), high, low, kBoxY,
						kBoxHeight);
				float boxCloseY = ProportionShaftY(
						marketModel.getNewPrice(), high, low, kBoxY,
						kBoxHeight);

				// Open at or below close. Equal prices draw a white cross: a high-low line plus a
				// full-width open tick. A rise draws red, with the open tick on the left half and
				// the close tick on the right.
				if (marketModel.getOpeningPrice() <= marketModel.getNewPrice()) {

					if (marketModel.getOpeningPrice() == marketModel.getNewPrice()) {
						
						// 画十字
						canvas.drawLine(kLineRatio / 2 + BoxX1, boxHighY,
								kLineRatio / 2 + BoxX1, boxLowY, p_white_linewidth1);// 线竖
						canvas
								.drawLine(BoxX1, boxOpenY, kLineRatio + BoxX1,
										boxOpenY, p_white_linewidth1);
					}
					else {
						canvas.drawLine(kLineRatio / 2 + BoxX1, boxHighY,
								kLineRatio / 2 + BoxX1, boxLowY, p_red_linewidth1);// 线竖
						canvas.drawLine(BoxX1, boxOpenY, kLineRatio / 2
								+ BoxX1, boxOpenY, p_red_linewidth1);
						
						canvas.drawLine(kLineRatio / 2 + BoxX1, boxCloseY, kLineRatio
								+ BoxX1, boxCloseY, p_red_linewidth1);//线横
					}
				}
				else {
					//线竖
					canvas.drawLine(kLineRatio / 2 + BoxX1, boxHighY,
							kLineRatio / 2 + BoxX1, boxLowY, p_green_linewidth1);
					// Falling bar: the same tick layout, drawn with p_green_linewidth1.
					canvas.drawLine(BoxX1, boxOpenY, kLineRatio / 2 + BoxX1,
						boxOpenY, p_green_linewidth1);
					
					canvas.drawLine(kLineRatio / 2 + BoxX1, boxCloseY, kLineRatio
							+ BoxX1, boxCloseY, p_green_linewidth1);
				}
				
				// The first window bar only records the band y positions. Each later bar draws
				// three segments from the previous bar centre to this one.
				if (j == startKIndex) {
					BOLL_Y_OLD = ProportionShaftY(BOLL[j], high, low, kBoxY,
							kBoxHeight);
					UB_Y_OLD = ProportionShaftY(UB[j], high, low, kBoxY,kBoxHeight);
					LB_Y_OLD = ProportionShaftY(LB[j], high, low, kBoxY,kBoxHeight);
				}
				else {
					BOLL_Y = ProportionShaftY(BOLL[j], high, low, kBoxY,kBoxHeight);
					UB_Y = ProportionShaftY(UB[j], high, low, kBoxY,kBoxHeight);
					LB_Y = ProportionShaftY(LB[j], high, low, kBoxY,kBoxHeight);
					
					// 线横
					canvas.drawLine(BOLL_X_OLD, BOLL_Y_OLD, BOLL_X, BOLL_Y, p_white_linewidth1);
					canvas.drawLine(BOLL_X_OLD, UB_Y_OLD, BOLL_X, UB_Y, p_yellow_linewidth1);
					canvas.drawLine(BOLL_X_OLD, LB_Y_OLD, BOLL_X, LB_Y, p_purple_linewidth1);
					
					BOLL_Y_OLD = BOLL_Y;
					UB_Y_OLD = UB_Y;
					LB_Y_OLD = LB_Y;
				}
				// Updated for every drawn bar, so the next segment starts at this bar's centre.
				BOLL_X_OLD = BOLL_X;
			}
			// p advances even for positions past the data, keeping x tied to the window position.
			p++;
		}
		
		
		p_white_linewidth1.setTextAlign(Paint.Align.RIGHT);
		p_white_linewidth1.setFlags(Paint.ANTI_ALIAS_FLAG);
		// setFlags replaces the whole flag set, so after these two calls only LINEAR_TEXT_FLAG is
		// set.
		p_white_linewidth1.setFlags(Paint.LINEAR_TEXT_FLAG);
		// Axis labels are right-aligned 58 pixels right of the outer frame's left. Their y values
		// come from index segments 1 and 2 and the bottom of segment 0.
		int x3=kLineView.getkLinePlaneModel().getkLineOuterRect().left+60-2;
		int x2=x3;
		int x1=x3;
		int y1=kLineView.getkLinePlaneModel().getkLineIndexSegments()[1].getStartY();
		int y2=kLineView.getkLinePlaneModel().getkLineIndexSegments()[2].getStartY();
		int y3=kLineView.getkLinePlaneModel().getkLineIndexSegments()[0].getStopY();
		// Scale values are cast to long and formatted by StockDataTool.formatFloat with "." and
		// two decimals.
		String max = StockDataTool.formatFloat((long)high, ".", 2);
		String half = StockDataTool.formatFloat((long)middle, ".", 2);
		String min = StockDataTool.formatFloat((long)low, ".", 2);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawText(max,x1, y1-paint.getFontMetrics().top, paint);
		canvas.drawText(half,x2, y2+paint.getFontMetrics().descent, paint);
		canvas.drawText(min,x3, y3+paint.getFontMetrics().bottom-3, paint);
		
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		// The legend shows the bands at the selected bar, which the constructor initially sets to
		// the last bar.
		int selectIndex=kLineView.getkLinePlaneModel().getkLineSelectedIndex();
		paint.setColor(Color.WHITE);
		canvas.drawText("BOLL:" + StockDataTool.formatFloat((long)BOLL[selectIndex], ".", 2) , iX1,iY1, paint);
		paint.setColor(Color.YELLOW);
		canvas.drawText("UB:" + StockDataTool.formatFloat((long)UB[selectIndex], ".", 2) , iX2,iY2, paint);
		paint.setColor(0xff9900ff);
		canvas.drawText("LB:" + StockDataTool.formatFloat((long)LB[selectIndex], ".", 2), iX3,iY3, paint);
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);
		return null;
	}

	/**
	 * 计算DDX_DDY
	 */
	public Object[] calculationDdxy(int type){
		// DDX (type 0) or DDY (any other type) in the indicator frame: a histogram of the main
		// series around a zero axis plus three line series. Returns null when the model or any of
		// the four arrays is missing or empty, or when the window range is empty.
		Rect klineIndexViewRectAreaDdx = kLineView
				.getkLinePlaneModel().getkLineIndexOuterRect();
		int kLineIndexDdxBoxY = klineIndexViewRectAreaDdx.top;
		int kLineIndexDdxBoxHeight = klineIndexViewRectAreaDdx.bottom
				- klineIndexViewRectAreaDdx.top;
		int kLineIndexDdxBoxWidth = klineIndexViewRectAreaDdx.right
				- klineIndexViewRectAreaDdx.left;

		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();
		Object[] kvmDdxyModels = null;
		if (kLineView.ddeModel == null) {
			return null;
		}
		float[] ddx = null;
		float[] ddx1 = null;
		float[] ddx2 = null;
		float[] ddx3 = null;
		if (type == 0) {
			ddx = kLineView.ddeModel.ddx;
			ddx1 = kLineView.ddeModel.ddx1;
			ddx2 = kLineView.ddeModel.ddx2;
			ddx3 = kLineView.ddeModel.ddx3;
		} else {
			ddx = kLineView.ddeModel.ddy;
			ddx1 = kLineView.ddeModel.ddy1;
			ddx2 = kLineView.ddeModel.ddy2;
			ddx3 = kLineView.ddeModel.ddy3;
		}
		if (ddx == null || ddx1 == null || ddx2 == null || ddx3 == null) {
			return null;
		}

		if (ddx.length <= 0 || ddx1.length <= 0 || ddx2.length <= 0
				|| ddx3.length <= 0) {
			return null;
		}
		// The field is updated to the frame used here.
		kLineIndexOuterRect = klineIndexViewRectAreaDdx;
		float maxDdx = Float.MIN_VALUE;
		float minDdx = Float.MAX_VALUE;

		// 根据时间对齐数据
		float[][] ddxs = timeAlignmentDdxy(kLineView.ddeModel, type);
		// Source arrays are re-indexed by bar date, so position j matches bar j, and bars without
		// data read 0.
		ddx = ddxs[0];
		ddx1 = ddxs[1];
		ddx2 = ddxs[2];
		ddx3 = ddxs[3];

		int j21;

		// The range spans all four series, over the window only.
		for (j21 = startKRectIndex; j21 < endKRectIndex; j21++) {

			if (maxDdx < ddx1[j21]) {
				maxDdx = ddx1[j21];
			}
			if (maxDdx < ddx2[j21]) {
				maxDdx = ddx2[j21];
			}
			if (maxDdx < ddx3[j21]) {
				maxDdx = ddx3[j21];
			}

			if (minDdx > ddx1[j21]) {
				minDdx = ddx1[j21];
			}
			if (minDdx > ddx2[j21]) {
				minDdx = ddx2[j21];
			}
			if (minDdx > ddx3[j21]) {
				minDdx = ddx3[j21];
			}

			if (ddx[j21] > maxDdx) {
				maxDdx = ddx[j21];
			}
			if (ddx[j21] < minDdx) {
				minDdx = ddx[j21];
			}
		}
		// The range is written back to the view's DDE model before the empty-range check, so it is
		// updated even when null is returned.
		kLineView.getDdeModel().maxDdx=maxDdx;
		kLineView.getDdeModel().minDdx=minDdx;
		float interval = maxDdx - minDdx;
		if (interval <= 0) {
			return null;
		}

		int kLineIndexDdxBoxX = 70;
		int i21;
		// y of value 0, computed as top + height * max / (max - min). Top 400, height 100, max 30
		// and min -10 give 400 + 75 = 475.
		int zeroZ = (int) (kLineIndexDdxBoxY + kLineIndexDdxBoxHeight
				* maxDdx / interval);
		int startDdx1X = 0;
		int startDdx1Y = 0;
		int startDdx2X = 0;
		int startDdx2Y = 0;
		int startDdx3X = 0;
		int startDdx3Y = 0;

		int endDdx1X = 0;
		int endDdx1Y = 0;
		int endDdx2X = 0;
		int endDdx2Y = 0;
		int endDdx3X = 0;
		int endDdx3Y = 0;

		Rect rectDdte = null; // DDX 柱
		Line lineDdx1 = null;
		Line lineDdx2 = null;
		Line lineDdx3 = null;

		Integer[] dataColor = new Integer[showKRectNum];
		Rect[] pDdxs = new Rect[showKRectNum]; // DDX 柱
		Line[] lineDdx1s = new Line[showKRectNum];
		Line[] lineDdx2s = new Line[showKRectNum];
		Line[] lineDdx3s = new Line[showKRectNum];

		int n = 0;
		int p = 0;
		kvmDdxyModels = new Object[9];
		for (i21 = startKRectIndex; i21 < endKRectIndex; i21++) {
			// Histogram x is 71 + 1, the same grid as the line points at 70 + 2.
			int rectX = (kLineRatio + 1) * p + 71 + 1;
			// -- 柱线 ----------------------------------------

			int rectHeight = (int) (kLineIndexDdxBoxHeight * (ddx[i21] / interval));
			// Height is |height * value / range|, at least 1. Continuing the example, value 20
			// gives 50 pixels, so the bar spans 425 to 475, above the axis.
			rectHeight = Math.abs(rectHeight);
			if(rectHeight == 0)
				rectHeight = 1;
			
			rectDdte = new Rect(rectX, zeroZ - rectHeight, rectX + kLineRatio,
					zeroZ - rectHeight + rectHeight);
			// Negative bars keep their height but move to start at the axis: -8 gives 20 pixels,
			// spanning 475 to 495.
			if (ddx[i21] < 0) {
				rectDdte.offsetTo(rectDdte.left, zeroZ);
			}
			pDdxs[n] = rectDdte;
			// Red for zero and above, green below.
			if (ddx[i21] < 0) {
				dataColor[n] = Color.GREEN;
				
			} else {
				dataColor[n] = Color.RED;
			}
			// ------------------------------------------------------------

			// -- ddx 1 --------------------------------------
			if (i21 == startKRectIndex) {
				// The first bar's segment starts at its own value; each later segment starts where
				// the previous one ended.
				startDdx1X = (kLineRatio + 1) * p + kLineIndexDdxBoxX + 2;
				startDdx1Y = (int) (zeroZ - kLineIndexDdxBoxHeight * (ddx1[i21] / interval));
				startDdx2X = (kLineRatio + 1) * p + kLineIndexDdxBoxX + 2;
				startDdx2Y = (int) (zeroZ - kLineIndexDdxBoxHeight * (ddx2[i21] / interval));
				startDdx3X = (kLineRatio + 1) * p + kLineIndexDdxBoxX + 2;
				startDdx3Y = (int) (zeroZ - kLineIndexDdxBoxHeight * (ddx3[i21] / interval));
			} else {
				startDdx1X = endDdx1X;
				startDdx1Y = endDdx1Y;
				startDdx2X = endDdx2X;
				startDdx2Y = endDdx2Y;
				startDdx3X = endDdx3X;
				startDdx3Y = endDdx3Y;
			}

			// Each segment runs from bar p to the x of p + 1, at the next bar's value. The final
			// bar reuses its own value, so the last segment is flat and reaches one step past the
			// window.
			endDdx1X = (kLineRatio + 1) * (p + 1) + kLineIndexDdxBoxX + 2;
			if (i21 == endKRectIndex - 1) {

				endDdx1Y = (int) (zeroZ - ddx1[i21] / interval
						* kLineIndexDdxBoxHeight);
			} else {
				endDdx1Y = (int) (zeroZ - ddx1[i21 + 1] / interval
						* kLineIndexDdxBoxHeight);

			}
			lineDdx1 = new Line(startDdx1X, startDdx1Y, endDdx1X,
					endDdx1Y);
			// -- ddx 2 -------------------------------------------------------
			endDdx2X = (kLineRatio + 1) * (p + 1) + kLineIndexDdxBoxX + 2;
			if (i21 == endKRectIndex - 1) {
				endDdx2Y = (int) (zeroZ - ddx2[i21] / interval
						* kLineIndexDdxBoxHeight);
			} else {
				endDdx2Y = (int) (zeroZ - ddx2[i21 + 1] / interval
						* kLineIndexDdxBoxHeight);
			}
			lineDdx2 = new Line(startDdx2X, startDdx2Y, endDdx2X,
					endDdx2Y);
			// -- ddx 3 -------------------------------------------------------

			endDdx3X = (kLineRatio + 1) * (p + 1) + kLineIndexDdxBoxX + 2;
			if (i21 == endKRectIndex - 1) {
				endDdx3Y = (int) (zeroZ - ddx3[i21] / interval
						* kLineIndexDdxBoxHeight);
			} else {
				endDdx3Y = (int) (zeroZ - ddx3[i21 + 1] / interval
						* kLineIndexDdxBoxHeight);
			}
			lineDdx3 = new Line(startDdx3X, startDdx3Y, endDdx3X,
					endDdx3Y);
			lineDdx1s[n] = lineDdx1;
			lineDdx2s[n] = lineDdx2;
			lineDdx3s[n] = lineDdx3;
			p++;
			n++;
		}
		// Pack layout: 0 histogram rects, 1 colours, 2-4 line arrays, 5-8 aligned arrays.
		kvmDdxyModels[0] = pDdxs;
		kvmDdxyModels[1] = dataColor;
		kvmDdxyModels[2] = lineDdx1s;
		kvmDdxyModels[3] = lineDdx2s;
		kvmDdxyModels[4] = lineDdx3s;
		kvmDdxyModels[5] = ddx;
		kvmDdxyModels[6] = ddx1;
		kvmDdxyModels[7] = ddx2;
		kvmDdxyModels[8] = ddx3;
		return kvmDdxyModels;
	}


	/**
	 * 计算DDZ
	 */
	public Object[] calculationDdz() {
		// DDZ as two line series in the indicator frame, with no histogram. The guards and the
		// zero-axis scaling follow calculationDdxy.
		Rect klineIndexViewRectAreaDdz = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
		int kLineIndexDdzBoxY = klineIndexViewRectAreaDdz.top;
		int kLineIndexDdzBoxHeight = klineIndexViewRectAreaDdz.bottom - klineIndexViewRectAreaDdz.top;
		int kLineIndexDdzBoxWidth = klineIndexViewRectAreaDdz.right - klineIndexViewRectAreaDdz.left;
		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

		Object[] kvmDdzModels = null;
		if (kLineView.ddeModel == null) {
			return null;
		}
		float[] ddz = kLineView.ddeModel.ddz;
		float[] ddz1 = kLineView.ddeModel.ddz1;

		if (ddz == null || ddz1 == null) {
			return null;
		}

		if (ddz.length <= 0 || ddz1.length <= 0) {
			return null;
		}
		float maxDdx = Float.MIN_VALUE;
		float minDdx = Float.MAX_VALUE;
		kLineIndexOuterRect = klineIndexViewRectAreaDdz;

		// 根据时间对齐数据
		float[][] ddzs = timeAlignmentDdz(kLineView.ddeModel);
		// Both arrays are replaced by date-aligned copies indexed by bar.
		ddz = ddzs[0];
		ddz1 = ddzs[1];

		int j;

		for (j = startKRectIndex; j < endKRectIndex; j++) {

			if (maxDdx < ddz[j]) {
				maxDdx = ddz[j];
			}
			if (maxDdx < ddz1[j]) {
				maxDdx = ddz1[j];
			}
			if (minDdx > ddz[j]) {
				minDdx = ddz[j];
			}
			if (minDdx > ddz1[j]) {
				minDdx = ddz1[j];
			}
		}
		// The range is written back before the empty-range check.
		kLineView.getDdeModel().maxDdz=maxDdx;
		kLineView.getDdeModel().minDdz=minDdx;
		float interval = maxDdx - minDdx;
		if (interval <= 0) {
			return null;
		}

		int kLineIndexDdxBoxX = 70;
		int i1;
		// Zero-axis y, as in calculationDdxy; both lines are measured from it.
		int zeroZ = (int) (kLineIndexDdzBoxY + kLineIndexDdzBoxHeight* maxDdx / interval);
		int startDdx1X = 0;
		int startDdx1Y = 0;
		int startDdx2X = 0;
		int startDdx2Y = 0;

		int endDdx1X = 0;
		int endDdx1Y = 0;
		int endDdx2X = 0;
		int endDdx2Y = 0;

		Line lineDdx;
		Line lineDdx1;

		Line[] lineDdxs = new Line[showKRectNum];
		Line[] lineDdx1s = new Line[showKRectNum];

		int n = 0;
		int p = 0;
		kvmDdzModels = new Object[4];

		for (i1 = startKRectIndex; i1 < endKRectIndex; i1++) {
			if (i1 == startKRectIndex) {
				startDdx1X = (kLineRatio + 1) * p + kLineIndexDdxBoxX + 2;
				startDdx1Y = (int) (zeroZ - kLineIndexDdzBoxHeight * (ddz[i1] / interval));
				startDdx2X = (kLineRatio + 1) * p + kLineIndexDdxBoxX + 2;
				startDdx2Y = (int) (zeroZ - kLineIndexDdzBoxHeight * (ddz1[i1] / interval));
			} else {
				startDdx1X = endDdx1X;
				startDdx1Y = endDdx1Y;
				startDdx2X = endDdx2X;
				startDdx2Y = endDdx2Y;
			}

			// Each segment ends at the next bar's value; the last bar repeats its own value.
			endDdx1X = (kLineRatio + 1) * (p + 1) + kLineIndexDdxBoxX + 2;
			if (i1 == endKRectIndex - 1) {

				endDdx1Y = (int) (zeroZ - ddz[i1] / interval* kLineIndexDdzBoxHeight);
			} else {
				endDdx1Y = (int) (zeroZ - ddz[i1 + 1]/ interval* kLineIndexDdzBoxHeight);

			}
			lineDdx = new Line(startDdx1X,startDdx1Y, endDdx1X, endDdx1Y);
			// -- ddz 1 -------------------------------------------------------

			endDdx2X = (kLineRatio + 1) * (p + 1) + kLineIndexDdxBoxX + 2;
			if (i1 == endKRectIndex - 1) {
				endDdx2Y = (int) (zeroZ - ddz1[i1] / interval* kLineIndexDdzBoxHeight);
			} else {
				endDdx2Y = (int) (zeroZ - ddz1[i1 + 1] / interval* kLineIndexDdzBoxHeight);
			}
			lineDdx1 = new Line(startDdx2X,startDdx2Y, endDdx2X, endDdx2Y);
			lineDdxs[n] = lineDdx;
			lineDdx1s[n] = lineDdx1;
			p++;
			n++;
		}
		// Pack layout: 0-1 line arrays, 2-3 aligned arrays.
		kvmDdzModels[0] = lineDdxs;
		kvmDdzModels[1] = lineDdx1s;
		kvmDdzModels[2] = ddz;
		kvmDdzModels[3] = ddz1;
		return kvmDdzModels;
	}

	/**
	 * 计算BigOrderEnergy
	 */
	public Object[] calculationBigOrderEnergy(){
			// Order-energy data from hisBigOrderModel. The main series becomes vertical lines from
			// the zero axis, and three more series become connected lines. Returns null when the
			// model or any array is missing or empty, or when the window range is empty.
			Rect klineIndexViewRectArea_big_orderEnergy = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
			int kLineIndexBig_orderEnergy_BoxY = klineIndexViewRectArea_big_orderEnergy.top;
			int kLineIndexBig_orderEnergy_BoxHeight = klineIndexViewRectArea_big_orderEnergy.bottom - klineIndexViewRectArea_big_orderEnergy.top;
			int kLineIndexBig_orderEnergy_BoxWidth = klineIndexViewRectArea_big_orderEnergy.right
					- klineIndexViewRectArea_big_orderEnergy.left;

			int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
			int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
			int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

			Object[] kvm_big_orderEnergyModels = null;
			if (kLineView.hisBigOrderModel==null) {
				return null;
			}
			float[] big_orderEnergy = kLineView.hisBigOrderModel.big_orderEnergy;
			float[] big_orderEnergy1 = kLineView.hisBigOrderModel.big_orderEnergy1;
			float[] big_orderEnergy2= kLineView.hisBigOrderModel.big_orderEnergy2;
			float[] big_orderEnergy3 = kLineView.hisBigOrderModel.big_orderEnergy3;
			
			if(big_orderEnergy==null || big_orderEnergy1==null|| big_orderEnergy2==null|| big_orderEnergy3==null){
				return null;
			}
			
			if (big_orderEnergy.length <= 0 || big_orderEnergy1.length <= 0
					|| big_orderEnergy2.length <= 0 || big_orderEnergy3.length <= 0) {
				return null;
			}

			float maxValue = Float.MIN_VALUE;
			float minValue = Float.MAX_VALUE;
			kLineIndexOuterRect = klineIndexViewRectArea_big_orderEnergy;

			// 根据时间对齐数据
			float[][] data = timeAlignmentBigOrderEnergy(kLineView.hisBigOrderModel);
			// All four arrays are replaced by date-aligned copies indexed by bar.
			big_orderEnergy = data[0];
			big_orderEnergy1 = data[1];
			big_orderEnergy2 = data[2];
			big_orderEnergy3 = data[3];
			
			int j;
			for (j = startKRectIndex; j < endKRectIndex; j++) {

				if (maxValue < big_orderEnergy1[j]) {
					maxValue = big_orderEnergy1[j];
				}
				if (maxValue < big_orderEnergy2[j]) {
					maxValue = big_orderEnergy2[j];
				}
				if (maxValue < big_orderEnergy3[j]) {
					maxValue = big_orderEnergy3[j];
				}

				if (minValue > big_orderEnergy1[j]) {
					minValue = big_orderEnergy1[j];
				}
				if (minValue > big_orderEnergy2[j]) {
					minValue = big_orderEnergy2[j];
				}
				if (minValue > big_orderEnergy3[j]) {
					minValue = big_orderEnergy3[j];
				}

				if (big_orderEnergy[j] > maxValue) {
					maxValue = big_orderEnergy[j];
				}
				if (big_orderEnergy[j] < minValue) {
					minValue = big_orderEnergy[j];
				}
			}
			// The range is stored on the model before the empty-range check.
			kLineView.getHisBigOrderModel().maxBig_orderEnergy= maxValue;
			kLineView.getHisBigOrderModel().minBig_orderEnergy = minValue;
			
			float interval = maxValue - minValue;
			if (interval <= 0) {
				return null;
			}

			int kLineIndexBig_orderEnergy_BoxX = 70;
			int i;

			// y of value 0, as in calculationDdxy.
			int zeroZ = (int) (kLineIndexBig_orderEnergy_BoxY
					+ kLineIndexBig_orderEnergy_BoxHeight * maxValue / interval);

			int start_big_orderEnergyX = 0;
			int start_big_orderEnergyY = 0;
			int big_orderEnergy1StartX = 0;
			int big_orderEnergy1StartY = 0;
			int big_orderEnergy2StartX = 0;
			int big_orderEnergy2StartY = 0;
			int big_orderEnergy3StartX = 0;
			int big_orderEnergy3StartY = 0;

			int end_big_orderEnergyX = 0;
			int end_big_orderEnergyY = 0;
			int big_orderEnergy1EndX = 0;
			int big_orderEnergy1EndY = 0;
			int big_orderEnergy2EndX = 0;
			int big_orderEnergy2EndY = 0;
			int big_orderEnergy3EndX = 0;
			int big_orderEnergy3EndY = 0;
			Line linebig_orderEnergy;

			Line linebig_orderEnergy1;
			Line linebig_orderEnergy2;
			Line linebig_orderEnergy3;

			Integer[] dataColor = new Integer[showKRectNum];
			Line[] line_big_orderEnergys = new Line[showKRectNum];
			Line[] linebig_orderEnergy1s = new Line[showKRectNum];
			Line[] linebig_orderEnergy2s = new Line[showKRectNum];
			Line[] linebig_orderEnergy3s = new Line[showKRectNum];

			int n = 0;
			int p = 0;
			kvm_big_orderEnergyModels = new Object[9];

			for (i = startKRectIndex; i < endKRectIndex; i++) {

				if (i == startKRectIndex) {
					big_orderEnergy1StartX = (kLineRatio + 1) * p
							+ kLineIndexBig_orderEnergy_BoxX + 2;
					big_orderEnergy1StartY = (int) (zeroZ - kLineIndexBig_orderEnergy_BoxHeight
							* (big_orderEnergy1[i] / interval));
					
					big_orderEnergy2StartX = (kLineRatio + 1) * p
							+ kLineIndexBig_orderEnergy_BoxX + 2;
					big_orderEnergy2StartY = (int) (zeroZ - kLineIndexBig_orderEnergy_BoxHeight
							* (big_orderEnergy2[i] / interval));
					
					big_orderEnergy3StartX = (kLineRatio + 1) * p
							+ kLineIndexBig_orderEnergy_BoxX + 2;
					big_orderEnergy3StartY = (int) (zeroZ - kLineIndexBig_orderEnergy_BoxHeight
							* (big_orderEnergy3[i] / interval));
				}
				else {
					big_orderEnergy1StartX = big_orderEnergy1EndX;
					big_orderEnergy1StartY = big_orderEnergy1EndY;

					big_orderEnergy2StartX = big_orderEnergy2EndX;
					big_orderEnergy2StartY = big_orderEnergy2EndY;

					big_orderEnergy3StartX = big_orderEnergy3EndX;
					big_orderEnergy3StartY = big_orderEnergy3EndY;
				}

				//柱状：从零轴画到数值处的竖线
				end_big_orderEnergyX = (kLineRatio + 1) * p
						+ kLineIndexBig_orderEnergy_BoxX + 2;
				start_big_orderEnergyX = end_big_orderEnergyX;
				start_big_orderEnergyY = zeroZ;
				end_big_orderEnergyY = (int) (zeroZ - kLineIndexBig_orderEnergy_BoxHeight
						* (big_orderEnergy[i] / interval));
				// Red for zero and above, green below, as in the DDX histogram.
				if (big_orderEnergy[i] < 0) {
					dataColor[n] = Color.GREEN;
				}
				else {
					dataColor[n] = Color.RED;
				}
				linebig_orderEnergy = new Line(start_big_orderEnergyX, start_big_orderEnergyY,
						end_big_orderEnergyX, end_big_orderEnergyY);

				//big_orderEnergy1
				big_orderEnergy1EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBig_orderEnergy_BoxX + 2;
				// The last bar repeats its own value, so the final segment is flat.
				if (i == endKRectIndex - 1) {
					big_orderEnergy1EndY = (int) (zeroZ - big_orderEnergy1[i] / interval
							* kLineIndexBig_orderEnergy_BoxHeight);
				}
				else {
					big_orderEnergy1EndY = (int) (zeroZ - big_orderEnergy1[i + 1]
							/ interval * kLineIndexBig_orderEnergy_BoxHeight);
				}
				linebig_orderEnergy1 = new Line(big_orderEnergy1StartX,
						big_orderEnergy1StartY, big_orderEnergy1EndX,
						big_orderEnergy1EndY);

				// big_orderEnergy2
				big_orderEnergy2EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBig_orderEnergy_BoxX + 2;
				if (i == endKRectIndex - 1) {
					big_orderEnergy2EndY = (int) (zeroZ - big_orderEnergy2[i] / interval
							* kLineIndexBig_orderEnergy_BoxHeight);
				}
				else {
					big_orderEnergy2EndY = (int) (zeroZ - big_orderEnergy2[i + 1]
							/ interval * kLineIndexBig_orderEnergy_BoxHeight);
				}
				linebig_orderEnergy2 = new Line(big_orderEnergy2StartX,
						big_orderEnergy2StartY, big_orderEnergy2EndX,
						big_orderEnergy2EndY);

				// big_orderEnergy3
				big_orderEnergy3EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBig_orderEnergy_BoxX + 2;
				if (i == endKRectIndex - 1) {
					big_orderEnergy3EndY = (int) (zeroZ - big_orderEnergy3[i] / interval
							* kLineIndexBig_orderEnergy_BoxHeight);
				}
				else {
					big_orderEnergy3EndY = (int) (zeroZ - big_orderEnergy3[i + 1]
							/ interval * kLineIndexBig_orderEnergy_BoxHeight);
				}
				linebig_orderEnergy3 = new Line(big_orderEnergy3StartX,
						big_orderEnergy3StartY, big_orderEnergy3EndX,
						big_orderEnergy3EndY);

				
				line_big_orderEnergys[n] = linebig_orderEnergy;
				linebig_orderEnergy1s[n] = linebig_orderEnergy1;
				linebig_orderEnergy2s[n] = linebig_orderEnergy2;
				linebig_orderEnergy3s[n] = linebig_orderEnergy3;

				p++;
				n++;
			}

			// Pack layout: 0 vertical lines, 1 colours, 2-4 line arrays, 5-8 aligned arrays.
			kvm_big_orderEnergyModels[0] = line_big_orderEnergys;
			kvm_big_orderEnergyModels[1] = dataColor;
			kvm_big_orderEnergyModels[2] = linebig_orderEnergy1s;
			kvm_big_orderEnergyModels[3] = linebig_orderEnergy2s;
			kvm_big_orderEnergyModels[4] = linebig_orderEnergy3s;

			kvm_big_orderEnergyModels[5] = big_orderEnergy;
			kvm_big_orderEnergyModels[6] = big_orderEnergy1;
			kvm_big_orderEnergyModels[7] = big_orderEnergy2;
			kvm_big_orderEnergyModels[8] = big_orderEnergy3;

			return kvm_big_orderEnergyModels;
		}

	
	/**
	 * 计算BigDiff
	 */
	public Object[] calculationBigDiff(){
		
		// A single line series of big_diff in long arithmetic. Returns null when the model or
		// big_diff is missing, or when the window range is empty.
		Rect klineIndexViewRectAreaBig = kLineView
				.getkLinePlaneModel().getkLineIndexOuterRect();
		int kLineIndexBig_diffBoxY = klineIndexViewRectAreaBig.top;
		int kLineIndexBig_diffBoxHeight = klineIndexViewRectAreaBig.bottom
				- klineIndexViewRectAreaBig.top;
		
		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

		Object[] kvm_big_diffModels = null;
		if (kLineView.hisBigOrderModel==null) {
			return null;
		}
		long[] big_diff = kLineView.hisBigOrderModel.big_diff;
		
		
		if(kLineView.hisBigOrderModel.big_diff==null){
			return null;
		}
		
		long maxValue = Long.MIN_VALUE;
		long minValue = Long.MAX_VALUE;
		kLineIndexOuterRect = klineIndexViewRectAreaBig;

		// 根据时间对齐数据
		big_diff = timeAlignmentBigDiff(kLineView.hisBigOrderModel);
		
		int j;
		// Range over the window of the aligned series.
		for (j = startKRectIndex; j < endKRectIndex; j++) {

			if (big_diff[j] > maxValue) {
				maxValue = big_diff[j];
			}
			if (big_diff[j] < minValue) {
				minValue = big_diff[j];
			}
		}
		
		long interval = maxValue - minValue;
		if (interval <= 0) {
			return null;
		}
		
		// Here the range is stored only after the empty-range check, so an empty range leaves the
		// previous values on the model.
		kLineView.getHisBigOrderModel().maxBig_diff= maxValue;
		kLineView.getHisBigOrderModel().minBig_diff = minValue;
		
		int kLineIndexBig_diffBoxX = 70;
		int i;

		// Computed in long as top + height * max / range, truncated.
		int zeroZ = (int) (kLineIndexBig_diffBoxY
				+ kLineIndexBig_diffBoxHeight * maxValue / interval);

		int startBig_diffX = 0;
		int startBig_diffY = 0;

		int endBig_diffX = 0;
		int endBig_diffY = 0;
		Line lineBig_diff;

		Line[] lineBig_diffs = new Line[showKRectNum];

		int n = 0;
		int p = 0;
		kvm_big_diffModels = new Object[2];
		
		for (i = startKRectIndex; i < endKRectIndex; i++) {

			if (i == startKRectIndex) {
				startBig_diffX = (kLineRatio + 1) * p
						+ kLineIndexBig_diffBoxX + 2;
				// height * value is multiplied in long before dividing by the range, so only the
				// final step truncates.
				startBig_diffY = (int) (zeroZ - kLineIndexBig_diffBoxHeight
						* big_diff[i] / interval);
			}
			else {
				startBig_diffX = endBig_diffX;
				startBig_diffY = endBig_diffY;
			}

			endBig_diffX = (kLineRatio + 1) * (p + 1)
					+ kLineIndexBig_diffBoxX + 2;
			
			// Uses the next bar's value, or the bar's own value on the last step.
			endBig_diffY = (int) (zeroZ - kLineIndexBig_diffBoxHeight
					* big_diff[i == endKRectIndex - 1 ? i : i + 1]
					/ interval);

			lineBig_diff = new Line(startBig_diffX,
					startBig_diffY, endBig_diffX, endBig_diffY);

			lineBig_diffs[n] = lineBig_diff;

			p++;
			n++;
		}

		// Pack layout: 0 line array, 1 aligned values.
		kvm_big_diffModels[0] = lineBig_diffs;
		kvm_big_diffModels[1] = big_diff;

		return kvm_big_diffModels;
	}
	
	/**
	 * 计算大单买入或卖出
	 */
	public Object[] calculationBigBuyOrSell(int type){
		
		// The buy series (any type but 1) or the sell series (type 1) as one line. The array read
		// from the model here is replaced by the aligned one before use.
		Rect klineIndexViewRectAreaBig = kLineView
				.getkLinePlaneModel().getkLineIndexOuterRect();
		int kLineIndexBig_buyOrSellBoxY = klineIndexViewRectAreaBig.top;
		int kLineIndexBig_buyOrSellBoxHeight = klineIndexViewRectAreaBig.bottom
				- klineIndexViewRectAreaBig.top;
		
		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

		Object[] kvm_big_buyOrSellModels = null;
		if (kLineView.hisBigOrderModel==null) {
			return null;
		}
		float[] big_buyOrSell = kLineView.hisBigOrderModel.big_buy;
		
		
		if(kLineView.hisBigOrderModel.big_diff==null){
			return null;
		}
		
		float maxValue = Float.MIN_VALUE;
		float minValue = Float.MAX_VALUE;
		kLineIndexOuterRect = klineIndexViewRectAreaBig;

		// 根据时间对齐数据
		big_buyOrSell = timeAlignmentBigBuyOrSell(kLineView.hisBigOrderModel,type);
		
		int j;
		for (j = startKRectIndex; j < endKRectIndex; j++) {

			if (big_buyOrSell[j] > maxValue) {
				maxValue = big_buyOrSell[j];
			}
			if (big_buyOrSell[j] < minValue) {
				minValue = big_buyOrSell[j];
			}
		}
		
		// The range goes to the sell fields for type 1 and to the buy fields otherwise, before the
		// empty-range check.
		if(type==1){
			kLineView.getHisBigOrderModel().maxBig_sell= maxValue;
			kLineView.getHisBigOrderModel().minBig_sell = minValue;
		}else{
			kLineView.getHisBigOrderModel().maxBig_buy= maxValue;
			kLineView.getHisBigOrderModel().minBig_buy = minValue;
		}
		
		float interval = maxValue - minValue;
		if (interval <= 0) {
			return null;
		}
		
		int kLineIndexBigBoxX = 70;
		int i;

		int zeroZ = (int) (kLineIndexBig_buyOrSellBoxY
				+ kLineIndexBig_buyOrSellBoxHeight * maxValue / interval);

		int startBig_buyOrSellX = 0;
		int startBig_buyOrSellY = 0;

		int endBig_buyOrSellX = 0;
		int endBig_buyOrSellY = 0;
		Line lineBig_buyOrSell;

		Line[] lineBig_diffs = new Line[showKRectNum];

		int n = 0;
		int p = 0;
		kvm_big_buyOrSellModels = new Object[2];
		
		for (i = startKRectIndex; i < endKRectIndex; i++) {

			if (i == startKRectIndex) {
				startBig_buyOrSellX = (kLineRatio + 1) * p
						+ kLineIndexBigBoxX + 2;
				// Float arithmetic, then truncated to int.
				startBig_buyOrSellY = (int) (zeroZ - kLineIndexBig_buyOrSellBoxHeight
						* big_buyOrSell[i] / interval);
			}
			else {
				startBig_buyOrSellX = endBig_buyOrSellX;
				startBig_buyOrSellY = endBig_buyOrSellY;
			}

			endBig_buyOrSellX = (kLineRatio + 1) * (p + 1)
					+ kLineIndexBigBoxX + 2;
			
			
			
			endBig_buyOrSellY = (int) (zeroZ - kLineIndexBig_buyOrSellBoxHeight
					* big_buyOrSell[i == endKRectIndex - 1 ? i : i + 1]
					/ interval);

			lineBig_buyOrSell = new Line(startBig_buyOrSellX,
					startBig_buyOrSellY, endBig_buyOrSellX, endBig_buyOrSellY);

			lineBig_diffs[n] = lineBig_buyOrSell;

			p++;
			n++;
		}

		// Pack layout: 0 line array, 1 aligned values.
		kvm_big_buyOrSellModels[0] = lineBig_diffs;
		kvm_big_buyOrSellModels[1] = big_buyOrSell;

		return kvm_big_buyOrSellModels;
	}
	
	/**
	 * 计算BigAccmulate
	 */
	public Object[] calculationBigAccu(){
			// Four accumulation series from hisBigOrderModel, all drawn as connected lines with
			// one range over all four. Returns null on a missing model, missing or empty arrays,
			// or an empty range.
			Rect klineIndexViewRectArea_biggest = kLineView.getkLinePlaneModel().getkLineIndexOuterRect();
			int kLineIndexBiggest_BoxY = klineIndexViewRectArea_biggest.top;
			int kLineIndexBiggest_BoxHeight = klineIndexViewRectArea_biggest.bottom - klineIndexViewRectArea_biggest.top;
			int kLineIndexBiggest_BoxWidth = klineIndexViewRectArea_biggest.right
					- klineIndexViewRectArea_biggest.left;

			int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
			int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
			int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

			Object[] kvm_biggestModels = null;
			if (kLineView.hisBigOrderModel==null) {
				return null;
			}
			float[] big_accu = kLineView.hisBigOrderModel.big_accu;
			float[] big_accu1 = kLineView.hisBigOrderModel.big_accu1;
			float[] big_accu2= kLineView.hisBigOrderModel.big_accu2;
			float[] big_accu3 = kLineView.hisBigOrderModel.big_accu3;
			
			if(big_accu==null || big_accu1==null|| big_accu2==null|| big_accu3==null){
				return null;
			}
			
			if (big_accu.length <= 0 || big_accu1.length <= 0
					|| big_accu2.length <= 0 || big_accu3.length <= 0) {
				return null;
			}

			float maxBiggest = Float.MIN_VALUE;
			float minBiggest = Float.MAX_VALUE;
			kLineIndexOuterRect = klineIndexViewRectArea_biggest;

			// 根据时间对齐数据
			float[][] data = timeAlignmentBigAccu(kLineView.hisBigOrderModel);
			big_accu = data[0];
			big_accu1 = data[1];
			big_accu2 = data[2];
			big_accu3 = data[3];
			
			int j;
			for (j = startKRectIndex; j < endKRectIndex; j++) {

				if (maxBiggest < big_accu1[j]) {
					maxBiggest = big_accu1[j];
				}
				if (maxBiggest < big_accu2[j]) {
					maxBiggest = big_accu2[j];
				}
				if (maxBiggest < big_accu3[j]) {
					maxBiggest = big_accu3[j];
				}

				if (minBiggest > big_accu1[j]) {
					minBiggest = big_accu1[j];
				}
				if (minBiggest > big_accu2[j]) {
					minBiggest = big_accu2[j];
				}
				if (minBiggest > big_accu3[j]) {
					minBiggest = big_accu3[j];
				}

				if (big_accu[j] > maxBiggest) {
					maxBiggest = big_accu[j];
				}
				if (big_accu[j] < minBiggest) {
					minBiggest = big_accu[j];
				}
			}
			// The range is stored on the model before the empty-range check.
			kLineView.getHisBigOrderModel().maxBig_accu= maxBiggest;
			kLineView.getHisBigOrderModel().minBig_accu = minBiggest;
			
			float interval = maxBiggest - minBiggest;
			if (interval <= 0) {
				return null;
			}

			int kLineIndexBiggest_BoxX = 70;
			int i;

			int zeroZ = (int) (kLineIndexBiggest_BoxY
					+ kLineIndexBiggest_BoxHeight * maxBiggest / interval);

			int start_biggestX = 0;
			int start_biggestY = 0;
			int biggest1StartX = 0;
			int biggest1StartY = 0;
			int biggest2StartX = 0;
			int biggest2StartY = 0;
			int biggest3StartX = 0;
			int biggest3StartY = 0;

			int end_biggestX = 0;
			int end_biggestY = 0;
			int biggest1EndX = 0;
			int biggest1EndY = 0;
			int biggest2EndX = 0;
			int biggest2EndY = 0;
			int biggest3EndX = 0;
			int biggest3EndY = 0;
			Line lineBiggest;
			Line lineBiggest1;
			Line lineBiggest2;
			Line lineBiggest3;

			Line[] line_biggests = new Line[showKRectNum];
			Line[] linebiggest1s = new Line[showKRectNum];
			Line[] linebiggest2s = new Line[showKRectNum];
			Line[] linebiggest3s = new Line[showKRectNum];

			int n = 0;
			int p = 0;
			kvm_biggestModels = new Object[7];

			for (i = startKRectIndex; i < endKRectIndex; i++) {

				if (i == startKRectIndex) {
					start_biggestX = (kLineRatio + 1) * p
							+ kLineIndexBiggest_BoxX + 2;
					start_biggestY = (int) (zeroZ - kLineIndexBiggest_BoxHeight
							* (big_accu[i] / interval));

					biggest1StartX = (kLineRatio + 1) * p
							+ kLineIndexBiggest_BoxX + 2;
					biggest1StartY = (int) (zeroZ - kLineIndexBiggest_BoxHeight
							* (big_accu1[i] / interval));
					
					biggest2StartX = (kLineRatio + 1) * p
							+ kLineIndexBiggest_BoxX + 2;
					biggest2StartY = (int) (zeroZ - kLineIndexBiggest_BoxHeight
							* (big_accu2[i] / interval));
					
					biggest3StartX = (kLineRatio + 1) * p
							+ kLineIndexBiggest_BoxX + 2;
					biggest3StartY = (int) (zeroZ - kLineIndexBiggest_BoxHeight
							* (big_accu3[i] / interval));
				}
				else {
					start_biggestX = end_biggestX;
					start_biggestY = end_biggestY;

					biggest1StartX = biggest1EndX;
					biggest1StartY = biggest1EndY;

					biggest2StartX = biggest2EndX;
					biggest2StartY = biggest2EndY;

					biggest3StartX = biggest3EndX;
					biggest3StartY = biggest3EndY;
				}

				end_biggestX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBiggest_BoxX + 2;
				// The main series applies the same next-value rule inline.
				end_biggestY = (int) (zeroZ - kLineIndexBiggest_BoxHeight
						* (big_accu[i == endKRectIndex - 1 ? i : i + 1]
								/ interval));
				lineBiggest = new Line(start_biggestX,
						start_biggestY, end_biggestX, end_biggestY);

				// biggest1
				biggest1EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBiggest_BoxX + 2;
				if (i == endKRectIndex - 1) {
					biggest1EndY = (int) (zeroZ - big_accu1[i] / interval
							* kLineIndexBiggest_BoxHeight);
				}
				else {
					biggest1EndY = (int) (zeroZ - big_accu1[i + 1]
							/ interval * kLineIndexBiggest_BoxHeight);
				}
				lineBiggest1 = new Line(biggest1StartX,
						biggest1StartY, biggest1EndX, biggest1EndY);

				// biggest2
				biggest2EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBiggest_BoxX + 2;
				if (i == endKRectIndex - 1) {
					biggest2EndY = (int) (zeroZ - big_accu2[i] / interval
							* kLineIndexBiggest_BoxHeight);
				}
				else {
					biggest2EndY = (int) (zeroZ - big_accu2[i + 1]
							/ interval * kLineIndexBiggest_BoxHeight);
				}
				lineBiggest2 = new Line(biggest2StartX,
						biggest2StartY, biggest2EndX, biggest2EndY);

				// biggest3
				biggest3EndX = (kLineRatio + 1) * (p + 1)
						+ kLineIndexBiggest_BoxX + 2;
				if (i == endKRectIndex - 1) {
					biggest3EndY = (int) (zeroZ - big_accu3[i] / interval
							* kLineIndexBiggest_BoxHeight);
				}
				else {
					biggest3EndY = (int) (zeroZ - big_accu3[i + 1]
							/ interval * kLineIndexBiggest_BoxHeight);
				}
				lineBiggest3 = new Line(biggest3StartX,
						biggest3StartY, biggest3EndX, biggest3EndY);

				
				line_biggests[n] = lineBiggest;
				linebiggest1s[n] = lineBiggest1;
				linebiggest2s[n] = lineBiggest2;
				linebiggest3s[n] = lineBiggest3;

				p++;
				n++;
			}

			// Pack layout: 0-3 line arrays, then only aligned series 1-3 at 4-6; the main series
			// values are not included.
			kvm_biggestModels[0] = line_biggests;
			kvm_biggestModels[1] = linebiggest1s;
			kvm_biggestModels[2] = linebiggest2s;
			kvm_biggestModels[3] = linebiggest3s;

			kvm_biggestModels[4] = big_accu1;
			kvm_biggestModels[5] = big_accu2;
			kvm_biggestModels[6] = big_accu3;

			return kvm_biggestModels;
		}
	
	
	/**
	 * 计算ZLXorSHXModel数据
	 */
	public Object[] calculationZLXorSHX(int type) {
		// One line series from zlxModel (any type but 1) or shxModel (type 1). Zero and negative
		// values count as missing: they are left out of the minimum, and their points reuse the
		// previous positive value.
		Rect klineIndexViewRectArea = kLineView
				.getkLinePlaneModel().getkLineIndexOuterRect();
		int klineIndexBoxY = klineIndexViewRectArea.top;
		int klineIndexBoxHeight = klineIndexViewRectArea.bottom
				- klineIndexViewRectArea.top;
		int klineIndexBoxWidth = klineIndexViewRectArea.right
				- klineIndexViewRectArea.left;

		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int endKRectIndex = kLineFrameOperationModel.getEndKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();

		Object[] kvmZLXorSHXModels = null;
		// zlxModel is required for both types; type 1 also needs shxModel.
		if (kLineView.zlxModel == null) {
			return null;
		}
		int[] data = kLineView.zlxModel.values;
		int maxValue = Integer.MIN_VALUE;
		int minValue = Integer.MAX_VALUE;

		if (type == 1) {
			if (kLineView.shxModel == null) {
				return null;
			}
			data = kLineView.shxModel.values;
		}

		if (data == null || data.length <= 0) {
			return null;
		}
		kLineIndexOuterRect = klineIndexViewRectArea;

		// 根据时间对齐数据
		if (type == 1) {
			data = timeAlignmentZLXorSHX(kLineView.shxModel);
		} else {
			data = timeAlignmentZLXorSHX(kLineView.zlxModel);
		}

		int j;
		for (j = startKRectIndex; j < endKRectIndex; j++) {

			if (maxValue < data[j]) {
				maxValue = data[j];
			}
			// Only positive values lower the minimum, so missing days do not drag the scale down
			// to 0.
			if (minValue > data[j] && data[j] > 0) {
				minValue = data[j];
			}
		}
		// The range is stored on zlxModel for both types, before the empty-range check.
		kLineView.getZlxModel().maxValue = maxValue;
		kLineView.getZlxModel().minValue = minValue;

		int interval = maxValue - minValue;
		if (interval <= 0) {
			return null;
		}

		int klineIndexBoxX = 70;
		int i;
		long zeroZ = klineIndexBoxY + klineIndexBoxHeight * maxValue
				/ (long) interval;

		kvmZLXorSHXModels = new Object[2];

		int startPositionX = 0;
		int startPositionY = 0;

		int endPositionX = 0;
		int endPositionY = 0;
		Line line;

		Line[] lines = new Line[showKRectNum];

		int n = 0;
		int p = 0;

		for (i = startKRectIndex; i < endKRectIndex; i++) {

			if (i == startKRectIndex) {
				startPositionX = (kLineRatio + 1) * p + klineIndexBoxX + 2;
				// These points go through ProportionShaftY with the height minus 5, not through
				// the zero-axis formula of the DDE methods.
				startPositionY = ProportionShaftY(data[i], maxValue, minValue,
						klineIndexBoxY, klineIndexBoxHeight - 5);
			} else {
				startPositionX = endPositionX;
				startPositionY = endPositionY;

			}

			endPositionX = (kLineRatio + 1) * (p + 1) + klineIndexBoxX + 2;

			// 无数据时沿用前一个非零值
			if (data[i] <= 0) {
				// A missing value takes the nearest earlier positive value, so the line stays
				// level over gaps instead of dropping.
				endPositionY = ProportionShaftY(getDataNotZeroByIndex(data, i),
						maxValue, minValue, klineIndexBoxY,
						klineIndexBoxHeight - 5);
			} else {
				endPositionY = ProportionShaftY(data[i], maxValue, minValue,
						klineIndexBoxY, klineIndexBoxHeight - 5);
			}
			line = new Line(startPositionX, startPositionY, endPositionX,
					endPositionY);

			lines[n] = line;

			p++;
			n++;
		}
		// Pack layout: 0 line array, 1 aligned values.
		kvmZLXorSHXModels[0] = lines;
		kvmZLXorSHXModels[1] = data;
		return kvmZLXorSHXModels;
	}
	
	
	/**
	 * 放大K线倍率
	 */
	public void amplificationRatio(){
		// Steps toward wider bars and stops at index 4; at the top the same width is simply
		// reapplied. Wider bars mean fewer fit, and the window is rebuilt to end at the newest
		// bar.
		kRectIndex++;
		kRectIndex = kRectIndex > 4 ? 4 :kRectIndex;
		setkLineRatio(kRectRatios[kRectIndex]);
		setkLineOperationModel(kLineFrameOperationModel);
	}
	
	/**
	 * 缩小K线倍率
	 */
	public void reductionRatio(){
		// Steps toward narrower bars. Going below 0 resets the index to 0 and leaves width and
		// window unchanged; otherwise the new width is applied and the window rebuilt.
		kRectIndex--;
		if(kRectIndex < 0){
			kRectIndex = 0;
		}else{
			setkLineRatio(kRectRatios[kRectIndex]);
			setkLineOperationModel(kLineFrameOperationModel);
		}
	}
	
	/**
	 * Weighted smoothing Y = (M*X + (N - M)*Y1)/N. With X 10, N 6, M 1 and Y1 4 this is (10 +
	 * 20)/6 = 5.
	 */
	private float SMA(float X,float N,float M,float Y1){
		float Y = (M*X+(N-M)*Y1)/(N);
		return Y;
	}
	
	
	/**
	 * Scans back from index - 1 and returns the first positive value. Index 0 is never read. If no
	 * positive value is found it returns the last value read, datas[1], or 0 when index is 1 or
	 * less. For [5, 0, 7, 0, 0] at index 4 it returns 7.
	 */
	private int getDataNotZeroByIndex(int[] datas, int index) {
		int data = 0;
		int i = index - 1;
		for (; i > 0; i--) {
			data = datas[i];
			if (data > 0) {
				break;
			}
		}
		return data;
	}

	/**
	 * Largest value from start up to, but not including, length, which is an end index rather than
	 * a count. A single series is scanned on its own; several series are scanned together, seeded
	 * from the first element of the first. Null or empty input gives 0.
	 */
	private float getMaxValue(float[][] fValues, int start, int length) {
		float maxValue = 0;
		if (fValues == null || fValues.length == 0) {
			return maxValue;
		}
		maxValue = -1000000000;
		
		float[] fv = fValues[0];
		int i ;
		if (fValues.length == 1) {
			maxValue = fv[start];
			i = start;
			for (; i < length; i++) {
				if (maxValue < fv[i]) {
					maxValue = fv[i];
				}
			}
		} else if (fValues.length >1) {
			maxValue = fValues[0][0];
			i = 0;
			for (; i < fValues.length; i++) {
				fv = fValues[i];
				int j = start;
				for (; j < length; j++) {
					if (maxValue < fv[j]) {
						maxValue = fv[j];
					}
				}
			}
		}
		return maxValue;
	}

	/**
	 * Counterpart of getMaxValue. With several series it is seeded from a fixed element of the
	 * first series.
	 */
	private float getMinValue(float[][] fValues, int start, int length) {
		float minValue = 0;
		if (fValues == null || fValues.length == 0) {
			return minValue;
		}
		minValue = 1000000000;

		float[] fv = fValues[0];
		int i ;
		if (fValues.length == 1) {
			minValue = fv[start];
			i = start;
			for (; i < length; i++) {
				if (minValue > fv[i]) {
					minValue = fv[i];
				}
			}
		} else if (fValues.length  > 1) {
			minValue = fValues[0][20];
			i = 0;
			for (; i < fValues.length; i++) {
				fv = fValues[i];
				int j = start;
				for (; j < length; j++) {
					if (minValue > fv[j]) {
						minValue = fv[j];
					}
				}
			}
		}
		return minValue;
	}
	
	/**
	 * Red above zero, white at zero, and 0xff52faff below, the same value set on
	 * p_green_linewidth1 in calculationBOLL.
	 */
	private int getMACDColor( int value)
	{
		int color;
		if (value > 0) {
			color =  Color.RED;
		} else if(value < 0){
			color = 0xff52faff;
		}
		else{
			color = Color.WHITE;
		}
		return color;
	}
	
	/**
	 * Mean close of the dataNum bars ending at date; date must be at least dataNum - 1. Closes 10,
	 * 12, 14 with dataNum 3 give 12.
	 */
	private float getCloseToalData(int date,int dataNum){
		float toal = 0;
		int i = date-dataNum+1;
		for(;i<=date;i++){
			toal += kLineMarketModelList.get(i).getNewPrice();
		}
		
		return toal/dataNum;
	}
	/**
	 * Population standard deviation of those closes around boll. For 10, 12, 14 around 12 it is
	 * sqrt(8/3), about 1.63.
	 */
	private float getSTD(int date,float boll,int dataNum){
		float total = 0;
		int i = date-dataNum+1;
		for(;i<=date;i++){
			float f = kLineMarketModelList.get(i).getNewPrice()-boll;
			total = total+(kLineMarketModelList.get(i).getNewPrice()-boll)*f;
		}
		return (float) Math.sqrt(total/dataNum);
	}
	
	/**
	 * Scales f, rounds to round decimals with half-even rounding, and returns the text. 2.5 with
	 * scale 1 and round 0 gives 2.
	 */
	private String trimRound2(float f, int round, double scale) {

		BigDecimal bigDecimal = new BigDecimal(f * scale).setScale(round,
				RoundingMode.HALF_EVEN);
		String s = String.valueOf(bigDecimal);

		return s;
	}

	/**
	 * Alignment pattern shared by every timeAlignment method. The output is as long as the larger
	 * of the source and the bar list, and each source entry lands at the index of the bar with the
	 * same date. Entries with no matching bar are dropped, bars with no entry stay 0, and a
	 * repeated date overwrites the earlier value. If the bars carry dates A, B, C and the source
	 * has b for B and c for C, the result is [0, b, c].
	 */
	public int[] timeAlignmentZLXorSHX(M_KLineZLXorSHXModel zlxOrshxModel) {
		M_KLineZLXorSHXModel.ZlxOrShx_data[] m_KLDatas = zlxOrshxModel.zlxOrShx_datas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		int[] data = new int[length];

		
		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = m_KLDatas[i].fdata;
		}

		return data;
	}
		

	/**
	 * Four parallel big_accu series aligned by the dates in hisBigOrder_datas. Each series must be
	 * at least as long as that array.
	 */
	public float[][] timeAlignmentBigAccu(
			M_KLineHisBigOrderModel hisBigOrderModel) {
		M_KLineHisBigOrderModel.HisBigOrder_data[] m_KLDatas = hisBigOrderModel.hisBigOrder_datas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		float[] data = new float[length];
		float[] data1 = new float[length];
		float[] data2 = new float[length];
		float[] data3 = new float[length];

		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = hisBigOrderModel.big_accu[i];
			data1[indexI] = hisBigOrderModel.big_accu1[i];
			data2[indexI] = hisBigOrderModel.big_accu2[i];
			data3[indexI] = hisBigOrderModel.big_accu3[i];
		}
		return new float[][] { data, data1, data2, data3 };
	}
	
	/**
	 * Type 1 takes big_sell; any other type takes big_buy.
	 */
	public float[] timeAlignmentBigBuyOrSell(
			M_KLineHisBigOrderModel hisBigOrderModel,int type) {
		M_KLineHisBigOrderModel.HisBigOrder_data[] m_KLDatas = hisBigOrderModel.hisBigOrder_datas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		float[] data = new float[length];
		
		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = type==1?hisBigOrderModel.big_sell[i]:hisBigOrderModel.big_buy[i];
		}
		return data;
	}
	
	/**
	 * big_diff aligned the same way, as long values.
	 */
	public long[] timeAlignmentBigDiff(
			M_KLineHisBigOrderModel hisBigOrderModel) {
		M_KLineHisBigOrderModel.HisBigOrder_data[] m_KLDatas = hisBigOrderModel.hisBigOrder_datas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		long[] data = new long[length];

		
		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = hisBigOrderModel.big_diff[i];
		}

		return data;
	}
	
	/**
	 * The four order-energy series aligned the same way.
	 */
	public float[][] timeAlignmentBigOrderEnergy(
			M_KLineHisBigOrderModel hisBigOrderModel) {
		M_KLineHisBigOrderModel.HisBigOrder_data[] m_KLDatas = hisBigOrderModel.hisBigOrder_datas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		float[] data = new float[length];
		float[] data1 = new float[length];
		float[] data2 = new float[length];
		float[] data3 = new float[length];

		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = hisBigOrderModel.big_orderEnergy[i];
			data1[indexI] = hisBigOrderModel.big_orderEnergy1[i];
			data2[indexI] = hisBigOrderModel.big_orderEnergy2[i];
			data3[indexI] = hisBigOrderModel.big_orderEnergy3[i];
		}
		return new float[][] { data, data1, data2, data3 };
	}
	
	/**
	 * DDZ时间对齐，返回 [2][]
	 */
	public float[][] timeAlignmentDdz(M_KLineDDEModel ddeModel) {
		// Both DDZ arrays aligned by the ddeDatas dates; returns two arrays.
		M_KLineDDEModel.DDE_data[] m_KLDatas = ddeModel.ddeDatas;

		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		float[] data1 = new float[length];

		length = (length > count) ? length : count;
		float[] data2 = new float[length];

		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data1[indexI] = ddeModel.ddz[i];
			data2[indexI] = ddeModel.ddz1[i];
		}
		return new float[][] { data1, data2 };
	}
	
	
	/**
	 * DDX_DDY时间对齐，返回 [4][]
	 */
	public float[][] timeAlignmentDdxy(M_KLineDDEModel ddeModel, int type) {
		// Type 0 takes the ddx arrays and any other type the ddy arrays; returns four aligned
		// arrays.
		M_KLineDDEModel.DDE_data[] m_KLDatas = ddeModel.ddeDatas;
		int length = m_KLDatas.length;
		int count = getCount();
		length = (length > count) ? length : count;
		float[] data = new float[length];
		float[] data1 = new float[length];
		float[] data2 = new float[length];
		float[] data3 = new float[length];

		
		int i = 0;
		for (; i < m_KLDatas.length; i++) {
			int lDate = m_KLDatas[i].date;
			int indexI = findIndexByDate(lDate);
			if (indexI == -1) {
				continue;
			}
			data[indexI] = type == 0 ? ddeModel.ddx[i] : ddeModel.ddy[i];
			data1[indexI] = type == 0 ? ddeModel.ddx1[i]
					: ddeModel.ddy1[i];
			data2[indexI] = type == 0 ? ddeModel.ddx2[i]
					: ddeModel.ddy2[i];
			data3[indexI] = type == 0 ? ddeModel.ddx3[i]
					: ddeModel.ddy3[i];
		}
		return new float[][] { data, data1, data2, data3 };
	}

	/**
	 * Linear search from index 0. Returns the first bar whose getDate equals lDate, or -1. A null
	 * list gives count 0 and therefore -1. Any exception while reading is printed and -1 is
	 * returned. Each alignment call thus makes up to source length times bar count comparisons.
	 */
	public int findIndexByDate(int lDate) {
		int i = 0;
		int indexI = -1;
		int count= getCount();
		try {
			for (; i < count; i++) {
				int kDate = kLineMarketModelList.get(i).getDate();
				if (lDate == kDate) {
					indexI = i;
					return indexI;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexI;
	}
}
