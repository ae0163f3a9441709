/*
 * Draws the candlestick chart panel of a market view onto an Android Canvas: frames, a dashed
 * grid, moving-average lines, candle bodies, price axis labels, a header with the latest averages,
 * and one selectable indicator panel underneath. rendererKLineView is the entry point and fixes
 * the drawing order. Each step gets a fresh Paint, reads layout geometry from the view's plane
 * model, and reads series data from KLineViewCalculator, whose packed Object arrays each draw
 * method unpacks by position. drawKLineInfo writes a new KLineInfo into the plane model that
 * drawVol later reads, so the header must be drawn before the indicator. The indicator is chosen
 * by the view's technical index, the user role and the clicked market item, and some branches
 * write a new index or a login rectangle back onto the view.
 */
package com.belvolor.stock.activity.market.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.model.MarketViewModel;
import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.model.KLinePlaneModel.KLineInfo;
import com.belvolor.stock.activity.market.model.KLineViewModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.model.calculator.KLineViewCalculator;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Each draw method unpacks calculator results by fixed array positions. Any change to the order of
 * elements returned by a KLineViewCalculator method must be mirrored in the matching method here.
 */
public class KLinePainter extends Painter {

	/**
	 * Target canvas, data source and view shared by all draw methods. Only the three-argument
	 * constructor sets them, and every draw method dereferences kLineView or the calculator, so an
	 * instance built with the empty constructor cannot render.
	 */
	private Canvas canvas;
	private KLineViewCalculator kLineViewCalculator;
	private KLineView kLineView;

	/**
	 * Leaves all three fields null; rendererKLineView on such an instance throws a
	 * NullPointerException at its first access to kLineView.
	 */
	public KLinePainter() {

	}

	public KLinePainter(Canvas canvas,
			KLineViewCalculator kLineViewCalculator, KLineView kLineView) {
		this.canvas = canvas;
		this.kLineViewCalculator = kLineViewCalculator;
		this.kLineView = kLineView;
	}

	/**
	 * 渲染K线图及技术指标
	 */
	public void rendererKLineView() {
		// 判断看浮动框是否存在
		if (kLineView.getkLineFloatingBoxView().getVisibility() == View.VISIBLE) {
			// Drawn first so that the frames, grid and candles painted afterwards sit on top of
			// the crosshair lines. The lines appear only while the floating box is visible.
			drawFloatingBoxVerticalLine(canvas, new Paint());
		}
		// Later calls paint over earlier ones, so this order sets the stacking: frames and grid at
		// the back, then the averages, candles over the averages, then the text.
		drawKLineRect(canvas, new Paint());
		drawKLineSegment(canvas, new Paint());
		drawMovingAverage(canvas, new Paint());
		drawKLinePillar(canvas, new Paint());
		drawLeftFivePrice(canvas, new Paint());
		// Must run before drawKLineIndex: it replaces the plane model's KLineInfo, which drawVol
		// reads for its VOL, M5 and M10 text.
		drawKLineInfo(canvas, new Paint());

		// A null or empty data list skips the indicator panel entirely. In that case loginInfoRect
		// is not cleared and keeps whatever the previous render left there.
		if(kLineView.getkLineDataList()!=null && kLineView.getkLineDataList().size()!=0){
			// Passes the view's current index, which an earlier render may have rewritten to 0 or
			// 15 in the default branch below.
			drawKLineIndex(kLineView.getTechnicalIndex());
		}
	}

	/**
	 * 绘制浮动框竖线
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawFloatingBoxVerticalLine(Canvas canvas, Paint paint) {
		// Draws the price-area and indicator-area vertical lines in one call with a white paint.
		paint.setColor(Color.WHITE);
		Painter.paintLines(new Line[] {
				kLineView.getkLinePlaneModel().getkLineVerticalLine(),
				kLineView.getkLinePlaneModel().getIndexVerticalLine() }, paint,
				canvas);
	}

	/**
	 * 画K线图下面用户选的指标。
	 * 
	 * @param technicalIndex
	 */
	protected void drawKLineIndex(int technicalIndex) {
		// Cleared on every indicator pass, so drawLogin, which sets it again, is the only path
		// that leaves a login rectangle on the view. Every other indicator leaves it null.
		kLineView.loginInfoRect = null;
		
		// Indices 0 to 5 are drawn for every user. Any other index falls to the default branch,
		// which is gated by the role string and the clicked market item.
		switch (technicalIndex) {
		case 0: // VOL
			drawVol(canvas, new Paint());
			break;
		case 1: // MACD
			drawMACD(canvas, new Paint());
			break;
		case 2: // RSI
			drawRSI(canvas, new Paint());
			break;
		case 3: // WR
			drawWR(canvas, new Paint());
			break;
		case 4: // KDJ
			drawKDJ(canvas, new Paint());
			break;
		case 5: // BOLL
			drawBOLL(canvas, new Paint());
			break;
		default:
			// Roles "2" and "3" can reach indices 6 to 15, but only for an item whose flag is not
			// 1 and only on the D1 cycle. A role other than "1", "2" or "3" draws nothing in the
			// indicator panel.
			if ("2".equals(BaseActivity.getUser_2().getRole())
					|| "3".equals(BaseActivity.getUser_2().getRole())) {
				// Flag 1 forces the panel back to VOL and stores index 0 on the view, so the next
				// render takes case 0 directly.
				if(MarketServiceImpl.getOnItemClickedMarketModel().getFlag()==1){
					kLineView.setTechnicalIndex(0);
					drawVol(canvas, new Paint());
				}else{
					// On any cycle other than D1, a tip is drawn in place of the indicator and the
					// view's index is set to 15.
					if(!KLineView.currentLineCycle.equals("D1")){
						kLineView.setTechnicalIndex(15);
						drawTips(canvas, new Paint(), "该指标仅适用于日线");
					}else {
						// Switches again on the same technicalIndex. Indices above 15 match
						// nothing here and leave the panel empty.
						switch (technicalIndex) {
						case 6: // DDX
							// 6 and 7 share drawDDXY, with type 0 or 1 choosing the DDX or DDY
							// title.
							drawDDXY(canvas, new Paint(), 0);
							break;
						case 7: // DDY
							drawDDXY(canvas, new Paint(), 1);
							break;
						case 8: // DDZ
							drawDDZ(canvas, new Paint());
							break;
						case 9:
							drawBigOrderEnergy(canvas, new Paint());
							break;
						case 10:
							drawBigDiff(canvas, new Paint());
							break;
						case 11:
							// 11 and 12 share one renderer, with 0 for the buy line and 1 for the
							// sell line. 14 and 15 likewise pick the two variants of drawZLXorSHX.
							drawBigBuyOrSell(canvas, new Paint(), 0);
							break;
						case 12:
							drawBigBuyOrSell(canvas, new Paint(), 1);
							break;
						case 13:
							drawBigAccu(canvas, new Paint());
							break;
						case 14:
							drawZLXorSHX(canvas, new Paint(), 0);
							break;
						case 15:
							drawZLXorSHX(canvas, new Paint(), 1);
							break;
							
						default:
							break;
						}
					}
				}
			} else if ("1".equals(BaseActivity.getUser_2().getRole())) {
				// Role "1" never reaches the indicators 6 to 15. The index is set to 15 and,
				// depending on the item flag, either a tip or the login panel is drawn instead.
				kLineView.setTechnicalIndex(15);
				if(MarketServiceImpl.getOnItemClickedMarketModel().getFlag()==1){
					drawTips(canvas, new Paint(), "该指标仅适用于个股分析");
				}else {
					drawLogin(canvas, new Paint());
				}
			} 
			break;
		}
	}

	/**
	 * 绘制K线图上方的标头。分为两部，月k线示意文字和日k线的M5，m10，m20
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawKLineInfo(Canvas canvas, Paint paint) {

		// 取得坐标
		Rect kLineOuterRect = kLineView.getkLinePlaneModel().getkLineOuterRect();
		int kLineCycleFlagX = kLineOuterRect.left;
		int m5StartX = kLineView.getkLinePlaneModel().getkLineLineSegments()[0]
				.getStartX();
		int m10StartX = kLineView.getkLinePlaneModel().getkLineLineSegments()[1]
				.getStartX();
		int m20StopX = kLineOuterRect.right;
		int m5M10M20StartY = kLineOuterRect.top - 3;

		// 判断数组越界异常
		KLineInfo kLineInfo = kLineView.getkLinePlaneModel().getkLineInfo();
		// With no bars the arrays below cannot be indexed, so the header is skipped and the
		// previous KLineInfo stays in the plane model.
		if (kLineViewCalculator.getCount() == 0)
			return;

		// The header always shows the newest bar, index count-1, not the bar selected by the
		// crosshair. For example, 120 bars give index 119 in every average and volume array.
		int countx = kLineViewCalculator.getCount()-1;
		// 增加信息
		long krm5 = kLineViewCalculator.getkLineViewModel5()
				.getNewPriceAvg5()[countx];
		long krm10 = kLineViewCalculator.getkLineViewModel10()
				.getNewPriceAvg10()[countx];
		long krm20 = kLineViewCalculator.getkLineViewModel20()
				.getNewPriceAvg20()[countx];
		long lm5 = kLineViewCalculator.getkLineViewModel5().getVolume5()[countx];
		long lm10 = kLineViewCalculator.getkLineViewModel10()
				.getVolume10()[countx];
		// The market list holds MarketModel objects. The newest bar's hand volume is turned into
		// display text here, while the averages stay raw longs inside the new KLineInfo.
		long currentVol=((MarketModel) kLineViewCalculator.getkLineMarketModelList().get(countx)).getInHand();
		
		String sCurrentVol=StockDataTool.volumeToString(currentVol);
		int lastRecevied=((MarketModel) kLineViewCalculator.getkLineMarketModelList().get(countx)).getLastReceived();
		
		// KLineInfo is an inner class of the plane model, so it is created through that model
		// instance. The result is stored back into the plane model, where drawVol reads it later
		// in the same render.
		KLineInfo newKLineInfo=kLineView.getkLinePlaneModel().new KLineInfo(sCurrentVol, lm5, lm10, krm5, krm10, krm20,lastRecevied);
		
		kLineView.getkLinePlaneModel().setkLineInfo(newKLineInfo);

		// Both labels are static on KLineView, so every view shares the same header prefix.
		String kLineCycleFlag = KLineView.kLineCycleLabel + KLineView.kLineRehabilitationLabel;
		long krm5Info = newKLineInfo.getM5();
		long krm10Info = newKLineInfo.getM10();
		long krm20Info = newKLineInfo.getM20();

		newKLineInfo.getLastRecevied();
		
		String realRealRM5 = StockDataTool.formatFloat(krm5Info, ".", 2);
		String realRealRM10 = StockDataTool.formatFloat(krm10Info, ".", 2);
		String realRealRM20 = StockDataTool.formatFloat(krm20Info, ".", 2);
		
		// Colours match drawMovingAverage: white M5, yellow M10, 0xFF9900FF M20. Left alignment at
		// segment 0's start, centring on segment 1's start and right alignment at the frame's
		// right edge spread the labels across the top border, all 3 px above it.
		paint.setColor(Color.WHITE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(kLineCycleFlag, kLineCycleFlagX, kLineOuterRect.top - 3, paint);
		canvas.drawText("M5:" + realRealRM5, m5StartX, m5M10M20StartY, paint);
		
		paint.setColor(Color.YELLOW);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("M10:" + realRealRM10, m10StartX, m5M10M20StartY, paint);
		paint.setColor(0xFF9900FF);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("M20:" + realRealRM20, m20StopX, m5M10M20StartY, paint);

	}

	/**
	 * 绘制K线图周围的轮廓右上方和右下方
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawKLineRect(Canvas canvas, Paint paint) {
		// One red 2 px stroke paint outlines both the price frame and the indicator frame.
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2.0F);

		// K线图
		paintRect(kLineView.getkLinePlaneModel().getkLineOuterRect(), paint,
				canvas);

		// 绘制技术指标图外框
		paintRect(kLineView.getkLinePlaneModel().getkLineIndexOuterRect(),
				paint, canvas);

	}

	/**
	 * 绘制k线图各种直线
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawKLineSegment(Canvas canvas, Paint paint) {
		// 绘制K线图网格
		paint.setColor(Color.RED);
		// Segment 0 is drawn solid and segment 1 is skipped. Every later segment is dashed with 1
		// px on and 4 px off at a phase of 1.
		paint.setStyle(Style.STROKE);
		Line[] klineLineSegments = kLineView.getkLinePlaneModel()
				.getkLineLineSegments();
		for (int i = 0, length = klineLineSegments.length; i < length; i++) {
			Line klineLineSegment = klineLineSegments[i];
			if (i == 0) {
				// reset clears any dash effect left on the shared paint, so colour and style must
				// be set again afterwards. In the second loop, this reset keeps the indicator
				// grid's segment 0 from inheriting the dash set for the price grid.
				paint.reset();
				paint.setColor(Color.RED);
				paint.setStyle(Style.STROKE);
				Painter.paintLine(klineLineSegment, paint, canvas);
			} else if (i == 1) {

			} else {
				// Each dashed segment becomes a two-point Path drawn with the DashPathEffect. The
				// effect stays on the paint for all following segments until the next reset.
				Path path = new Path();
				path.moveTo(klineLineSegment.getStartX(),
						klineLineSegment.getStartY());
				path.lineTo(klineLineSegment.getStopX(),
						klineLineSegment.getStopY());
				PathEffect effects = new DashPathEffect(new float[] {
						1.0F,
						4.0F }, 1);
				paint.setPathEffect(effects);
				Painter.paintLine(paint, canvas, path);
			}
		}

		// 绘制技术指标图网格
		Line[] kLineIndexSegments = kLineView.getkLinePlaneModel()
				.getkLineIndexSegments();
		// Same rules for the indicator grid: segment 0 solid, segment 1 skipped, the rest dashed.
		for (int i = 0, length = kLineIndexSegments.length; i < length; i++) {
			Line klineLineSegment = kLineIndexSegments[i];
			if (i == 0) {
				paint.reset();
				paint.setColor(Color.RED);
				paint.setStyle(Style.STROKE);
				Painter.paintLine(klineLineSegment, paint, canvas);
			} else if (i == 1) {

			} else {
				Path path = new Path();
				path.moveTo(klineLineSegment.getStartX(),
						klineLineSegment.getStartY());
				path.lineTo(klineLineSegment.getStopX(),
						klineLineSegment.getStopY());
				PathEffect effects = new DashPathEffect(new float[] {
						1.0F,
						4.0F }, 1);
				paint.setPathEffect(effects);
				Painter.paintLine(paint, canvas, path);
			}
		}
	}

	/**
	 * 绘制K线图柱状图
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawKLinePillar(Canvas canvas, Paint paint) {

		// calculationKLine returns three parallel arrays in positions 0 to 2: candle models, their
		// colours and their paint styles, one entry per candle.
		Object[] objArray = kLineViewCalculator.calculationKLine();

		KLineViewModel[] kLineViewModels = (KLineViewModel[]) objArray[0];
		Integer[] colors = (Integer[]) objArray[1];
		Style[] styles = (Style[]) objArray[2];

		Painter.paintKLine(paint, canvas, kLineViewModels, styles, colors);

	}

	/**
	 * 绘制移动平均线
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawMovingAverage(Canvas canvas, Paint paint) {
		
		
		// One list of line pieces per average, in the order MA5, MA10, MA20, each drawn in a
		// single colour.
		List<List<Line>> kvms = kLineViewCalculator.calculationMovingAverage();

		// MA5
		paint.setColor(Color.WHITE);
		Painter.paintLines(kvms.get(0), paint, canvas);
		// MA10
		paint.setColor(Color.YELLOW);
		Painter.paintLines(kvms.get(1), paint, canvas);
		// MA20
		paint.setColor(0xFF9900FF);
		Painter.paintLines(kvms.get(2), paint, canvas);
	}

	/**
	 * 绘制左边五格行情坐标（四等分）。
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawLeftFivePrice(Canvas canvas, Paint paint) {
		MarketViewModel kvm = kLineViewCalculator.getkLineViewModel();

		// Prices are truncated to int before the midpoints are taken, and integer division rounds
		// each midpoint down. With max 1234 and min 1000, the five labels come from 1234, 1175,
		// 1117, 1058 and 1000.
		int maxPrice = (int) kvm.getMaxPrice();
		int minPrice = (int) kvm.getMinPrice();

		int halfPrice = (maxPrice + minPrice) / 2;

		String quarterPrice1 = StockDataTool.formatFloat(maxPrice, ".", 2);
		String quarterPrice2 = StockDataTool.formatFloat((maxPrice + halfPrice) / 2,
				".", 2);
		String quarterPrice3 = StockDataTool.formatFloat(halfPrice, ".", 2);
		String quarterPrice4 = StockDataTool.formatFloat((halfPrice + minPrice) / 2,
				".", 2);
		String quarterPrice5 = StockDataTool.formatFloat(minPrice, ".", 2);

		// Every label is right-aligned on x = frame left + 58, so the price texts end at the same
		// column whatever their length.
		int x = kLineView.getkLinePlaneModel().getkLineOuterRect().left
				+ 60
				- 2;
		int x1 = x, x2 = x, x3 = x, x4 = x, x5 = x;

		Line[] klineLineSegments = kLineView.getkLinePlaneModel()
				.getkLineLineSegments();
		// Rows come from the grid: segment 0's start and stop y give the top and bottom, and
		// segments 2, 3 and 4 give the three inner rows. The grid must therefore have at least
		// five segments.
		int y1 = klineLineSegments[0].getStartY();
		int y2 = klineLineSegments[2].getStartY();
		int y3 = klineLineSegments[3].getStartY();
		int y4 = klineLineSegments[4].getStartY();
		int y5 = klineLineSegments[0].getStopY();

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.RIGHT);
		// setFlags replaces the whole flag set. Each switch between ANTI_ALIAS_FLAG and
		// LINEAR_TEXT_FLAG therefore turns the other flag off rather than combining them.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Subtracting the negative top metric moves the top label's baseline down, so the text
		// hangs below the top border. The bottom label is raised by the bottom metric to stay
		// above the bottom border. Each inner label has its baseline one descent below its grid
		// line.
		canvas.drawText(quarterPrice1, x1, y1
				- paint.getFontMetrics().top, paint);
		canvas.drawText(quarterPrice2, x2, y2
				+ paint.getFontMetrics().descent, paint);
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);

		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		canvas.drawText(quarterPrice3, x3, y3
				+ paint.getFontMetrics().descent, paint);
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);

		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		canvas.drawText(quarterPrice4, x4, y4
				+ paint.getFontMetrics().descent, paint);

			canvas.drawText(quarterPrice5, x5, y5
					- paint.getFontMetrics().bottom, paint);
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * 在技术指标区中间绘制提示文字。
	 * 
	 * @param canvas
	 * @param paint
	 * @param tip
	 */
	protected void drawTips(Canvas canvas, Paint paint, String tip) {
		// The tip is centred horizontally in the indicator view. Its baseline sits one descent
		// below the indicator grid's segment 2.
		int x = (kLineView.getkLinePlaneModel().getkLineIndexViewRect().left
				+ kLineView.getkLinePlaneModel().getkLineIndexViewRect().right) / 2;
		int y = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Bold 16 px is set on the fresh Paint passed in, so these settings do not reach other
		// draw methods.
		paint.setTextSize(16.0F);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(tip, x, y + paint.getFontMetrics().descent, paint);
	}

	/**
	 * 绘制用户登录。
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawLogin(Canvas canvas, Paint paint) {

		// The panel spans from the indicator grid's segment 0 x to the right edge of the indicator
		// view, over the view's full height. Its geometry is published on the view's tBox fields
		// for other code to read.
		int tBoxX = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
				.getStartX();
		int tBoxY = kLineView.getkLinePlaneModel().getkLineIndexViewRect().top;
		int tBoxW = kLineView.getkLinePlaneModel().getkLineIndexViewRect().right
				- tBoxX;
		int tBoxH = kLineView.getkLinePlaneModel().getkLineIndexViewRect().bottom
				- kLineView.getkLinePlaneModel().getkLineIndexViewRect().top;

		kLineView.tBoxX = tBoxX;
		kLineView.tBoxY = tBoxY;
		kLineView.tBoxW = tBoxW;
		kLineView.tBoxH = tBoxH;

		// The bordered rectangle is inset by one eighth on each side. The third and fourth values
		// are right and bottom coordinates, not sizes: for a box at x 100 with width 400, the
		// rectangle runs from x 150 to x 450.
		int loginRX = tBoxX + tBoxW / 8;
		int loginRY = tBoxY + tBoxH / 8;
		int loginRW = tBoxX + tBoxW * 7/8;
		int loginRH = tBoxY + tBoxH * 7 / 8;
		
		paint.setColor(Color.WHITE);
		Rect loginInfoRect = new Rect(loginRX, loginRY, loginRW, loginRH);
		// The rectangle stays on the view until the next drawKLineIndex pass clears it.
		kLineView.loginInfoRect = loginInfoRect;
		Painter.paintRect(loginInfoRect, paint, canvas);
		
		
		// A black vertical divider runs at the box's horizontal centre from one eighth to half of
		// its height. A horizontal one crosses the rectangle at half height, so the upper part of
		// the rectangle is split into two cells.
		int rectVerticalLineStartX = tBoxX + tBoxW / 2;
		int rectVerticalLineStartY = tBoxY + tBoxH / 8;
		int rectVerticalLineStopX = rectVerticalLineStartX;
		int rectVerticalLineStopY = tBoxY + tBoxH / 2;
		Line rectVerticalLine = new Line(rectVerticalLineStartX,
				rectVerticalLineStartY, rectVerticalLineStopX,
				rectVerticalLineStopY);
		paint.setColor(Color.BLACK);
		Painter.paintLine(rectVerticalLine, paint,
				canvas);

		int rectHorizontalLineStartX = loginInfoRect.left;
		int rectHorizontalLineStartY = tBoxY + tBoxH / 2;
		int rectHorizontalLineStopX = loginInfoRect.right;
		int rectHorizontalLineStopY = rectHorizontalLineStartY;
		Line rectHorizontalLine = new Line(rectHorizontalLineStartX,
				rectHorizontalLineStartY, rectHorizontalLineStopX,
				rectHorizontalLineStopY);
		Painter.paintLine(rectHorizontalLine, paint,
				canvas);
		
		
		
		// The two upper texts sit a quarter of the height down, one left-aligned at a quarter of
		// the width and one right-aligned at three quarters. Both hang below that y by the
		// negative top metric. The third text starts at three eighths of the width, five eighths
		// down.
		int loginX = tBoxX + tBoxW / 4;
		int loginY = tBoxY + tBoxH / 4;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("注册 ", loginX, loginY
				- paint.getFontMetrics().top, paint);

        
        int registrationX = tBoxX + tBoxW * 3/4;
		int registrationY = loginY;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("登录 ", registrationX, registrationY
				- paint.getFontMetrics().top, paint);

		// 了解Level-2指标
		int learnTheAboutX = tBoxX + tBoxW * 3/8;
		int learnTheAboutY = tBoxY + tBoxH * 5/8;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("了解Level-2指标", learnTheAboutX, learnTheAboutY
				- paint.getFontMetrics().top, paint);

		// Hiding the floating box also stops rendererKLineView from drawing the crosshair lines on
		// later passes until the box is shown again.
		kLineView.getkLineFloatingBoxView().setVisibility(View.GONE);
	}

	/**
	 * 绘制技术指标VOL
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawVol(Canvas canvas, Paint paint) {
		// The volume averages are drawn white then yellow before the bars, so the bars paint over
		// the average lines.
		List<List<Line>> movingAverage2s = kLineViewCalculator.calculationMovingAverage2();
		// VOL-MA5
		paint.setColor(Color.WHITE);
		Painter.paintLines(movingAverage2s.get(0), paint, canvas);
		// VOL-MA10
		paint.setColor(Color.YELLOW);
		Painter.paintLines(movingAverage2s.get(1), paint, canvas);

		// calculationVol returns parallel arrays of bar rectangles, colours and styles.
		Object[] kvms = kLineViewCalculator.calculationVol();
		Rect[] rs = (Rect[]) kvms[0];
		Integer[] cs = (Integer[]) kvms[1];
		Style[] ss = (Style[]) kvms[2];
		Painter.paintRects(rs, paint, canvas, cs, ss);

		paint.setColor(Color.YELLOW);

		MarketViewModel kvm = kLineViewCalculator.getkLineViewModel();
		// The axis carries only two values: the maximum volume at index segment 1 and half of it
		// at index segment 2. No label is drawn for the bottom.
		String sMaxVoumne = StockDataTool.volumeToString(kvm.getMaxVolume());
		String sMinVoumne = StockDataTool.volumeToString(
				kvm.getMaxVolume() / 2);

		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		float x1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float x2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartX();
		float x3 = kLineView.getkLinePlaneModel().getkLineIndexViewRect().right;
		float x4 = kLineView.getkLinePlaneModel().getkLineIndexViewRect().left;
		// The text row sits under the price frame. Its baseline is the frame bottom minus the
		// negative top metric, plus one descent at draw time.
		float y1 = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
				- paint.getFontMetrics().top;

		float y2 = y1;
		float y3 = y1;

		float y4 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartY();
		float y5 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();

		// This is the KLineInfo stored by drawKLineInfo in the same render, so it describes the
		// newest bar. Its M5 and M10 values are divided by 100 before formatting.
		KLineInfo kLineInfo = kLineView.getkLinePlaneModel().getkLineInfo();
		// VOL
		canvas.drawText("VOL:" + kLineInfo.getCurrentVol(), x1, y1
				+ paint.getFontMetrics().descent, paint);

		// VOL is left-aligned at the frame's left edge. M5 is right-aligned on index segment 1's
		// x, and M10 is right-aligned on the indicator view's right edge.
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.RIGHT);
		// M5
		canvas.drawText("M5:" + StockDataTool.formatFloat(kLineInfo.getMm5() / 100, ".", 2), x2, y2
				+ paint.getFontMetrics().descent, paint);

		paint.setColor(Color.YELLOW);
		// M10
		canvas.drawText("M10:" + StockDataTool.formatFloat(kLineInfo.getMm10() / 100, ".", 2), x3, y3
				+ paint.getFontMetrics().descent, paint);

		// Switching to LINEAR_TEXT_FLAG drops anti-aliasing for the two axis labels.
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);

		// 左框上方
		canvas.drawText(sMaxVoumne, x4, y4
				- paint.getFontMetrics().top, paint);
		// 绘制左框中间
		canvas.drawText(sMinVoumne, x4, y5
				+ paint.getFontMetrics().bottom
				- 3, paint);
	}

	/**
	 * 绘制技术指标MACD
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawMACD(Canvas canvas, Paint paint) {
		// Positions 0 and 1 are line sets drawn white and yellow. Position 2 holds bars coloured
		// from position 4, and position 3 a single white line. Positions 5 and 6 are the Integer
		// axis max and min, and 7 to 9 the per-bar values labelled DIF, DEA and MACD.
		Object[] kvms = kLineViewCalculator.calculationMACD();
		Line[] dss_two = (Line[]) kvms[0];
		Line[] dss_ten = (Line[]) kvms[1];
		Line[] dss = (Line[]) kvms[2];
		Line ds = (Line) kvms[3];
		Integer[] cs = (Integer[]) kvms[4];

		Integer[] three_DS = (Integer[]) kvms[7];
		Integer[] ten_DS = (Integer[]) kvms[8];
		Integer[] ds2 = (Integer[]) kvms[9];

		paint.setColor(Color.WHITE);
		Painter.paintLines(dss_two, paint, canvas);
		paint.setColor(Color.YELLOW);
		Painter.paintLines(dss_ten, paint, canvas);
		// The bar lines are drawn with the per-bar colour array cs.
		Painter.paintLines(dss, paint, canvas, cs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		Painter.paintLine(ds, paint, canvas);

		int dif_max = (Integer) kvms[5];
		int dif_min = (Integer) kvms[6];

		// Axis values are right-aligned at frame left + 58 with three decimals. The maximum hangs
		// below index segment 1. The minimum sits on a baseline offset by the bottom metric less 3
		// px from index segment 2.
		int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
				+ 60
				- 2;
		int x1 = x2;
		int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartY();
		int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();

		String dif_max_str = StockDataTool.formatFloat(dif_max, ".", 3);
		String dif_min_str = StockDataTool.formatFloat(dif_min, ".", 3);

		// The three values are spaced 100 px apart from the frame's left edge on the row under the
		// price frame.
		float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float a2 = a1
				+ 100.0F;
		float a3 = a2
				+ 100.0F;
		float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
				- paint.getFontMetrics().top;
		float ya2 = ya;
		float ya3 = ya;

		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// po is the crosshair-selected bar, so this text row follows the selection, unlike the
		// header, which shows the newest bar. po indexes positions 7 to 9 directly and must be
		// within their length.
		int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

		paint.setColor(Color.WHITE);
		canvas.drawText("DIF:" + StockDataTool.formatFloat(three_DS[po], ".", 2),
				a1, ya, paint);

		paint.setColor(Color.YELLOW);
		canvas.drawText("DEA:" + StockDataTool.formatFloat(ten_DS[po], ".", 2), a2, ya2, paint);

		// The MACD value is red when positive and green when zero or negative.
		if (ds2[po] > 0) {
			paint.setColor(Color.RED);
		} else {
			paint.setColor(Color.GREEN);
		}
		canvas.drawText("MACD:" + StockDataTool.formatFloat(ds2[po], ".", 2), a3, ya3, paint);

		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(dif_max_str, x1, y1 - paint.getFontMetrics().top,
				paint);
		canvas.drawText(dif_min_str, x2,
				y2 + paint.getFontMetrics().bottom - 3, paint);

		paint.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * 绘制技术指标RSI
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawRSI(Canvas canvas, Paint paint) {
		// Positions 0 to 2 are the three RSI line sets and 3 and 4 the Float axis max and min.
		// Positions 5 to 7 are the per-bar values shown in the text row.
		Object[] kvms = kLineViewCalculator.calculationRSI();
		Line[] dss_one = (Line[]) kvms[0];
		Line[] dss_ten = (Line[]) kvms[1];
		Line[] dss_three = (Line[]) kvms[2];

		float dss_one_value[] = (float[]) kvms[5];
		float dss_ten_value[] = (float[]) kvms[6];
		float dss_three_value[] = (float[]) kvms[7];

		paint.setColor(Color.WHITE);
		Painter.paintLines(dss_one, paint, canvas);
		paint.setColor(Color.YELLOW);
		Painter.paintLines(dss_ten, paint, canvas);
		paint.setColor(0xFF9900FF);
		Painter.paintLines(dss_three, paint, canvas);

		paint.setColor(Color.WHITE);

		float rsi_max = (Float) kvms[3];
		float rsi_min = (Float) kvms[4];

		int x3 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
				+ 60
				- 2;
		int x2 = x3;
		int x1 = x3;
		int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartY();
		int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();
		int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
				.getStopY();

		// Casting to long truncates toward zero. Max 80.6 and min 20.2 give 80, 50 and 20, the
		// middle value coming from (80.6 + 20.2) / 2 = 50.4.
		String rsi_max_str = String.valueOf((long) rsi_max);
		String rsi_avg_str = String.valueOf((long) ((rsi_max + rsi_min) / 2));
		String rsi_min_str = String.valueOf((long) rsi_min);

		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		canvas.drawText(rsi_max_str, x1, y1 - paint.getFontMetrics().top,
				paint);
		canvas.drawText(rsi_avg_str, x2, y2 + paint.getFontMetrics().descent,
				paint);
		canvas.drawText(rsi_min_str, x3,
				y3 + paint.getFontMetrics().bottom - 3,
				paint);

		float r1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float r2 = r1
				+ 100.0F;
		float r3 = r2
				+ 100.0F;
		float yr = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
				- paint.getFontMetrics().top;
		float yr2 = yr;
		float yr3 = yr;

		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();
		// CHINA locale with at most two fraction digits, so 45.678 shows as 45.68 and 45.0 as 45.
		NumberFormat famatter = NumberFormat.getNumberInstance(Locale.CHINA);
		famatter.setMaximumFractionDigits(2);
		// RSI
		paint.setColor(Color.WHITE);
		canvas.drawText("RS1:" + famatter.format(dss_one_value[po]), r1, yr, paint);

		paint.setColor(Color.YELLOW);
		canvas.drawText("RS2:" + famatter.format(dss_ten_value[po]), r2, yr2, paint);

		paint.setColor(0xFF9900FF);
		canvas.drawText("RS3:" + famatter.format(dss_three_value[po]), r3, yr3, paint);

		paint.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * 绘制技术指标W%R
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawWR(Canvas canvas, Paint paint) {
		// Positions 0 and 1 are the two WR line sets, 2 and 3 the axis max and min, and 4 and 5
		// the per-bar values. Every value is scaled down by 1000 for display.
		Object[] kvms = kLineViewCalculator.calculationWR();
		Line[] ws_one = (Line[]) kvms[0];
		Line[] ws_ten = (Line[]) kvms[1];

		float wws_one[] = (float[]) kvms[4];
		float wws_ten[] = (float[]) kvms[5];

		paint.setColor(Color.WHITE);
		Painter.paintLines(ws_one, paint, canvas);
		paint.setColor(Color.YELLOW);
		Painter.paintLines(ws_ten, paint, canvas);

		paint.setColor(Color.WHITE);

		int x3 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
				+ 60
				- 2;
		int x2 = x3;
		int x1 = x3;
		int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartY();
		int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();
		int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
				.getStopY();

		float wr_max = (Float) kvms[2];
		float wr_min = (Float) kvms[3];

		// The cast binds before the division, so max and min become longs and are divided as
		// integers: 85600.7 gives 85600 / 1000 = 85. The middle value divides the float sum by
		// 2000 first and then truncates: 85600 and 12300 give 48.95, shown as 48.
		String wr_max_str = String.valueOf((long) wr_max / 1000);
		String wr_avg_str = String
				.valueOf((long) ((wr_max + wr_min) / (2 * 1000)));
		String wr_min_str = String.valueOf((long) wr_min / 1000);

		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(wr_max_str, x1, y1 - paint.getFontMetrics().top,
				paint);
		canvas.drawText(wr_avg_str, x2, y2 + paint.getFontMetrics().descent,
				paint);
		canvas.drawText(wr_min_str, x3,
				y3 + paint.getFontMetrics().bottom - 3,
				paint);

		float r1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float r2 = r1
				+ 100.0F;
		float yr = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
				- paint.getFontMetrics().top;
		float yr2 = yr;

		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();
		// WR
		paint.setColor(Color.WHITE);
		// trimRound2 with rate 1E-3 and scale 0 turns a raw 48700 into 48.7 and rounds it
		// half-even to 49.
		canvas.drawText("WR1:" + trimRound2(wws_one[po], 0, 1E-3), r1, yr, paint);
		paint.setColor(Color.YELLOW);
		canvas.drawText("WR2:" + trimRound2(wws_ten[po], 0, 1E-3), r2, yr2, paint);
		paint.setFlags(Paint.LINEAR_TEXT_FLAG);

	}

	/**
	 * 绘制技术指标KDJ
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawKDJ(Canvas canvas, Paint paint) {
		// Positions 0 to 2 are the K, D and J line sets and 3 and 4 the Float axis max and min.
		// Positions 5 to 7 are the per-bar K, D and J values.
		Object[] kvms = kLineViewCalculator.calculationKDJ();
		Line[] ks = (Line[]) kvms[0];
		Line[] ds = (Line[]) kvms[1];
		Line[] js = (Line[]) kvms[2];

		float krs[] = (float[]) kvms[5];
		float drs[] = (float[]) kvms[6];
		float jrs[] = (float[]) kvms[7];

		paint.setColor(Color.WHITE);
		Painter.paintLines(ks, paint, canvas);
		paint.setColor(Color.YELLOW);
		Painter.paintLines(ds, paint, canvas);
		paint.setColor(0xFF9900FF);
		Painter.paintLines(js, paint, canvas);

		paint.setColor(Color.WHITE);

		int x3 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
				+ 60
				- 2;
		int x2 = x3;
		int x1 = x3;
		int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
				.getStartY();
		int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[2]
				.getStartY();
		int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
				.getStopY();

		float max = (Float) kvms[3];
		float min = (Float) kvms[4];

		// Same truncating casts as RSI, so the middle label is the truncated midpoint of max and
		// min.
		String kdj_max_str = String.valueOf((long) max);
		String kdj_avg_str = String.valueOf((long) ((max + min) / 2));
		String kdj_min_str = String.valueOf((long) min);

		paint.setTextAlign(Align.RIGHT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(kdj_max_str, x1, y1 - paint.getFontMetrics().top,
				paint);
		canvas.drawText(kdj_avg_str, x2, y2 + paint.getFontMetrics().descent,
				paint);
		canvas.drawText(kdj_min_str, x3,
				y3 + paint.getFontMetrics().bottom - 3,
				paint);

		float r1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
		float r2 = r1
				+ 100.0F;
		float r3 = r2
				+ 100.0F;
		float yr = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
				- paint.getFontMetrics().top;
		float yr2 = yr;
		float yr3 = yr;

		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// The selected bar drives the K, D and J text, each formatted with two fraction digits at
		// most.
		int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();
		// K、D、J
		NumberFormat famatter = NumberFormat.getNumberInstance(Locale.CHINA);
		famatter.setMaximumFractionDigits(2);
		paint.setColor(Color.WHITE);
		canvas.drawText("K:" + famatter.format(krs[po]), r1, yr, paint);
		paint.setColor(Color.YELLOW);
		canvas.drawText("D:" + famatter.format(drs[po]), r2, yr2, paint);
		paint.setColor(0xFF9900FF);
		canvas.drawText("J:" + famatter.format(jrs[po]), r3, yr3, paint);

		paint.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * BOLL指标
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawBOLL(Canvas canvas, Paint paint) {
		// 画boll线
		kLineViewCalculator.calculationBOLL(canvas, paint);

	}

	/**
	 * 渲染dde的dde.x，dde.y。要么dde.x要么dde.y
	 * 
	 * @param type
	 *            0：dde.x；要么1：dde.y
	 */
	protected void drawDDXY(Canvas canvas, Paint paint, int type) {

		// The type picks which series the calculator builds. A null result draws nothing, not even
		// the text row.
		Object[] kvms = kLineViewCalculator.calculationDdxy(type);// 计算dde.x或dde.y
		if (kvms != null) {
			// Positions 0 and 1 are the bar rectangles and their colours. Positions 2 to 4 are
			// three line sets drawn yellow, 0xFF9900FF and green, and 5 to 8 the per-bar values
			// shown in white, yellow, 0xFF9900FF and green.
			Rect[] rs = (Rect[]) kvms[0];
			Integer[] cs = (Integer[]) kvms[1];
			Painter.paintRects(rs, paint, canvas, cs);// 绘制底图

			Line[] dss = (Line[]) kvms[2];
			paint.setColor(Color.YELLOW);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[3];
			paint.setColor(0xFF9900FF);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[4];
			paint.setColor(Color.GREEN);
			Painter.paintLines(dss, paint, canvas);

			float mrs[] = (float[]) kvms[5];
			float rs1[] = (float[]) kvms[6];
			float rs2[] = (float[]) kvms[7];
			float rs3[] = (float[]) kvms[8];

			// The axis range comes from the view's DDE model fields maxDdx and minDdx for both
			// types, not from the calculator result.
			float max = kLineView.getDdeModel().maxDdx;
			float min = kLineView.getDdeModel().minDdx;

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// trimRound floors to three decimals and pads with zeros, so the axis always shows
			// three fraction digits; 0.5 becomes 0.500.
			canvas.drawText(trimRound(max, 3), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound(min, 3), x2, y3 - 3
					+ paint.getFontMetrics().bottom, paint);

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
			// The title sits at the frame's left edge. The four values start 5 px into the
			// indicator view and step 50 px apart.
			float a2 = kLineView.getkLinePlaneModel().getkLineIndexViewRect().left
					+ 5;
			float a3 = a2 + (50) ;
			float a4 = a3 + (50) ;
			float a5= a4+(50);
			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;
			float ya2 = ya;
			float ya3 = ya;
			float ya4=ya;
			float ya5=ya;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			NumberFormat famatter = NumberFormat.getNumberInstance(Locale.CHINA);
			// Values use the CHINA locale with at most three fraction digits.
			famatter.setMaximumFractionDigits(3);
			String mouthRate = famatter.format(mrs[po]);
			String d10 = famatter.format(rs1[po]);
			String d20 = famatter.format(rs2[po]);
			String d60 = famatter.format(rs3[po]);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);

			// Only the title changes with type; 60, 5 and 10 are fixed text.
			canvas.drawText(type==0?"DDX(60,5,10)":"DDY(60,5,10)", a1, ya5, paint);
			canvas.drawText(mouthRate, a2, ya4, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(d10, a3, ya3, paint);
			paint.setColor(0xFF9900FF);
			canvas.drawText(d20, a4, ya2, paint);
			paint.setColor(Color.GREEN);
			canvas.drawText(d60, a5, ya, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);
		}
	}

	/**
	 * 渲染dde的dde.z
	 */
	protected void drawDDZ(Canvas canvas, Paint paint) {
		// Positions 0 and 1 are two line sets drawn red and green, and 2 and 3 the per-bar values
		// for the text row.
		Object[] kvms = kLineViewCalculator.calculationDdz();// 计算ddz
		if (kvms != null) {
			Line[] dss = (Line[]) kvms[0];
			paint.setColor(Color.RED);
			Painter.paintLines(dss, paint, canvas);

			Line[] dss2 = (Line[]) kvms[1];
			paint.setColor(Color.GREEN);
			Painter.paintLines(dss2, paint, canvas);

			// The band between the two lines is filled piece by piece. Both sets must be
			// non-empty. The loop indexes dss2 with dss's indices, so dss2 must be at least as
			// long as dss.
			if (dss != null && dss2 != null && dss.length > 0
					&& dss2.length > 0) {
				// p1 and p2 are the start points of piece i on each line, and p3 and p4 its end
				// points; the four form a quadrilateral.
				Point p1 = new Point(dss[0].getStartX(), dss[0].getStartY());
				Point p2 = new Point(dss2[0].getStartX(),
						dss2[0].getStartY());
				Point p3 = new Point();
				Point p4 = new Point();
				for (int i = 0; i < dss.length; i++) {
					p3.set(dss[i].getStopX(), dss[i].getStopY());
					p4.set(dss2[i].getStopX(),
							dss2[i].getStopY());
					// Vertices are ordered by y: upper start, lower start, lower end, upper end.
					// This keeps the four edges from crossing whichever line lies above.
					Path path = new Path();

					// draw in clock
					if (p1.y <= p2.y) {
						path.moveTo(p1.x, p1.y);
						path.lineTo(p2.x, p2.y);
					} else {
						path.moveTo(p2.x, p2.y);
						path.lineTo(p1.x, p1.y);
					}

					if (p3.y >= p4.y) {
						path.lineTo(p3.x, p3.y);
						path.lineTo(p4.x, p4.y);
					} else {
						path.lineTo(p4.x, p4.y);
						path.lineTo(p3.x, p3.y);
					}

					path.close();

					// Screen y grows downward. The piece is green when the red line ends at or
					// below the green line (larger or equal y), red otherwise.
					paint.setColor(dss[i].getStopY() >= dss2[i]
							.getStopY() ? Color.GREEN
							: Color.RED);

					canvas.drawPath(path, paint);
					// Advances the start points to the next piece. On the last piece there is no
					// next one, so they are left unchanged.
					if (i < dss.length - 1) {
						p1.set(dss[i + 1].getStartX(), dss[i + 1].getStartY());
						p2.set(dss2[i + 1].getStartX(),
								dss2[i + 1].getStartY());
					}
				}

			}

			float mrs[] = (float[]) kvms[2];
			float rs1[] = (float[]) kvms[3];

			// The axis range comes from the view's DDE model fields maxDdz and minDdz.
			float max = kLineView.getDdeModel().maxDdz;
			float min = kLineView.getDdeModel().minDdz;

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(trimRound(max, 3), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound(min, 3), x2, y3 - 3
					+ paint.getFontMetrics().bottom, paint);

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
			// The second value sits 80 px right of the frame's left edge, after the DDZ title and
			// value.
			float a2 = a1+(80) ;
			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			NumberFormat famatter = NumberFormat.getNumberInstance(Locale.CHINA);
			famatter.setMaximumFractionDigits(3);
			// The DDZ value is floored to three decimals by trimRound, while the second value goes
			// through NumberFormat's default half-even rounding. The two can therefore round the
			// same digits differently.
			String mouthRate = trimRound(mrs[po], 3);
			String d10 =  famatter.format(rs1[po]);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);

			canvas.drawText("DDZ "+mouthRate, a1, ya, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(d10, a2, ya, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);
		}

	}

	/**
	 * 渲染大单动能
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawBigOrderEnergy(Canvas canvas, Paint paint) {
		// Position 0 holds bars drawn as lines with per-bar colours from position 1. Positions 2
		// to 4 are three line sets, and 5 to 8 the per-bar values for the text row.
		Object[] kvms = kLineViewCalculator.calculationBigOrderEnergy();// 计算
		if (kvms != null) {
			Line[] rs = (Line[]) kvms[0];
			Integer[] cs = (Integer[]) kvms[1];
			Painter.paintLines(rs, paint, canvas, cs);// 绘制底图

			Line[] dss = (Line[]) kvms[2];
			paint.setColor(Color.YELLOW);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[3];
			paint.setColor(0xFF9900FF);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[4];
			paint.setColor(Color.GREEN);
			Painter.paintLines(dss, paint, canvas);

			float mrs[] = (float[]) kvms[5];
			float rs1[] = (float[]) kvms[6];
			float rs2[] = (float[]) kvms[7];
			float rs3[] = (float[]) kvms[8];

			float max = kLineView.getHisBigOrderModel().maxBig_orderEnergy;
			float min = kLineView.getHisBigOrderModel().minBig_orderEnergy;

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// trimRound2 with rate 1000 and scale 2 shows 0.01234 as 12.34. The same scaling
			// applies to the axis and to all four values.
			canvas.drawText(trimRound2(max, 2, 1000.0), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound2(min, 2, 1000.0), x2, y3 - 3
					+ paint.getFontMetrics().bottom, paint);

			paint.setFlags(Paint.LINEAR_TEXT_FLAG);

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
			// Values start 50 px into the indicator view and step 50 px, after the title at the
			// frame's left edge.
			float a2 = kLineView.getkLinePlaneModel().getkLineIndexViewRect().left
					+ (50) ;
			float a3 = a2 + (50) ;
			float a4 = a3 + (50) ;
			float a5= a4+(50);

			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;
			float ya2 = ya;
			float ya3 = ya;
			float ya4=ya;
			float ya5=ya;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			String mouthRate = trimRound2(mrs[po], 2, 1000.0);
			String d10 = trimRound2(rs1[po], 2, 1000.0);
			String d20 = trimRound2(rs2[po], 2, 1000.0);
			String d60 = trimRound2(rs3[po], 2, 1000.0);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);

			canvas.drawText("大单动能(5,10,30)", a1, ya5, paint);
			canvas.drawText(mouthRate, a2, ya4, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(d10, a3, ya3, paint);
			paint.setColor(0xFF9900FF);
			canvas.drawText(d20, a4, ya2, paint);
			paint.setColor(Color.GREEN);
			canvas.drawText(d60 + "", a5, ya, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);
		}
	}

	/**
	 * 渲染大单差
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawBigDiff(Canvas canvas, Paint paint) {
		Object[] kvms = kLineViewCalculator.calculationBigDiff();// 计算
		if (kvms != null) {
			Line[] rs = (Line[]) kvms[0];
			paint.setColor(Color.WHITE);
			Painter.paintLines(rs, paint, canvas);// 绘制底图
			// The extremes are divided by 1E6 here, and trimRound2 multiplies them by 1E7. The net
			// factor is 10, rounded to a whole number, so a maximum of 1,500,000 prints as
			// 15000000.
			float max = kLineView.getHisBigOrderModel().maxBig_diff / 1E6f;
			float min = kLineView.getHisBigOrderModel().minBig_diff / 1E6f;

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(trimRound2(max, 0, 1E7), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound2(min, 0, 1E7), x2, y2 - 3
					+ paint.getFontMetrics().bottom, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);

			// Position 1 holds per-bar values as long. The selected one is multiplied by 10 and
			// rounded to a whole number, so 1234 prints as 12340.
			long mrs[] = (long[]) kvms[1];

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;

			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			String mouthRate = trimRound2(mrs[po], 0, 10.0);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);

			canvas.drawText("大单量差:" + mouthRate, a1, ya, paint);

		}
	}

	/**
	 * 渲染大单买入线或大单卖出线
	 * 
	 * @param canvas
	 * @param paint
	 * @param indexType
	 *            0：买入；1：卖出
	 */
	protected void drawBigBuyOrSell(Canvas canvas, Paint paint, int indexType) {
		Object[] kvms = kLineViewCalculator
				.calculationBigBuyOrSell(indexType);// 计算
		if (kvms != null) {
			// Buy bounds and red are the defaults; only indexType 1 switches to sell bounds and
			// green. drawKLineIndex passes only 0 or 1.
			float max=0.0f;
			float min=0.0f;
			Line[] rs = (Line[]) kvms[0];
			max=kLineView.getHisBigOrderModel().maxBig_buy;
			min= kLineView.getHisBigOrderModel().minBig_buy;
			paint.setColor(Color.RED);
			if (indexType == 1) {
				paint.setColor(Color.GREEN);
				max=kLineView.getHisBigOrderModel().maxBig_sell;
				min= kLineView.getHisBigOrderModel().minBig_sell;
			}
			Painter.paintLines(rs, paint, canvas);// 绘制底图

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// With rate 1, trimRound2 only rounds, half-even to two decimals, and it rounds the
			// exact binary value of the float.
			canvas.drawText(trimRound2(max, 2, 1), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound2(min, 2, 1), x2, y2 - 3
					+ paint.getFontMetrics().bottom, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);

			// Position 1 holds the per-bar values; the selected one is shown after the buy or sell
			// title.
			float mrs[] = (float[]) kvms[1];

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;

			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			String mouthRate = trimRound2(mrs[po], 2, 1);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);
			if (indexType == 0) {
				canvas.drawText("大单买入线:" + mouthRate, a1, ya, paint);
			} else {
				canvas.drawText("大单卖出线:" + mouthRate, a1, ya, paint);
			}

		}
	}

	/**
	 * 渲染大单累计
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawBigAccu(Canvas canvas, Paint paint) {
		// Only positions 1 to 6 are read: 1 to 3 are three line sets drawn white, yellow and
		// 0xFF9900FF, and 4 to 6 their per-bar values.
		Object[] kvms = kLineViewCalculator.calculationBigAccu();// 计算
		if (kvms != null) {
			Line[] dss = (Line[]) kvms[1];
			paint.setColor(Color.WHITE);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[2];
			paint.setColor(Color.YELLOW);
			Painter.paintLines(dss, paint, canvas);

			dss = (Line[]) kvms[3];
			paint.setColor(0xFF9900FF);
			Painter.paintLines(dss, paint, canvas);

			float mrs[] = (float[]) kvms[4];
			float rs1[] = (float[]) kvms[5];
			float rs2[] = (float[]) kvms[6];

			float max = kLineView.getHisBigOrderModel().maxBig_accu;
			float min = kLineView.getHisBigOrderModel().minBig_accu;

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y3 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// Same ×1000, two-decimal scaling as the big-order energy labels.
			canvas.drawText(trimRound2(max, 2, 1000.0), x1, y1
					- paint.getFontMetrics().top, paint);
			canvas.drawText(trimRound2(min, 2, 1000.0), x2, y3 - 3
					+ paint.getFontMetrics().bottom, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;
			// The title sits at the frame's left edge. The three values start 50 px into the
			// indicator view and step 50 px apart.
			float a2 = kLineView.getkLinePlaneModel().getkLineIndexViewRect().left
					+ (50) ;
			float a3 = a2 + (50) ;
			float a4 = a3 + (50) ;

			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;
			float ya2 = ya;
			float ya3 = ya;
			float ya4=ya;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			String mouthRate = trimRound2(mrs[po], 2, 1000.0);
			String d10 = trimRound2(rs1[po], 2, 1000.0);
			String d20 = trimRound2(rs2[po], 2, 1000.0);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);

			canvas.drawText("累计大单(3,5,10)", a1, ya4, paint);
			canvas.drawText(mouthRate, a2, ya3, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(d10, a3, ya2, paint);
			paint.setColor(0xFF9900FF);
			canvas.drawText(d20 + "", a4, ya, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);
		}
	}

	/**
	 * 渲染主力持仓or散户线
	 * 
	 * @param canvas
	 * @param paint
	 * @param indexType
	 *            0：主力持仓；1：散户线
	 */
	protected void drawZLXorSHX(Canvas canvas, Paint paint, int indexType) {
		// Position 0 is one line set drawn white, and position 1 holds the per-bar values as int.
		// The axis range comes from the view's ZLX model fields.
		Object[] kvms = kLineViewCalculator.calculationZLXorSHX(indexType);// 计算
		if (kvms != null) {
			Line[] rs = (Line[]) kvms[0];
			paint.setColor(Color.WHITE);
			Painter.paintLines(rs, paint, canvas);// 绘制底图
			float max = kLineView.getZlxModel().maxValue;
			float min = kLineView.getZlxModel().minValue;
			int[] rs2 = (int[]) kvms[1];

			int x2 = kLineView.getkLinePlaneModel().getkLineOuterRect().left
					+ 60
					- 2;
			int x1 = x2;
			int y1 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[1]
					.getStartY();
			int y2 = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
					.getStopY();

			paint.setColor(Color.WHITE);

			paint.setTextAlign(Align.RIGHT);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			String maxZLX = max + "";
			String minZLX = min + "";

			// trimRound2 with rate 1E-3 and scale 3 prints the raw value divided by 1000 with
			// three decimals, so 12345 shows as 12.345.
			canvas.drawText(trimRound2(max, 3, 1E-3), x1, y1
					- paint.getFontMetrics().top, paint);

			canvas.drawText(trimRound2(min, 3, 1E-3), x2, y2 - 3
					+ paint.getFontMetrics().bottom, paint);
			paint.setFlags(Paint.LINEAR_TEXT_FLAG);

			float a1 = kLineView.getkLinePlaneModel().getkLineOuterRect().left;

			float ya = kLineView.getkLinePlaneModel().getkLineOuterRect().bottom
					- paint.getFontMetrics().top;

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			int po = kLineView.getkLinePlaneModel().getkLineSelectedIndex();

			String mouthRate = trimRound2(rs2[po], 3, 1E-3);

			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.WHITE);
			// Title by type: 0 gives the holding line, and any other value the retail line.
			if (indexType == 0) {
				canvas.drawText("主力持仓:" + mouthRate, a1, ya, paint);
			} else {
				canvas.drawText("散户线:" + mouthRate, a1, ya, paint);
			}
			

		}
	}

	/**
	 * Rounds toward negative infinity at len decimals and converts back to float. -0.12345 with
	 * len 3 becomes -0.124, because flooring moves negative numbers away from zero.
	 */
	private String trimRound(float f1, int len) {
		BigDecimal b = new BigDecimal(f1);
		float res = b.setScale(len, BigDecimal.ROUND_FLOOR).floatValue();
		// Pads with zeros until exactly len digits follow the point. For "0.5" with len 3, the
		// check gives 3 - 1 = 2 ≤ 3 and adds a zero, does so again for "0.50", and "0.500" gives 4
		// and stops.
		String numString = String.valueOf(res);
		// 补足小数位数
		while (numString.length() - numString.indexOf('.') <= len) {
			numString += "0";
		}
		return numString;
	}

	/**
	 * Multiplies in double precision and wraps the exact product in a BigDecimal, so scaling and
	 * rounding happen in one step.
	 */
	private String trimRound2(float f1, int len, double rate) {
		BigDecimal b = new BigDecimal(f1 * rate);

		// Rounds half-even to len places. BigDecimal's string form keeps trailing zeros, so 2.5
		// with len 2 gives "2.50", while len 0 gives "2" because the tie goes to the even digit.
		String resStr = String.valueOf(b.setScale(len, BigDecimal.ROUND_HALF_EVEN));
		return resStr;
	}

}
