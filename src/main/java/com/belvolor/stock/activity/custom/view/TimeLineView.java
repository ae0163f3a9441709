/*
 * Draws an intraday minute chart with a price panel above an indicator panel, and lets the user
 * inspect and switch what it shows by touch. onSizeChanged lays out both panels, their grid lines
 * and the floating info box. Each onDraw, while the market menu type is 1, builds a
 * TimeLineViewCalculator from the minute list and then draws the header, both panels, the line
 * series and the axis labels. Touch handling reads the calculator's rects and the login-box
 * geometry left by the last draw. It uses them to cycle the indicator type, fill and place the
 * floating box for the touched minute, or open register/login screens.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.painter.Painter;
import com.belvolor.stock.activity.model.calculator.TimeLineViewCalculator;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.UserRegisterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图
 * 
 */
public class TimeLineView extends MarketView {
	
	public static final String TAG = "TimeLineView";
	/**
	 * 记录第一行留白部分面板区域
	 */
	private Rect timeAverageFrame = new Rect();
	/**
	 * 记录第二行TI面板区域
	 */
	private Rect timeTIFrame = new Rect();
	/**
	 * 记录"买卖总量"栏的登录提示信息区域
	 */
	private Rect loginInfoRect = new Rect();
	/**
	 * 记录TI一行面板的多部分小方块的坐标点
	 */
	private Line[] timeAvgLines = new Line[5];
	/**
	 * 记录TI二行面板的多部分小方块的坐标点
	 */
	private Line[] timeTILines = new Line[3];

	/**
	 * 记录用户触摸移动分时图时的垂直线条坐标点
	 */
	private Line avgVerticalLine = new Line();

	/**
	 * Vertical cursor in the indicator panel, paired with avgVerticalLine. Both are set by
	 * getOnClickedTimeLineMarket and collapsed to zero length by hideVerticalLine.
	 */
	private Line volumeVerticalLine = new Line();

	/**
	 * Paint and canvas from the last drawTILine call, kept so showFloatingBoxView can redraw the
	 * assist labels from touch handling, outside onDraw.
	 */
	private Paint paint;

	/**
	 * Canvas from the last drawTILine call; see paint above.
	 */
	private Canvas canvas;

	/**
	 * 默认指标显示为1表示量 2表示量比 3表示买卖总量
	 */
	private int minuteTimeType = 1;

	/** 分时线数据集合 */
	private List<MarketModel> timeLineMarketListModel = new ArrayList<MarketModel>();
	/**
	 * Inflated and added as a child in initFloatingBoxView. Its visibility also decides whether
	 * drawTimeLineView draws the vertical cursor lines.
	 */
	private View floatingBoxView;

	/**
	 * Text fields of the floating box, bound in initFloatingBoxView and filled per touched minute
	 * in showFloatingBoxView.
	 */
	private TextView tvTime;
	private TextView tvNowPrice;
	private TextView tvZd;
	private TextView tvRose;
	private TextView tvVolume;
	private TextView tvAprice;
	/**
	 * Rebuilt on every qualifying onDraw, so it stays null until the first draw. Touch code that
	 * reads it before then throws inside its try block and only logs.
	 */
	private TimeLineViewCalculator timeViewCalculator;
	/** 浮动框布局参数 */
	private RelativeLayout.LayoutParams leftLayoutParams;
	private RelativeLayout.LayoutParams rightLayoutParams;
	/**
	 * Label anchor coordinates written by drawTimeLineNum and read by the assist-parameter
	 * methods. Those methods therefore draw at stale or zero positions until drawTimeLineNum has
	 * run.
	 */
	int x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8, x9, y9,
			x10, y10;
	/**
	 * First minute entry; its flag, market ID and last-received price drive indicator choice,
	 * decimals and change values.
	 */
	private MarketModel headMarketModel;
	/**
	 * Last minute entry; used as the fallback when a touch falls past the data and as the reset
	 * value for currentMarketModel.
	 */
	private MarketModel lastMarketModel;
	/**
	 * Minute whose values the assist labels show: the touched one, or lastMarketModel when nothing
	 * is touched.
	 */
	private MarketModel currentMarketModel;
	private MarketModel market;

	// 触摸事件变量初始化
	private float touchDownPointX;//单击或者滑动的起点
	/**
	 * Position of the last ACTION_DOWN inside the chart, compared against move events to decide
	 * isMoving.
	 */
	private float touchDownPointY;
	/**
	 * 上下滑动触控范围
	 */
	private float touchMoveLimit = 10;

	/**
	 * 买卖总量数据面板的坐标参数
	 */
	private int tBoxX;
	/**
	 * Bounds of the indicator data area, computed in drawSellBuyTILine when the login prompt is
	 * drawn. onTouchEvent reuses them to hit-test the register and login halves.
	 */
	private int tBoxY;
	private int tBoxW;//TI主体数据面板，宽度
	private int tBoxH;
	/**
	 * Decimal count for the current code, taken from StockDataTool in drawTILine and used to
	 * format floating-box prices and volume ratios.
	 */
	private int priceEndLength;//小数位数
	
	/** 触摸事件初始化 */
	private GestureDetector gestureDetector = new GestureDetector(this.context,
			new TimeLineViewGestureDetector());
	
	/**
	 * TI主体数据面板下方的简单信息面板中TI数据类型种类数目设置
	 */
	static public int totalTILineNumber = 2;
	
	/**
	 * Static, so shared by every instance. It is set when a move strays more than touchMoveLimit
	 * (10 px) from the down point, and cleared at the end of onTouchEvent on every path except the
	 * move branch, which returns early.
	 */
	static public boolean isMoving = false;

	public TimeLineView(Context context) {
		super(context);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<MarketModel> getTimeLineMarketListModel() {
		return timeLineMarketListModel;
	}

	/**
	 * Replaces the list reference; the next onDraw builds a new calculator from it, and
	 * drawTimeLineNum and showFloatingBoxView read its first entry.
	 */
	public void setTimeLineMarketListModel(List<MarketModel> timeLineMarketListModel) {
		this.timeLineMarketListModel = timeLineMarketListModel;
	}

	public Rect getTimeAverageFrame() {
		return timeAverageFrame;
	}

	public Rect getTimeTIFrame() {
		return timeTIFrame;
	}

	public Line[] getTimeAvgLines() {
		return timeAvgLines;
	}

	public Line[] getTimeTILines() {
		return timeTILines;
	}

	public TimeLineViewCalculator getTimeViewCalculator() {
		return timeViewCalculator;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.setWillNotDraw(true);
		super.onSizeChanged(w, h, oldw, oldh);
		/********************** 初始化第一行面板的数据对象 第顺序必须从左到右 ******************************/
		initAverageFrame();
		/********************** 初始化第二行面板的数据对象 第顺序必须从左到右 ******************************/
		initTIFrame();
		// Must run after both frame initialisers because the box margins come from timeAvgLines[0]
		// and timeAverageFrame.top.
		initFloatingBoxView();
	}

	/**
	 * Draws only when MarketActivity reports menu type 1; any other type just hides the floating
	 * box. The calculator is recreated from the current list on every draw, so new data shows on
	 * the next invalidate.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 只有分时线获取焦点时才显示浮动框
		if (1 == MarketActivity.getMenuType()) {

			// 先试图更新父视图的状态
			super.onDraw(canvas);

			// A disabled view hides the box and returns before the calculator is rebuilt, leaving
			// only what the parent drew.
			if (!this.isEnabled()) {
				floatingBoxView.setVisibility(View.GONE);
				return;
			}
			// 计算分时线的视图数据
			timeViewCalculator = new TimeLineViewCalculator(this,
					getTimeLineMarketListModel());

			// 画分时线
			drawTimeLineView(canvas);
		} else {
			floatingBoxView.setVisibility(View.GONE);

		}
	}

	/**
	 * 初始化浮动信息框
	 */
	private void initFloatingBoxView() {
		// 重新初始化前移除旧的浮动框
		if (floatingBoxView != null) {
			// Removing the previous box stops repeated size changes from stacking several floating
			// boxes as children.
			this.removeView(floatingBoxView);
		}

		// Inflated without a parent; its layout params come from the addView call at the end.
		floatingBoxView = LayoutInflater.from(context).inflate(
				R.layout.market_timeline_floatingbox, null);
		floatingBoxView.setVisibility(View.GONE);
		tvTime = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_time);
		tvNowPrice = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_cprice);
		tvZd = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_zd);
		tvRose = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_inc);
		tvVolume = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_volume);
		tvAprice = (TextView) floatingBoxView
				.findViewById(R.id.minute_line_infos_aprice);

		// 动态初始化浮动框的布局参数
		int leftOfLeft = timeAvgLines[0].getStartX() + 1;// 向右移动一个像素
		int leftOfTop = timeAverageFrame.top + 1;// 向下移动一个像素
		int leftOfRight = 0;
		int leftOfBottom = 0;

		int rightOfLeft = 0;
		int rightOfTop = leftOfTop;
		int rightOfRight = 1;// 向左移动一个像素
		int rightOfBottom = 0;
		// The left params put the box 1 px inside the price panel's left divider and top edge. The
		// right params align it to the parent's right edge with a 1 px right margin at the same
		// top.
		leftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.setMargins(leftOfLeft, leftOfTop, leftOfRight,
				leftOfBottom);
		rightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.setMargins(rightOfLeft, rightOfTop, rightOfRight,
				rightOfBottom);
		// The box always starts on the left; changeFloatingBoxViewLayout swaps sides as the touch
		// nears an edge.
		this.addView(floatingBoxView, leftLayoutParams);
	}

	/**
	 * 初始化第一行留白部分面板的基本信息，面板宽度，面板高度ing(根据手机类型)， 初始化第一行面板多部分构成小部件的坐标点，颜色设置
	 */
	private void initAverageFrame() {
		// One unit is a sixth of the usable height: the price panel takes four units and the
		// indicator panel two. For example, height 610 with boxPadding 10 gives h = 100, so the
		// price panel ends at y = 400.
		int h = (height - boxPadding) / 6;
		// 初始化主行面板
		timeAverageFrame.left = paddingLeft;
		timeAverageFrame.top = paddingTop;
		timeAverageFrame.right = width - paddingRight;
		// The bottom is h*4 counted from zero, not from paddingTop, so the grid rows at paddingTop
		// + h, +2h, +3h divide the panel evenly only when paddingTop is zero.
		timeAverageFrame.bottom = h * 4;
		// 初始化分割小面板对象
		Point k1 = new Point(firstLinePaddingLeft, paddingTop);
		Point k2 = new Point(firstLinePaddingLeft, h * 4);
		// The midline x sits halfway across the plot: with left 0, right 480 and
		// firstLinePaddingLeft 60 it is 60 + (0 + 480 - 60) / 2 = 270.
		Point k3 = new Point(
				firstLinePaddingLeft
						+ (timeAverageFrame.left + timeAverageFrame.right - firstLinePaddingLeft)
						/ 2, paddingTop);
		Point k4 = new Point(
				firstLinePaddingLeft
						+ (timeAverageFrame.left + timeAverageFrame.right - firstLinePaddingLeft)
						/ 2, h * 4);
		Point k5 = new Point(firstLinePaddingLeft, paddingTop + h);
		Point k6 = new Point(timeAverageFrame.right, paddingTop + h);
		Point k7 = new Point(firstLinePaddingLeft, paddingTop + h * 2);
		Point k8 = new Point(timeAverageFrame.right, paddingTop + h * 2);
		Point k9 = new Point(firstLinePaddingLeft, paddingTop + h * 3);
		Point k10 = new Point(timeAverageFrame.right, paddingTop + h * 3);
		// Index order matters. drawAvgFrame draws 0 (left divider) and 3 (middle row, where
		// drawTimeLineNum puts the last-received price) solid and the rest dashed. drawTimeLineNum
		// reads the y of rows 2, 3 and 4 as label positions.
		timeAvgLines[0] = new Line(k1, k2);
		timeAvgLines[1] = new Line(k3, k4);
		timeAvgLines[2] = new Line(k5, k6);
		timeAvgLines[3] = new Line(k7, k8);
		timeAvgLines[4] = new Line(k9, k10);
	}

	/**
	 * 初始化第二行TI面板部分的信息面板大小（屏幕适应）等， 主要确定面板的坐标点区域， 分别计算初始化第二行TI面板面板面板多部分构成小部件的坐标点起始坐标点位置
	 */
	private void initTIFrame() {

		// Two units tall. With h = 100 and boxPadding 10 the panel runs from 410 to 609, one pixel
		// short of the full 200 px.
		int h = (height - boxPadding) / 6;
		h = h * 2;
		timeTIFrame.left = paddingLeft;
		timeTIFrame.top = timeAverageFrame.bottom + boxPadding;
		timeTIFrame.right = width - paddingRight;
		timeTIFrame.bottom = timeTIFrame.top + h - 1;
		Point k1 = new Point(firstLinePaddingLeft, timeTIFrame.top);
		Point k2 = new Point(firstLinePaddingLeft, timeTIFrame.bottom);
		Point k3 = new Point(
				firstLinePaddingLeft
						+ (timeTIFrame.left + timeTIFrame.right - firstLinePaddingLeft)
						/ 2, timeTIFrame.top);
		// The midline stops at top + h, one pixel below the panel's bottom edge.
		Point k4 = new Point(
				firstLinePaddingLeft
						+ (timeTIFrame.left + timeTIFrame.right - firstLinePaddingLeft)
						/ 2, timeTIFrame.top + h);
		// Horizontal middle of the indicator panel; drawTimeLineNum uses its y as y7 for the
		// half-scale labels.
		Point k5 = new Point(firstLinePaddingLeft, timeTIFrame.top + h / 2);
		Point k6 = new Point(timeTIFrame.right, timeTIFrame.top + h / 2);
		timeTILines[0] = new Line(k1, k2);
		timeTILines[1] = new Line(k3, k4);
		timeTILines[2] = new Line(k5, k6);
	}

	/**
	 * 画分时线图
	 * 
	 * @param canvas
	 */
	protected void drawTimeLineView(Canvas canvas) {
		// Cursor lines are drawn first, so the frames and series drawn afterwards sit on top of
		// them.
		if (floatingBoxView.getVisibility() == View.VISIBLE) {
			drawFloatingBoxVerticalLine(canvas, new Paint());
		}

		Paint avgFramePaint = new Paint();
		avgFramePaint.setStrokeWidth(2);
		avgFramePaint.setColor(Color.RED);
		avgFramePaint.setStyle(Paint.Style.STROKE);

		Paint tiFramePaint = new Paint();
		tiFramePaint.setStrokeWidth(2);
		tiFramePaint.setColor(Color.RED);
		tiFramePaint.setStyle(Paint.Style.STROKE);

		Paint pricePaint = new Paint();
		pricePaint.setColor(Color.RED);
		pricePaint.setStyle(Paint.Style.STROKE);
		drawHeadInfo(canvas, new Paint());
		drawAvgFrame(canvas, avgFramePaint);
		// An exception from the indicator panel, such as an empty minute list in drawTILine, is
		// printed and the labels are still attempted.
		try {
			drawTIFrame(canvas, tiFramePaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Anything thrown while drawing labels is discarded, so the lines already drawn stay on
		// screen without their labels.
		try {
			drawTimeLineNum(canvas, pricePaint);
		} catch (Exception e) {
		}
	}

	/**
	 * 画分时线图第一行头信息现价和涨跌
	 * 
	 * @param canvas
	 */
	protected void drawHeadInfo(Canvas canvas, Paint pt) {
		// The calculator returns the current price string at index 0 and the change string at
		// index 1. Both are drawn 4 px above the price panel, left- and right-aligned to its
		// edges.
		Object[] obj = (Object[]) timeViewCalculator
				.calculationHeadTimeLineInfo();
		String newPrice = (String) obj[0];
		String upDown = (String) obj[1];
		int x1 = timeAverageFrame.left;
		int x2 = timeAverageFrame.right;
		int y1 = timeAverageFrame.top - 4;
		int y2 = timeAverageFrame.top - 4;
		int color = this.getResources().getColor(StringUtils.getZFColor(upDown));
		pt.setColor(color);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("现价：" + newPrice, x1, y1, pt);
		// The color is chosen from the original change string first; only the displayed text
		// becomes "-" when the price is "0.00".
		if ("0.00".equals(newPrice)) {
			upDown = "-";
		}
		pt.setTextAlign(Align.RIGHT);
		canvas.drawText("涨跌：" + upDown, x2, y2, pt);
	}

	/**
	 * 分时线界面TI留白部分的画图,包括外框，小方块，小方块中的分时线，以及辅助小型信息框
	 * 
	 * @param canvas
	 */
	protected void drawAvgFrame(Canvas canvas, Paint pt) {
		Painter.paintRect(timeAverageFrame, pt, canvas);
		Line line = null;

		// reset() at index 0 drops the 2 px stroke and at index 3 clears the dash effect. The dash
		// pattern (1 px on, 4 px off) is set for indexes 1, 2 and 4.
		for (int i = 0; i < 5; i++) {
			line = timeAvgLines[i];
			if (i == 0 || i == 3) {
				pt.reset();
				pt.setColor(Color.RED);
				pt.setStyle(Paint.Style.STROKE);
				Painter.paintLine(line, pt, canvas);
			} else if (i != 0) {
				Path path = new Path();
				path.moveTo(line.getStartX(), line.getStartY());
				path.lineTo(line.getStopX(), line.getStopY());
				PathEffect effects = new DashPathEffect(new float[] { 1, 4 }, 1);
				pt.setPathEffect(effects);
				Painter.paintLine(pt, canvas, path);
			}
		}

		// A NoDataException from the series leaves the grid drawn without price lines.
		try {
			drawAvgLine(canvas, new Paint());
		} catch (NoDataException ex) {
		}
	}

	/**
	 * 分时线界面TI第二行详细TI面板的画图,包括外框，小方块，小方块中的分时线，以及辅助小型信息框
	 * 
	 * 
	 * @param canvas
	 */
	protected void drawTIFrame(Canvas canvas, Paint pt) {
		// 化第二行TI面板面板的外框
		Painter.paintRect(timeTIFrame, pt, canvas);

		// 初始化第二行TI面板的小方块
		Line line = null;
		// Only the left divider is solid; the vertical and horizontal midlines get the same
		// 1-on/4-off dash.
		for (int i = 0; i < 3; i++) {
			line = timeTILines[i];
			if (i == 0) {
				pt.reset();
				pt.setColor(Color.RED);
				pt.setStyle(Paint.Style.STROKE);
				Painter.paintLine(line, pt, canvas);
			} else {
				Path path = new Path();
				path.moveTo(line.getStartX(), line.getStartY());
				path.lineTo(line.getStopX(), line.getStopY());
				PathEffect effects = new DashPathEffect(new float[] { 1, 4 }, 1);
				pt.setPathEffect(effects);
				Painter.paintLine(pt, canvas, path);
			}
		}
		// 画TI分区图中的TI线条
		drawTILine(canvas, new Paint());
	}

	/**
	 * 分时线界面TI留白部分中的现价与均价分时线条
	 * 
	 * @param canvas
	 */
	protected void drawAvgLine(Canvas canvas, Paint p) {
		// Index 0 holds the current-price segments (white) and index 1 the average-price segments
		// (yellow), both in screen coordinates from the calculator.
		Object[] objs = timeViewCalculator.calculationNowPriceAvg();

		Line[] newPriceLines = (Line[]) objs[0];
		Line[] avgPriceLines = (Line[]) objs[1];

		// 包含画出现价分时线，
		p.setColor(Color.WHITE);
		Painter.paintLines(newPriceLines, p, canvas);
		// 画出均价分时线
		p.setColor(Color.YELLOW);
		Painter.paintLines(avgPriceLines, p, canvas);

	}

	/**
	 * 分时线界面TI详细面板中TI线的画图,是根据其中用户触摸的index作相应类型线的画图逻辑运算
	 * 
	 * @param canvas
	 */
	protected void drawTILine(Canvas canvas, Paint p) {
		// Stores the canvas and paint for later label redraws from showFloatingBoxView.
		this.canvas = canvas;
		this.paint = p;
		// An empty minute list makes get(0) throw here; drawTimeLineView catches it around
		// drawTIFrame.
		headMarketModel = (MarketModel) timeViewCalculator.getMinuteLineMarketList().get(0);
		lastMarketModel = (MarketModel) timeViewCalculator
				.getMinuteLineMarketList().get(
						timeViewCalculator.getMinuteLineMarketList().size() - 1);
		// currentMarketModel defaults to the last minute only when unset; afterwards it changes
		// through touches or hideVerticalLine.
		if (currentMarketModel == null)
			currentMarketModel = lastMarketModel;
		priceEndLength = StockDataTool.getStockDecimalCount(
				headMarketModel.getFlag(), headMarketModel.getStockCode());
		// 保存分时图首条数据对象
		MarketActivity.minuteTimeHeadMarketModel = headMarketModel;
		// 根据行情类型设置TI线种类数目
		if ((0 == headMarketModel.getMarketID() && 0 == headMarketModel
				.getFlag())
				|| (1 == headMarketModel.getFlag())) {
			// Three indicator types are offered for market ID 0 with flag 0, and for flag 1. Every
			// other code gets two, which caps the tap cycling in onTouchEvent at volume and volume
			// ratio.
			totalTILineNumber = 3;
		} else {
			totalTILineNumber = 2;
		}

		// Flag 1 maps types 1, 2 and others to volume, buy/sell totals and rise/fall counts. Other
		// flags map 1, 2 and 3 to volume, volume ratio and buy/sell totals, and draw no series for
		// any other value.
		if (1 == headMarketModel.getFlag()) {// 指数行情
			if (1 == minuteTimeType) {// 量
				drawVolumeTILine(canvas, p);
			} else if (2 == minuteTimeType) {
				drawSellBuyTILine(canvas, p);
			} else {// 涨跌
				drawRiseDownTILine(canvas, p);
			}
		} else {
			if (1 == minuteTimeType) {// 量
				drawVolumeTILine(canvas, p);
			} else if (2 == minuteTimeType) {// 量比
				drawVolumeRatioTILine(canvas, p);
			} else if (3 == minuteTimeType) {// 买卖总量
				drawSellBuyTILine(canvas, p);
			}
		}
	}

	/**
	 * 用户选择画出量TI线
	 * 
	 * @param canvas
	 */
	public void drawVolumeTILine(Canvas canvas, Paint p) {
		Line[] volumeLines = timeViewCalculator.calculationNowVolume();
		p.setColor(Color.YELLOW);
		Painter.paintLines(volumeLines, p, canvas);
	}

	/**
	 * 用户选择画出量比TI线
	 * 
	 * @param canvas
	 */
	public void drawVolumeRatioTILine(Canvas canvas, Paint p) {
		Line[] volumeLines = timeViewCalculator.calculateVolumeRatio();
		p.setColor(Color.WHITE);
		Painter.paintLines(volumeLines, p, canvas);
	}

	/**
	 * 用户选择画出买卖总量TI线
	 * 
	 * @param canvas
	 */
	public void drawSellBuyTILine(Canvas canvas, Paint p) {
		p.setColor(Color.WHITE);
		// Users whose role is "1" get a register/login prompt in place of the buy/sell series.
		if (!"1".equals(BaseActivity.getUser_2().getRole())) {// 画出买卖总量线
			Object[] objs = timeViewCalculator.calculateBuySellVolume();

			Line[] buyLines = (Line[]) objs[0];
			Line[] sellLines = (Line[]) objs[1];

			// 画出买总量
			p.setColor(Color.RED);
			Painter.paintLines(buyLines, p, canvas);

			// 画出卖总量
			p.setColor(Color.GREEN);
			Painter.paintLines(sellLines, p, canvas);
		} else {// 画出注册、登录提示框
			// 1画出登录框
			tBoxX = getTimeTILines()[0].getStartX();
			// The prompt box is inset by one eighth on every side of the data area. For example,
			// tBoxX 60, tBoxY 420, tBoxW 400 and tBoxH 160 give a rect of 110..410 by 440..560.
			tBoxY = timeViewCalculator.getVolumeLineRect().top;
			tBoxW = timeViewCalculator.getVolumeLineRect().right - tBoxX;// TI主体数据面板，宽度
			tBoxH = timeViewCalculator.getVolumeLineRect().bottom
					- timeViewCalculator.getVolumeLineRect().top;
			loginInfoRect.left = tBoxX + tBoxW / 8;
			loginInfoRect.top = tBoxY + tBoxH / 8;
			loginInfoRect.right = tBoxX + 7 * tBoxW / 8;
			loginInfoRect.bottom = tBoxY + 7 * tBoxH / 8;
			Painter.paintRect(loginInfoRect, p, canvas);
			// 画出登录,注册键
			int regX1 = tBoxX + tBoxW / 2;
			int regY1 = tBoxY + tBoxH / 8;
			int regX2 = regX1;
			int regY2 = tBoxY + tBoxH / 2;
			Line line = new Line(regX1, regY1, regX2, regY2);
			p.setColor(Color.BLACK);
			Painter.paintLine(line, p, canvas);

			// 画出分割线
			regX1 = loginInfoRect.left;
			// The horizontal divider at half height separates the two buttons from the hint text
			// below.
			regY1 = tBoxY + tBoxH / 2;
			regX2 = loginInfoRect.right;
			regY2 = regY1;
			Line line2 = new Line(regX1, regY1, regX2, regY2);
			Painter.paintLine(line2, p, canvas);

			// 画出注册
			int regX = tBoxX + tBoxW / 4;
			// Subtracting fontMetrics.top (a negative ascent) places the text's top, not its
			// baseline, at regY.
			int regY = tBoxY + tBoxH / 4;
			p.setColor(Color.BLACK);
			p.setTextAlign(Align.LEFT);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText("注册 ", regX,
					regY - p.getFontMetrics().top, p);

			regX = tBoxX + 3 * tBoxW / 4;
			p.setColor(Color.BLACK);
			p.setTextAlign(Align.RIGHT);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText("登录 ", regX,
					regY - p.getFontMetrics().top, p);

			// 画出登录界面中的提示信息
			regX = tBoxX + 3 * tBoxW / 8;
			regY = tBoxY + 5 * tBoxH / 8;
			p.setColor(Color.BLACK);
			p.setTextAlign(Align.LEFT);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText("了解\"买卖总量\"",regX,
					regY- p.getFontMetrics().top, p);
			// Showing the prompt hides the floating box and cursor and resets currentMarketModel
			// to the last minute.
			hideBoxAndLine();
			hideVerticalLine();
			this.invalidate();
		}
	}

	private void hideBoxAndLine() {
		// Only hides the box; the cursor lines are cleared separately by hideVerticalLine.
		floatingBoxView.setVisibility(View.GONE);
	}

	private void hideVerticalLine() {
		// Zero-length lines at the origin draw nothing visible, and resetting currentMarketModel
		// makes the assist labels show the latest minute again.
		avgVerticalLine = new Line(0, 0, 0, 0);
		volumeVerticalLine = new Line(0, 0, 0, 0);
		currentMarketModel = lastMarketModel;
	}

	/**
	 * 用户选择画出涨跌家数TI线
	 * 
	 * @param canvas
	 */
	public void drawRiseDownTILine(Canvas canvas, Paint p) {
		// Index 0 holds rise counts (red), index 1 fall counts (green), index 2 the minus lines
		// (green) and index 3 the plus lines (red).
		Object[] objs = timeViewCalculator.calculateRiseDownNumber();

		Line[] riseNumberLines = (Line[]) objs[0];
		Line[] downNumberLines = (Line[]) objs[1];
		Line[] minusLines = (Line[]) objs[2];
		Line[] plusLines = (Line[]) objs[3];

		// 画出上涨家数
		p.setColor(Color.RED);
		Painter.paintLines(riseNumberLines, p, canvas);

		// 画出下跌家数
		p.setColor(Color.GREEN);
		Painter.paintLines(downNumberLines, p, canvas);

		p.setColor(Color.GREEN);
		Painter.paintLines(minusLines, p, canvas);

		p.setColor(Color.RED);
		Painter.paintLines(plusLines, p, canvas);
	}

	/**
	 * 画出TI分区图中的(与浮动虚线框)相对即可画的垂直虚线
	 * 
	 * @param canvas
	 */
	public void drawFloatingBoxVerticalLine(Canvas canvas, Paint p) {
		// Draws both cursor lines in white; after hideVerticalLine they are zero-length.
		p.setColor(Color.WHITE);
		Line[] verticalLines = new Line[] { avgVerticalLine, volumeVerticalLine };
		// 画出现价垂直分时线
		Painter.paintLines(verticalLines, p, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Everything runs inside one try block, so a null calculator before the first draw, or a
		// bad index, is only logged.
		try {
			Log.d("onTouchEvent", "onTouch method was invoked,action="
					+ event.getAction());
			int x = (int) event.getX();
			int y = (int) event.getY();
			Rect avgRect = timeViewCalculator.getAvgViewRect();
			Rect volumeRect = timeViewCalculator.getVolumnViewRect();
			// 触摸TI面板左侧区域时切换TI线类型
			int leftx = 0;
			// The strip from x = 0 to the indicator panel's left divider is the label column and
			// is treated as a button.
			int rightx = this.getTimeLineView().getTimeTILines()[0].getStartX();
			int topy = timeViewCalculator.getVolumeLineRect().top;
			int bottomy = timeViewCalculator.getVolumeLineRect().bottom;
			// A tap on that strip beside the indicator panel advances the type and wraps past
			// totalTILineNumber. With 2 types the sequence is 1, 2, 1.
			if (event.getAction() == MotionEvent.ACTION_DOWN && x >= leftx
					&& x <= rightx && y >= topy && y <= bottomy) {
				minuteTimeType++;
				if (minuteTimeType > TimeLineView.totalTILineNumber)
					minuteTimeType = 1;
				invalidate();
			}
			// 触摸白色块区域时分时面板提示框和垂直分钟线以及移动线都消失
			else if (event.getAction() == MotionEvent.ACTION_DOWN
					&& x >= leftx && x <= rightx
					&& y >= timeViewCalculator.getAvgViewRect().top
					&& y <= timeViewCalculator.getAvgViewRect().bottom) {
				this.hideBoxAndLine();
				this.hideVerticalLine();
				this.invalidate();
			}else if (event.getAction() == MotionEvent.ACTION_DOWN&&"1".equals(BaseActivity.user.getRole())&&
					((0==headMarketModel.getFlag()&&3==minuteTimeType)||(1==headMarketModel.getFlag()&&2==minuteTimeType))) {//触摸登录框范围,并且选择的是"总买总卖","sell and buy"
				if (x >= loginInfoRect.left 
						&& x <= tBoxX + tBoxW / 2
						&& y >= loginInfoRect.top
						&& y <= tBoxY + tBoxH / 2) {// 注册区域
					// Upper-left half of the prompt opens registration.
					ScreenManager.forwardScreen(context,
							UserRegisterActivity.class);
				} else if (x > tBoxX + tBoxW / 2 
						&& x <= loginInfoRect.right
						&& y >= loginInfoRect.top && y <= tBoxY + tBoxH / 2) {
					// Upper-right half opens the account screen, passing a section name and the
					// hint text as extras.
					Intent intent = new Intent();
					intent.putExtra("secondLevelName", "买卖总量");
					intent.putExtra("loginShowInfo", context.getString(R.string.sell_buy_tiline_info));
					ScreenManager.forwardScreen(context, intent, ChangeAccountActivity.class);
					
				} else if (x >= loginInfoRect.left 
						&& x <= loginInfoRect.right
						&& y >= tBoxY + tBoxH / 2 && y <= loginInfoRect.bottom) {
					// Lower half shows the hint as a long toast.
					ToastUtil.promptLongTime(context, R.string.sell_buy_tiline_info);

				}
			} else if (2 == event.getAction()
					&& (avgRect.contains(x, y) || volumeRect.contains(x, y))) {// 用户滑动超过一定的触点范围，则将移动标识改为true
				float xOffset = Math.abs(touchDownPointX - x);
				float yOffset = Math.abs(touchDownPointY - y);
            	if(xOffset > touchMoveLimit || yOffset > touchMoveLimit){
            		isMoving = true;
            	}
				showFloatingBoxView(x, y);
				
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN
					&& (avgRect.contains(x, y) || volumeRect.contains(x, y))) {
				touchDownPointX = x;
				touchDownPointY = y;
				
				this.showFloatingBox(event);
				
				
			}
		}catch(Exception e) {
			Log.e(TAG, "onTouchEvent failed", e);
		}
		// Reached after every branch except the move branch, including after a caught exception.
		isMoving = false;
		return super.onTouchEvent(event);
	}

	/**
	 * The box becomes visible before the lookup; getOnClickedTimeLineMarket returns the last
	 * minute rather than null when the touch is past the data.
	 */
	private void showFloatingBoxView(int x, int y) {
		floatingBoxView.setVisibility(View.VISIBLE);
		market = getOnClickedTimeLineMarket(x, y);
		currentMarketModel = market;
		if (market != null) {
			// The change is the touched price minus the head entry's last-received price. For
			// example, 1025 against 1000 is shown as formatted 25, and the percentage string from
			// zhangfuString sets the colors.
			String upDownPercent = StockDataTool.zhangfuString(
					market.getNewPrice(),
					headMarketModel.getLastReceived());
			// 当前时间
			tvTime.setText(StringUtils.formatFloatingBoxTime(market.getTime()));
			// 当前价格
			tvNowPrice.setText(StockDataTool.formatFloat(market.getNewPrice(),
					".", priceEndLength));
			// 当前涨跌
			tvZd.setText(StockDataTool.formatFloat(
					market.getNewPrice() - headMarketModel.getLastReceived(),
					".", priceEndLength));
			// 当前上涨百分比
			tvRose.setText(upDownPercent);
			// 成交量
			tvVolume.setText(StockDataTool.volumeToString(market.getVolume()));
			// 当前均价
			tvAprice.setText(StockDataTool.formatFloat(
					market.getAveragePrice(), ".", priceEndLength));

			// 根据上涨百分比动态改变颜色
			int colorOfUD = context.getResources().getColor(
					StringUtils.getZFColor(upDownPercent));
			tvNowPrice.setTextColor(colorOfUD);
			tvZd.setTextColor(colorOfUD);
			tvRose.setTextColor(colorOfUD);
			// 均价颜色根据均价相对昨收的涨幅确定
			tvAprice.setTextColor(context.getResources().getColor(
					StringUtils.getZFColor(StockDataTool.zhangfuString(
							market.getAveragePrice(),
							headMarketModel.getLastReceived()))));
			// Redraws only the assist labels that depend on the touched minute, using the canvas
			// stored by the last drawTILine. Type 1 has no per-minute label and is skipped.
			if(1==timeLineMarketListModel.get(0).getFlag()){
				if(2==minuteTimeType){
					this.drawAssistSellBuyParams(canvas, paint);
				}else if(3==minuteTimeType){
					this.drawAssistRiseDownParams(canvas, paint);
				}
			}else{
				if(2==minuteTimeType){
					this.drawVolumeRatioParams(canvas, paint);
				}else if(3==minuteTimeType){
					this.drawAssistSellBuyParams(canvas, paint);
				}
			}
			// 动态改变浮动框显示位置
			changeFloatingBoxViewLayout(x, y);
		}
	}

	/**
	 * 触摸位置不同，浮动框显示效果不同
	 * 
	 * @param x
	 * @param y
	 */
	public void changeFloatingBoxViewLayout(int x, int y) {
		// The reference area runs from the price panel's left divider to its right edge.
		Rect frame = new Rect();
		frame.left = timeAvgLines[0].getStartX();
		frame.top = timeAverageFrame.top;
		frame.right = timeAverageFrame.right;
		frame.bottom = timeAverageFrame.bottom;
		int frameWidth = floatingBoxView.getWidth();
		ViewGroup.LayoutParams params = floatingBoxView.getLayoutParams();
		// Touches within one box width of the left edge move the box right, and touches within one
		// box width of the right edge move it left. For example, with left 60 and width 150, x ≤
		// 210 selects the right side. In between, the box keeps its side.
		if (x <= (frame.left + frameWidth)) {// 触摸图靠左边，移动到浮动框到显示到右边
			if (params == leftLayoutParams)
				updateViewLayout(floatingBoxView, rightLayoutParams);
		} else if (x >= (frame.right - frameWidth)) {// 触摸图靠右边，移动到浮动框到显示到左边
			if (params == rightLayoutParams)
				updateViewLayout(floatingBoxView, leftLayoutParams);
		}
		this.invalidate();
	}

	/**
	 * 获取当前触摸点对应的分时数据
	 * 
	 * @param x
	 * @param y
	 */
	private MarketModel getOnClickedTimeLineMarket(int x, int y) {
		MarketModel marketModel = null;
		int tBoxX = getTimeTILines()[0].getStartX();
		int tBoxW = (timeViewCalculator.getVolumeLineRect().right - tBoxX);// TI主体数据面版，宽度
		// The data width is split into 242 equal minute slots. With tBoxW 484 each slot is 2 px,
		// so a touch at tBoxX + 101 gives index 50 and returns entry 51.
		float oneWidth = tBoxW / 242f;
		int copyX = x - tBoxX;
		int indexNum = (int) (copyX / oneWidth);

		// 触摸点超出数据范围时返回最后一条数据
		if (indexNum + 1 > timeViewCalculator.getMinuteLineMarketList().size() - 1) {
			return this.lastMarketModel;
		} else {
			// 保存当前垂直线坐标
			avgVerticalLine.setStartX(x);
			avgVerticalLine.setStartY(timeAverageFrame.top);
			avgVerticalLine.setStopX(x);
			avgVerticalLine.setStopY(timeAverageFrame.bottom);

			volumeVerticalLine.setStartX(x);
			volumeVerticalLine.setStartY(timeTIFrame.top);
			volumeVerticalLine.setStopX(x);
			volumeVerticalLine.setStopY(timeTIFrame.bottom);
			marketModel = (MarketModel) timeViewCalculator.getMinuteLineMarketList().get(
					indexNum + 1);

			return marketModel;
		}
	}

	/**
	 * 定义触摸会响应事件,当单击或者长按屏幕时，显示浮动框
	 */
	class TimeLineViewGestureDetector extends SimpleOnGestureListener {
		/**
		 * Shows the floating box on any down gesture and returns true so the detector keeps
		 * receiving the gesture.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			// 浮动框显示
			showFloatingBox(e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press calls onInterceptTouchEvent with the press event.
			super.onLongPress(e);
			// 长按时手动触发一下拦截处理
			onInterceptTouchEvent(e);
		}
	}

	private void showFloatingBox(MotionEvent e) {
		try {
			int x = (int) e.getX();
			int y = (int) e.getY();
			Rect avgRect = timeViewCalculator.getAvgViewRect();
			Rect volumeRect = timeViewCalculator.getVolumnViewRect();
			// Only touches inside the price or volume view rect show the box; others are ignored.
			if (avgRect.contains(x, y) || volumeRect.contains(x, y)) {
				showFloatingBoxView(x, y);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 根据每次不同菜单显示的各个不同最小、中和最大值的量比、量、买卖总量的不同，对应进行显示值标注 现价，均价的标注
	 */
	public void drawTimeLineNum(Canvas canvas, Paint pt) {
		// Labels are spread symmetrically around the first entry's last-received price in steps of
		// half the calculator's max difference. For example, last-received 1000 and max difference
		// 40 give s = 20 and labels 1040, 1020, 1000, 980 and 960, each passed to formatFloat with
		// two decimals.
		int lastReceviced = this.timeLineMarketListModel.get(0).getLastReceived();
		long mostPrice = timeViewCalculator.getMvmMostValues().getMaxPrice();
		long lowestPrice = timeViewCalculator.getMvmMostValues().getMinPrice();
		int s = (int) timeViewCalculator.getMaxDiff(lastReceviced,
				(int) mostPrice, (int) lowestPrice) / 2;
		String sHighLastReceviced = StockDataTool
				.formatFloat(lastReceviced + s * 2, ".", 2);
		String halfOfLastReceviced = StockDataTool.formatFloat(lastReceviced + s,
				".", 2);
		String sLastReceviced = StockDataTool.formatFloat(lastReceviced, ".", 2);
		// Every axis label is right-aligned at the left divider so it sits in the label column. x9
		// and x10 are the outer frame edges, used for the summary strip.
		x8 = timeAvgLines[0].getStartX();
		x7 = timeAvgLines[0].getStartX();
		x6 = timeAvgLines[0].getStartX();
		x5 = timeAvgLines[0].getStartX();
		x4 = timeAvgLines[0].getStartX();
		x3 = timeAvgLines[0].getStartX();
		x2 = timeAvgLines[0].getStartX();
		x1 = timeAvgLines[0].getStartX();
		x9 = timeAverageFrame.left;
		x10 = timeAverageFrame.right;
		y1 = timeAverageFrame.top;
		y2 = timeAvgLines[2].getStartY();
		y3 = timeAvgLines[3].getStartY();
		y4 = timeAvgLines[4].getStartY();
		y5 = timeAverageFrame.bottom;
		y6 = timeTIFrame.top;
		y7 = timeTILines[2].getStartY();
		y8 = timeTIFrame.bottom;
		// The summary strip sits 2 px below the price panel, in the gap before the indicator
		// panel.
		y9 = y10 = timeAverageFrame.bottom + 2;
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(sHighLastReceviced, x1,
				y1 - pt.getFontMetrics().top, pt);

		// The two upper labels keep the caller's paint color; the middle one is white and the two
		// lower ones green.
		canvas.drawText(halfOfLastReceviced, x2,
				y2 + pt.getFontMetrics().descent, pt);

		// 昨收价格的画图
		pt.setColor(Color.WHITE);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(sLastReceviced, x3,
				y3 + pt.getFontMetrics().descent, pt);

			pt.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			pt.setColor(Color.GREEN);
			pt.setTextAlign(Align.RIGHT);
			pt.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(StockDataTool
					.formatFloat(lastReceviced - s, ".", 2), x4,
					y4 + pt.getFontMetrics().descent, pt);
			canvas.drawText(StockDataTool.formatFloat(
					lastReceviced - s * 2, ".", 2), x5, y5
					- pt.getFontMetrics().descent, pt);
		// 主图菜单底部对应的顶部辅助参数显示
		if (1 == ((MarketModel) timeViewCalculator.getMinuteLineMarketList().get(0)).getFlag()) {// 指数
			// Picks the summary and axis labels to match the series chosen in drawTILine. Unlike
			// there, any stock type other than 1 and 2 falls to the buy/sell labels.
			if (1 == minuteTimeType) {// 量
				drawAssistVolumeParams(canvas, pt);
			} else if (2 == minuteTimeType) {// 买卖总量
				drawAssistSellBuyParams(canvas, pt);
			} else {// 涨跌家数
				drawAssistRiseDownParams(canvas, pt);
			}

		} else {
			if (1 == minuteTimeType) {// 量
				drawAssistVolumeParams(canvas, pt);
			} else if (2 == minuteTimeType) {// 量比
				drawVolumeRatioParams(canvas, pt);
			} else {// 买卖总量
				drawAssistSellBuyParams(canvas, pt);
			}

		}
	}

	// 显示量参数
	private void drawAssistVolumeParams(Canvas canvas, Paint pt) {
		// The indicator axis shows the maximum volume at the panel top and half of it at the
		// midline. The strip shows total hands on the left and total money on the right.
		String topCount = StockDataTool.volumeToString(timeViewCalculator
				.getMvmMostValues().getMaxVolume());
		String secondCount = StockDataTool.volumeToString(timeViewCalculator
				.getMvmMostValues().getMaxVolume()
				/ 2);
		
		pt.setColor(Color.YELLOW);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("总手: "
				+ StockDataTool.volumeToString(timeViewCalculator
						.getMvmMostValues().getTotalHand()), x9, y9
				- pt.getFontMetrics().top, pt);
		
		pt.setColor(Color.YELLOW);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("总额: "
				+ StockDataTool.totalCashToString(timeViewCalculator
						.getMvmMostValues().getTotalMoney()), x10, y10
				- pt.getFontMetrics().top, pt);
		
		pt.setColor(Color.YELLOW);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(topCount, x6, y6 - pt.getFontMetrics().top, pt);
		
		canvas.drawText(secondCount, x7, y7 + pt.getFontMetrics().descent, pt);
	}

	// 显示量比TI线的相关参数
	private void drawVolumeRatioParams(Canvas canvas, Paint pt) {
		pt.setColor(Color.WHITE);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Reads the selected minute's ratio, so it relies on drawTILine having set
		// currentMarketModel and priceEndLength earlier in the same draw.
		canvas.drawText(
				"量比: "
						+ StockDataTool.lbToString(
								currentMarketModel.getVolumeRatio(), priceEndLength),
				x9, y9 - pt.getFontMetrics().top, pt);

		String topCount = StockDataTool.lbToString(timeViewCalculator
				.getMvmMostValues().getMaxVolumeRatio(), priceEndLength);
		String secondCount = StockDataTool.lbToString(timeViewCalculator
				.getMvmMostValues().getMaxVolumeRatio() / 2, priceEndLength);
		pt.setColor(Color.WHITE);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(topCount, x6, y6 - pt.getFontMetrics().top, pt);

		canvas.drawText(secondCount, x7, y7 + pt.getFontMetrics().descent,
				pt);
	}

	// 显示买卖总量TI线的相关参数
	private void drawAssistSellBuyParams(Canvas canvas, Paint pt) {
		pt.setColor(Color.WHITE);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("买卖总量 ", x9, y9 - pt.getFontMetrics().top,
				pt);

		String buy = "";
		String sell = "";
		String topCount = "";
		String secondCount = "";
		// When the maximum buy/sell amount is 0, every figure is shown as "0" and the current
		// minute is not read.
		if (0 == timeViewCalculator.getMvmMostValues()
				.getMaxSellBuyAmount()) {
			buy = "0";
			sell = "0";
			topCount = "0";
			secondCount = "0";

		} else {
			buy = String.valueOf(currentMarketModel.getTotalBuy());
			sell = String.valueOf(currentMarketModel.getTotalSell());
			topCount = String.valueOf(timeViewCalculator.getMvmMostValues()
					.getMaxSellBuyAmount());
			secondCount = String.valueOf(timeViewCalculator.getMvmMostValues()
					.getMaxSellBuyAmount() / 2);
		}
		// 买卖总量tiline画图参数:总买量为红色,总卖量为绿色
		pt.setColor(Color.RED);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Fixed offsets of 70 px and right alignment place the buy total after the title and the
		// sell total at the right edge.
		canvas.drawText("总买量: " + buy, x9 + 70, y9 - pt.getFontMetrics().top, pt);
		pt.setColor(Color.GREEN);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("总卖量: " + sell, x10, y10 - pt.getFontMetrics().top, pt);

		pt.setColor(Color.RED);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(topCount, x6, y6 - pt.getFontMetrics().top, pt);
		canvas.drawText(secondCount, x7, y7 + pt.getFontMetrics().descent, pt);

	}

	// 显示上涨家数或下跌家数
	private void drawAssistRiseDownParams(Canvas canvas, Paint pt) {
		Log.d("TimeLineView", "draw Assit Rise Down Params method was invoked"
				+ (lastMarketModel == currentMarketModel));
		pt.setColor(Color.RED);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("上涨家数: "
				+ (int) currentMarketModel.getRiseNumber(), x9, y9
				- pt.getFontMetrics().top, pt);

		
		pt.setColor(Color.GREEN);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("下跌家数: "
				+ (int) currentMarketModel.getDownNumber(), x9 + 100, y9
				- pt.getFontMetrics().top, pt);
		
		// A positive difference is red, zero white and negative green. For example, 600 rising
		// against 400 falling shows "差: 200" in red.
		int diff = currentMarketModel.getRiseNumber()-currentMarketModel.getDownNumber();
		int color= Color.WHITE;
		
		if (diff>0) color= Color.RED;
		else if (diff == 0) color=Color.WHITE;
		else color=Color.GREEN;
		pt.setColor(color);
		pt.setTextAlign(Align.LEFT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText("差: "+diff, x9 + 200, y9 - pt.getFontMetrics().top, pt);

		// The rise/fall axis is symmetric: the maximum at the top, 0 at the midline and its
		// negative at the bottom. For example, a maximum of 800 gives 800, 0 and -800.
		String topCount = String.valueOf(timeViewCalculator.getMvmMostValues()
				.getMaxRiseDownNumber());
		// 红色数目
		pt.setColor(Color.RED);
		pt.setTextAlign(Align.RIGHT);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(topCount, x6, y6 - pt.getFontMetrics().top, pt);
		// 参照线区域
		pt.setColor(Color.WHITE);
		canvas.drawText("0", x7, y7 + pt.getFontMetrics().descent, pt);
		pt.setColor(Color.GREEN);
		// Drawn with the bottom edge as its baseline, so the text sits just above the panel's
		// lower border.
		canvas.drawText("-" + topCount, x8, y8, pt);
	}

	/**
	 * 根据用户选择相应刷新相应菜单内容(即刷新量、量比、买卖等)
	 * 
	 * @param minuteTimeType
	 */
	public void setMinuteTimeType(int minuteTimeType) {
		// No range check and no invalidate; the new type shows on the next draw. Values beyond
		// totalTILineNumber are reset only by the tap cycling in onTouchEvent.
		this.minuteTimeType = minuteTimeType;
	}

	public int getMinuteTimeType() {
		return minuteTimeType;
	}

	public MarketModel getHeadMarketModel() {
		return headMarketModel;
	}

	public void setHeadMarketModel(MarketModel headMarketModel) {
		this.headMarketModel = headMarketModel;
	}

	@Override
	public void hidden() {
		// Also clears the floating box and cursor, so showing the view again starts without a
		// selected minute.
		this.setVisibility(View.GONE);
		this.hideBoxAndLine();
		this.hideVerticalLine();
		this.invalidate();
	}

	@Override
	public void show() {
		// Only makes the view visible and requests a draw; the box reappears after the next touch.
		this.setVisibility(View.VISIBLE);
		this.invalidate();
	}

}
