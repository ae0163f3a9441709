/*
 * Draws a candlestick chart for one stock, with a lower panel showing one chosen indicator (VOL,
 * MACD, RSI, WR, KDJ or BOLL), plus overlay child views for zoom buttons, a per-candle detail box
 * and a loading bar. A background thread started in init waits on the view's own monitor; when it
 * is notified, or the auto-refresh timeout passes, it submits a quote request through
 * TransHandler. GetKLineModelListener parses the reply and calls setModel, which recomputes the
 * visible window and posts a redraw. onSizeChanged fills the layout fields through initPosition.
 * Touch, fling, D-pad and zoom handlers change startKRectIndex and kRectWidthSelected through
 * reCalculatePosition, and onDraw reads that shared state under the same lock that setModel takes.
 */
package com.belvolor.stock.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.StockDetailActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_KLine;
import com.belvolor.stock.model.hangqing.M_KLineInfo;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.tools.StockDataTool;

public class KLineView extends RelativeLayout implements KeyEventListener, Refreshable, Runnable{
	
	private void drawRound(Canvas canvas, Paint paint, float x, float y, float radius){
		canvas.drawCircle(x, y, radius, paint);
	}

	/**
	 * Draws a horizontal double-headed arrow centred on (x, y): two triangular heads at the ends,
	 * joined by a bar half as tall as a head. The head height is the box height, capped at a third
	 * of the width so that narrow boxes keep their proportions. For example, width 300 and height
	 * 60 give heads 60 tall (300 > 180), while width 120 and height 60 give heads 40 tall.
	 */
	private void drawLRArrow(Canvas canvas, Paint paint, float x, float y, float width, float height){
		
		final float arrowHeight;
		if (width > height*3){
			arrowHeight = height;
		}else{
			arrowHeight = width/3;
		}
		final float rectwidth = arrowHeight/2;
		
		//左箭头
		final float arrow1Left = x-width/2;
		// Each head is rectwidth*tan60 = (h/2)*√3 long, so the tip and the two base corners form
		// an equilateral triangle of side h; for h = 60 the head is about 51.96 px long.
		final float arrow1Right = arrow1Left + (float) (rectwidth*Math.tan(Math.toRadians(60)));
		final float arrow1Top = y - arrowHeight/2;
		final float arrow1Bottom = y + arrowHeight/2;
		
		//右箭头
		final float arrow2Right = x+width/2;
		final float arrow2Left = arrow2Right - (float) (rectwidth*Math.tan(Math.toRadians(60)));
		final float arrow2Top = y - arrowHeight/2;
		final float arrow2Bottom = y + arrowHeight/2;
		
		//中间的长方形
		final float rectleft = arrow1Right;
		// The bar runs from the inner edge of the left head to the inner edge of the right head.
		// It is centred on y and half the head height tall, so the heads stick out a quarter of
		// their height above and below it.
		final float rectTop = y - arrowHeight/4;
		final float rectRight = arrow2Left;
		final float rectBottom = y + arrowHeight/4;
		
		//绘制箭头与矩形
		canvas.drawRect(rectleft, rectTop, rectRight, rectBottom, paint);
		
		// Left head: the tip lies on the centre line at the far left and the base stands
		// vertically at arrow1Right. The path is closed, so drawPath fills it when the paint uses
		// a FILL style.
		Path path = new Path();
		path.moveTo(arrow1Left, y);
		path.lineTo(arrow1Right, arrow1Top);
		path.lineTo(arrow1Right, arrow1Bottom);
		path.close();
		canvas.drawPath(path, paint);
		
		path = new Path();
		path.moveTo(arrow2Left, arrow2Top);
		path.lineTo(arrow2Right, y);
		path.lineTo(arrow2Left, arrow2Bottom);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Vertical counterpart of drawLRArrow, with heads at the top and bottom of a box that is
	 * height tall. The head width is the box width, capped at a third of the height. For example,
	 * width 40 and height 300 give heads 40 wide (300 > 120) and a 20 px wide bar between them.
	 */
	private void drawUDArrow(Canvas canvas, Paint paint, float x, float y, float width, float height){
		final float arrowWidth;
		if (height > width*3){
			arrowWidth = width;
		}else{
			arrowWidth = height/3;
		}
		final float rectHeight = arrowWidth/2;
		
		//上三角形
		final float arrow1Left = x-arrowWidth/2;
		final float arrow1Right = x+arrowWidth/2;
		final float arrow1Top = y - height/2;
		// The head depth rectHeight*tan60 again makes each head an equilateral triangle with side
		// arrowWidth.
		final float arrow1Bottom = arrow1Top + (float) (rectHeight*Math.tan(Math.toRadians(60)));
		
		//下倒三角形
		final float arrow2Left = x-arrowWidth/2;
		final float arrow2Right = x+arrowWidth/2;
		final float arrow2Bottom = y + height/2;
		final float arrow2Top = arrow2Bottom - (float) (rectHeight*Math.tan(Math.toRadians(60)));
		
		//中间的长方形
		final float rectleft = x-arrowWidth/4;
		final float rectTop = arrow1Bottom;
		final float rectRight = x+arrowWidth/4;
		final float rectBottom = arrow2Top;
		
		//绘制箭头与矩形
		canvas.drawRect(rectleft, rectTop, rectRight, rectBottom, paint);
		
		Path path = new Path();
		path.moveTo(arrow1Left, arrow1Bottom);
		path.lineTo(x, arrow1Top);
		path.lineTo(arrow1Right, arrow1Bottom);
		path.close();
		canvas.drawPath(path, paint);
		
		path = new Path();
		path.moveTo(arrow2Left, arrow2Top);
		path.lineTo(arrow2Right, arrow2Top);
		path.lineTo(x, arrow2Bottom);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	
	
	
	private static final String TAG = "KLineView";
	
	/**
	 * Cycle codes sent as the period field of the quote request. Only the codes listed in
	 * cycleStrings can be chosen in the cycle dialog.
	 */
	public static final String Com_KLine_1_Minute = "M1";
	public static final String Com_KLine_5_Minute = "M5";
	public static final String Com_KLine_10_Minute = "M10";
	public static final String Com_KLine_15_Minute = "M15";
	public static final String Com_KLine_30_Minute = "M30";
	public static final String Com_KLine_60_Minute = "M60";
	public static final String Com_KLine_1_Day = "D1";
	public static final String Com_KLine_5_Day = "D5";
	public static final String Com_KLine_30_Day = "D30";
	public static final String Com_KLine_365_Day = "D365";
	
	/**
	 * String[] cycleNames
	 */
	public static final String[] cycleNames = {
										"五分钟", "十五分钟", "三十分钟", "六十分钟",   //分钟线
										"日线", "周线", "月线"                      //日线，周线，月线
										};
	
	/**
	 * String[] cycleStrings<br>
	 * 与cycleNames一一对应的实际参数
	 */
	public static final String[] cycleStrings = {
										Com_KLine_5_Minute, Com_KLine_15_Minute, Com_KLine_30_Minute, Com_KLine_60_Minute,   //分钟线
										Com_KLine_1_Day, Com_KLine_5_Day, Com_KLine_30_Day                      //日线，周线，月线
										};
	
	
	/**
	 * String[] tecIndexStrings<br>
	 * 技术指标数组
	 */
	public static final String[] tecIndexStrings = {
										"VOL",
										"MACD",
										"RSI",
										"WR",
										"KDJ",
										"BOLL"
										};
	
	/**
	 * final int TEXT_SIZI<br>
	 * 上下指标提示文本的字体大小
	 */
	public static final int TEXT_SIZI = 14;
	
	/**
	 * final int TEXT_SPACE<br>
	 * 文本与直线的距离
	 */
	public static final int TEXT_SPACE = 2;
	
	/**
	 * final int KRECT_OFFSET<br>
	 * k线或者数据rect距边框的偏移
	 */
	public static final int KRECT_OFFSET = 20;
	 
	/**
	 * final int INFO_WIDTH<br>
	 * 图表左侧折线指标值显示文本的宽度
	 */
	public static final int INFO_WIDTH = 60;
	
	/**
	 * final int KRECT_SPACE<br>
	 * k线或者vol之间的间隔宽度
	 */
	public static final int KRECT_SPACE = 1;
	
	/**
	 * final int DEFAULT_KRECT_WIDTH_SELECTED<br>
	 * KRECT_WIDTHES数组默认选择的下标 
	 */
	public static final int DEFAULT_KRECT_WIDTH_SELECTED = 2;
	
	/**
	 * final int MIN_KRECT_WIDTH<br>
	 * 最小的k线间隔宽度
	 */
	public static final int MIN_KRECT_WIDTH = 1;
	
	/**
	 * final int START_OFFSET<br>
	 * 整个图表的开始坐标偏移量
	 */
	public static final int START_OFFSET = 1;
	
	/**
	 * final int[] KRECT_WIDTHES<br>
	 * 可以选择的k线间距宽度
	 */
	public static final int[] KRECT_WIDTHES = {1, 3, 5, 9, 15};
	
	
	/**
	 * final int BACKGROUND_COLOR<br>
	 * 背景颜色
	 */
	public static final int BACKGROUND_COLOR = Color.BLACK;
	
	/**
	 * final int LINE_WIDTH<br>
	 * 直线宽度
	 */
	public static final int LINE_WIDTH = 1;
	
	/**
	 * final int BOLD_LINE_WIDTH<br>
	 * 区域边界宽度
	 */
	public static final int BOLD_LINE_WIDTH = 2;
	
	//-----------------------------------------------------------------------
	//xy坐标
	private int startX;                                   //整个view的起始x坐标偏移
	private int startY;                                   //整个view的起始y坐标偏移
	
	private int upCycTextX;      //书写K线类型文本的起始坐标x
	private int downTecTextX;    //书写技术指标文本的起始坐标x
	
	private int upTextX;         //上指标部分以及技术指标文本的起始坐标x
	private int upTextY;         //上指标部分的起始y轴偏移量（K线折线文本中心线的坐标y）
	private int downTextX;		 //下方日期坐标值文本的起始坐标x
	private int downTextY;       //下方日期坐标值文本的起始y轴偏移量
	
	private int boxX;			 //主框的坐标x
	private int boxY;			 //主框的坐标y
	
	//由于分成4份，所以取名2_1为2/4处x坐标，以此类推
	private int kLineBoxX;		 //K线图框的起始x
	private int kLineBoxY;		 //K线图框的起始y
	private int kLineBoxX_2_1;	 //K线图框的2_1分位处x坐标偏移
	private int kLineBoxX_2_2;	 //K线图框的2_2处x坐标偏移（更多时候表示终点）
	
	private int kLineBoxY_4_1;   //K线图框的4_1处y坐标偏移
	private int kLineBoxY_4_2;   //K线图框的4_2处y坐标偏移
	private int kLineBoxY_4_3;   //K线图框的4_3处y坐标偏移
	private int kLineBoxY_4_4;   //K线图框的4_4处y坐标偏移
	
	private int countBoxX;		 //统计图框的起始x
	private int countBoxY;		 //统计图框的起始y
	private int countBoxX_2_1;	 //统计图框的2_1分位处x坐标偏移
	private int countBoxY_2_1;	 //统计图框的2_1分位处y坐标偏移
	
	private int countBoxX_2_2;	 //统计图框的2_2处x坐标偏移（更多时候表示终点）
	private int countBoxY_2_2;	 //统计图框的2_2处y坐标偏移
	
	
	private int upTextW;		 //上指标提示文本的宽度
	private int upTextH;		 //上指标提示文本的高度
	private int downTextW;		 //下指标提示文本的宽度
	private int downTextH;		 //下指标提示文本的高度
	
	private int boxW;			 //主框的宽度
	private int boxH;			 //主框的高度
	private int kLineBoxW;		 //K线图框的宽度
	private int kLineBoxH;		 //K线图框的高度
	private int countBoxW;		 //统计图框的宽度
	private int countBoxH;		 //统计图框的高度
	
	private int boxWidth_4_1;	 //主框1/4的宽度
	private int boxHeight_6_1;	 //主框1/6的高度
	//--------------------------------------------------------------------------
	
	private boolean isLoading;
	
	/**
	 * setModel calls notifyHeaderIndexChange on this activity, so it has to be set before the
	 * first reply arrives.
	 */
	private StockDetailActivity activityInstance;
	
	private int selectedTechIndex = 0;          //当前选择的指标下标，tecIndexStrings数组
	private int selectedCycleIndex = CYCLE_INDEX_date;             //当前选择的线型下标，cycleString数组
	
	/**
	 * Cycle indices below this value are intraday cycles. For those, drawDate adds a time of day
	 * to the start and end labels.
	 */
	private static final int CYCLE_INDEX_date = 4;                     //日线，在cycleString中的位置下标
	private static final int TECH_INDEX_VOL = 0;                     //VOL，在tecIndexStrings中的数组下标
	private static final int TECH_INDEX_MACD = 1;                    //MACD，在tecIndexStrings中的数组下标
	private static final int TECH_INDEX_RSI = 2;                     //RSI，在tecIndexStrings中的数组下标
	private static final int TECH_INDEX_WR = 3;                      //WR，在tecIndexStrings中的数组下标
	private static final int TECH_INDEX_KDJ = 4;                     //KDJ，在tecIndexStrings中的数组下标
	private static final int TECH_INDEX_BOLL = 5;                     //BOLL，在tecIndexStrings中的数组下标
	
	/**
	 * An absolute index into model.infos, not an offset within the window. Key handling steps it
	 * by one, and showInfoView(int) clamps it to the visible window.
	 */
	private int selectedRectIndex;              //当前选择的k线柱下标
	private int showingLineX;                   // 显示的十字线的x坐标
	private int startKRectIndex = Integer.MIN_VALUE;  //k线图中要显示的第一个k线柱的下标
	                                            //初始值设为最小整数，表示从最末端（最新的数据）开始显示
	private int showKRectCount;                 //k线图中需要显示的k线柱数目
	private int kRectWidth;                   //k线柱宽度
	private int kRectWidthSelected = DEFAULT_KRECT_WIDTH_SELECTED; //当前k线的宽度选项下标（为KRECT_WIDTHES下标）
	                                           //默认值为DEFAULT_KRECT_WIDTH_SELECTED，如果需要从保存中读取，需要在读取后对该值进行合法性判断
	private boolean isShowingLine;              //是否显示指示直线
	
	/**
	 * Recomputed by findMostValues on every frame from the visible candles and their moving
	 * averages. Prices are integers, and they are shown with priceEndLength decimals.
	 */
	private int curMaxPrice = 0;                     //当前显示的最高价
	private int curMinPrice = Integer.MAX_VALUE;         //当前显示的最低价
	/**
	 * findMostValues never leaves this below 1, so volume heights can always be divided by it.
	 */
	private long curMaxVolume = 0;             //当前显示的最大交易量
	
	/**
	 * Overlay holding the two zoom buttons. showScaleBar makes it visible, AnimationHandler fades
	 * it after about a second, and toHideListener then sets it GONE.
	 */
	private View scaleBar;
	private Button btn_toBig;
	private Button btn_toSmall;
	/**
	 * The detail box is docked on the half of the chart away from the cross line;
	 * changeInfosLayout picks one of these two layouts.
	 */
	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams rightParams;
	private Animation anim_toHide;
	
	private M_StockHeaderListHolder headerHolder;
	private M_StockHeader currentHeader;
	private String stockMarket;
	private String stockCode;
	private Thread thread;
	/**
	 * Loop flag of the loader thread, cleared only by cancelThread.
	 */
	private boolean runing = true;
	/**
	 * Mirrors the window visibility. It starts true, so nothing is drawn or fetched until
	 * onWindowVisibilityChanged reports VISIBLE.
	 */
	private boolean isPaused = true;
	/**
	 * Number of candles asked for in each request. setStockInfo sets it to 150 when it is unset,
	 * and onSizeChanged raises it to half the chart width in pixels when that is larger.
	 */
	private int maxkRectCount;
	/**
	 * When set, the next setModel resets the window to the newest candles instead of keeping the
	 * current start index.
	 */
	private boolean changingCycle;  //是否在改变周期
	
	
	private Context context;
	private View infosView;
	private TextView date;
	private TextView time;
	private TextView openPrice;
	private TextView highPrice;
	private TextView lowPrice;
	private TextView closePrice;
	private TextView upPercent;
	private TextView dealVolumn;
	
	private View loadingBar;
	
	private Paint p_red_bold,          //K线图边框的画笔
				  p_red_solid,         //K线的红色实体画笔
				  p_red_fill,          //柱形、MACD等
				  p_red_dash;          //指标虚线
	private Paint p_white_solid;         //边框字体白色画笔、Vol中的MA5均线
	private Paint p_white_trp;           //指示线
	private Paint p_white_dash;          //MACD零轴线
	private Paint p_green_solid;         //K线的绿色实体画笔、MACD
	private Paint p_green_fill;          //柱形、MACD等
	private Paint p_yellow_solid;        //inVOl中MA10均线 //MACD //MA20
	private Paint p_yellow_fill;         //K线图中用来标记左右增区域的箭头
	private Paint p_purple_solid;
	
	/**
	 * Maps an integer price to a y coordinate in the candle panel, with curMaxPrice at kLineBoxY
	 * and curMinPrice at the panel bottom. Example: kLineBoxY 20, kLineBoxH 400, max 1200, min
	 * 1000, price 1100 gives 20 + 100*400/200 = 220. A flat range returns 0, which is the view's
	 * top edge, not kLineBoxY.
	 */
	private int accountPriceY(int price){
		int values;
		if (curMaxPrice-curMinPrice==0)
			values = 0;
		else
			values = kLineBoxY + (curMaxPrice-price) * kLineBoxH/(curMaxPrice-curMinPrice);
		return values;
	}
	
	//计算各区域坐标
	private void initPosition(int width, int height){
		//起始位置
		startX = START_OFFSET;
		startY = START_OFFSET;
		
		upCycTextX = startX;
		//上方指标文本（K线提示文本、技术指标文本）
		upTextX = startX + LINE_WIDTH*2 + INFO_WIDTH + 1;
		upTextY = startY;
		
		upTextW = width-LINE_WIDTH*4 - INFO_WIDTH - startX;
		upTextH = TEXT_SIZI + TEXT_SPACE*2;
		
		//下方指标文本（日期）
		downTecTextX = startX;
		downTextX = upTextX;
		// The bottom text row takes the last upTextH pixels, 14 + 2*2 = 18, above the start
		// offset.
		downTextY = (height) - upTextH - startY;
		
		downTextW = upTextW;
		downTextH = upTextH;
		
		boxX = startX + LINE_WIDTH*2;
		boxY = startY + upTextH + LINE_WIDTH*2;
		boxW = width - LINE_WIDTH*4;
		// The main box fills the height left after the top and bottom text rows and the borders.
		// For a 480x320 view: boxX 3, boxY 21, boxW 476, boxH = 320 - 4 - 36 - 1 = 279.
		boxH = height - LINE_WIDTH*4 - upTextH*2 - startY;
		
		// (279 - 4)/6 = 45 with integer division. The candle panel gets four of these slices and
		// the indicator panel the rest.
		boxHeight_6_1 = (boxH-LINE_WIDTH*4)/6;
		
		kLineBoxX = boxX + INFO_WIDTH;
		// kLineBoxX_2_2 takes boxW (476 in the example) directly as the panel's right x
		// coordinate, so it is used as an end coordinate, not as a width.
		kLineBoxX_2_2 = boxW;
		
		// With kLineBoxX 63, a quarter is (476 - 63)/4 = 103, so the midpoint kLineBoxX_2_1 = 269.
		// changeInfosLayout uses this midpoint to choose a side, and the no-data hints are centred
		// on it.
		boxWidth_4_1 = (kLineBoxX_2_2-kLineBoxX)/4;
		kLineBoxX_2_1 = kLineBoxX + boxWidth_4_1*2;
		
		kLineBoxY = boxY;
		kLineBoxY_4_1 = kLineBoxY + boxHeight_6_1;
		kLineBoxY_4_2 = kLineBoxY_4_1 + boxHeight_6_1;
		kLineBoxY_4_3 = kLineBoxY_4_2 + boxHeight_6_1;
		kLineBoxY_4_4 = kLineBoxY_4_3 + boxHeight_6_1;
		
		kLineBoxW = kLineBoxX_2_2 - kLineBoxX;
		// 45*4 - 2 = 178. The two line widths keep candles above the separator that onDraw strokes
		// at countBoxY - BOLD_LINE_WIDTH.
		kLineBoxH = boxHeight_6_1 * 4 - LINE_WIDTH*2;
		
		countBoxX = kLineBoxX;
		countBoxX_2_1 = kLineBoxX_2_1;
		countBoxX_2_2 = kLineBoxX_2_2;
		// Continuing the example: kLineBoxY_4_4 = 21 + 180 = 201, countBoxY = 203, countBoxY_2_2 =
		// 21 + 279 - 2 = 298, so countBoxH = 95 and the panel midline countBoxY_2_1 is at 248.
		countBoxY = kLineBoxY_4_4 + LINE_WIDTH*2;
		countBoxY_2_1 = countBoxY + boxHeight_6_1;
		countBoxY_2_2 = boxY + boxH - LINE_WIDTH*2;
		
		countBoxW = kLineBoxW;
		countBoxH = countBoxY_2_2 - countBoxY;
		
		
	}
	
	/**
	 * All three constructors go through init, so the loader thread starts as soon as the view is
	 * built.
	 */
	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public KLineView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	public KLineView(Context context) {
		super(context);
		this.init(context);
	}
	
	private void init(Context c){
		context = c;
		
		// The loader thread starts before any stock is set. It blocks in wait until setVisibility,
		// refresh, a cycle choice or a larger onSizeChanged notifies it, or until the auto-refresh
		// timeout passes.
		thread = new Thread(this);
		thread.start();
		
		this.setBackgroundColor(BACKGROUND_COLOR);
		
		//边框
		p_red_bold = new Paint();
		p_red_bold.setColor(Color.RED);
		p_red_bold.setStyle(Paint.Style.STROKE);
		p_red_bold.setStrokeWidth(BOLD_LINE_WIDTH);
		
		p_red_solid = new Paint();
		p_red_solid.setColor(Color.RED);
		p_red_solid.setStyle(Paint.Style.STROKE);
		
		//红色填充柱
		p_red_fill = new Paint();
		p_red_fill.setColor(Color.RED);
		p_red_fill.setStyle(Paint.Style.FILL);
		
		//红色虚线框
		p_red_dash = new Paint();
		p_red_dash.setColor(Color.RED);
		p_red_dash.setStyle(Paint.Style.STROKE);
		// A dash pattern of one pixel on and two off, with phase 1, gives the dotted grid lines;
		// p_white_dash uses the same pattern for the MACD zero axis.
		p_red_dash.setPathEffect(new DashPathEffect(new float[]{1, 2}, 1));
		
		//白色实线框
		p_white_solid = new Paint();
		p_white_solid.setColor(Color.WHITE);
		p_white_solid.setStyle(Paint.Style.STROKE);
		
		//半透明白色实线框
		p_white_trp = new Paint();
		p_white_trp.setColor(0xBB_FF_FF_FF);
		p_white_trp.setStyle(Paint.Style.STROKE);
		
		//白色虚线框
		p_white_dash = new Paint();
		p_white_dash.setColor(0xBB_FF_FF_FF);
		p_white_dash.setStyle(Paint.Style.STROKE);
		p_white_dash.setPathEffect(new DashPathEffect(new float[]{1, 2}, 1));
		
		//绿色K线
		p_green_solid = new Paint();
		p_green_solid.setColor(0xFF_52_FA_FF);
		p_green_solid.setStyle(Paint.Style.STROKE);
		
		//绿色填充柱
		p_green_fill = new Paint();
		p_green_fill.setColor(0xFF_52_FA_FF);
		p_green_fill.setStyle(Paint.Style.FILL);
		
		//黄色K线
		p_yellow_solid = new Paint();
		p_yellow_solid.setColor(Color.YELLOW);
		p_yellow_solid.setStyle(Paint.Style.STROKE);
		
		//黄色填充实线柱
		p_yellow_fill = new Paint();
		p_yellow_fill.setColor(Color.YELLOW);
		p_yellow_fill.setStyle(Paint.Style.FILL_AND_STROKE);
		
		p_purple_solid = new Paint();
		p_purple_solid.setColor(0xFF_99_00_FF);
		p_purple_solid.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// Inflated without a parent and attached with addView. It stays GONE until a touch in the
		// upper chart or a zoom tap calls showScaleBar.
		scaleBar = LayoutInflater.from(context).inflate(R.layout.hq_k_line_scale_bar, null);
		scaleBar.setVisibility(View.GONE);
		btn_toBig = (Button)scaleBar.findViewById(R.id.k_line_showhide_btn_big);
		btn_toSmall = (Button)scaleBar.findViewById(R.id.k_line_showhide_btn_small);
		btn_toBig.setOnClickListener(scaleClickListener);
		btn_toSmall.setOnClickListener(scaleClickListener);
		
		// The plus-button bitmap height is used in onSizeChanged to set the zoom bar's top margin
		// so that its bottom meets the candle panel's lower edge.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_plus_default);
		btn_toBig_height = bitmap.getHeight();
		// Fades from full to 0.2 alpha over 1000 ms. When it ends, toHideListener sets the bar
		// GONE, so it disappears instead of staying faint.
		anim_toHide = new AlphaAnimation(1f, 0.2f);
		anim_toHide.setDuration(1000);
		anim_toHide.setAnimationListener(toHideListener);
		
		addView(scaleBar);
		
		// Detail box for the selected candle. It stays hidden until a touch in the lower panel or
		// a left/right D-pad key selects a candle.
		infosView = LayoutInflater.from(context).inflate(R.layout.hq_k_line_infos, null);
		infosView.setVisibility(View.GONE);
		date = (TextView)infosView.findViewById(R.id.k_line_infos_date);
		time = (TextView)infosView.findViewById(R.id.k_line_infos_time);
		openPrice = (TextView)infosView.findViewById(R.id.k_line_infos_open);
		highPrice = (TextView)infosView.findViewById(R.id.k_line_infos_high);
		lowPrice = (TextView)infosView.findViewById(R.id.k_line_infos_low);
		closePrice = (TextView)infosView.findViewById(R.id.k_line_infos_close);
		upPercent = (TextView)infosView.findViewById(R.id.k_line_infos_up);
		dealVolumn = (TextView)infosView.findViewById(R.id.k_line_infos_volumn);
		
		// The left layout sits INFO_WIDTH + TEXT_SPACE + 1 = 63 px from the left edge and 20 px
		// down; the right layout sits 2 px from the right edge and 20 px down.
		leftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.setMargins(INFO_WIDTH+TEXT_SPACE+1, 20, 0, 0);
		rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.setMargins(0, 20, 2, 0);
		
		
		addView(infosView, leftParams);
		
		// Centred spinner, visible from construction until cancelLoading hides it after the first
		// reply or a failed parse.
		loadingBar = LayoutInflater.from(context).inflate(R.layout.loading_bar, null);
		LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		addView(loadingBar, params);
		
	}
	
	
	/**
	 * Records the stock to request: the market as a decimal string and the code as formatted by
	 * StockDataTool. It is synchronized on the view, the same monitor the loader thread holds
	 * while it builds the request.
	 */
	public synchronized void setStockInfo(M_StockHeaderListHolder headerHolder)
	{
		this.headerHolder = headerHolder;
		currentHeader = headerHolder.getCurrentHeader();
		stockMarket = "" + (int) headerHolder.getCurrentHeader().market;
		stockCode = StockDataTool.stockCodeToString(headerHolder.getCurrentHeader().stockCode);
		// Gives the default request size only when onSizeChanged has not already set a larger
		// value.
		if (maxkRectCount < 1){
			maxkRectCount = 150;
		}
	}
	/**
	 * Must be called before the first reply, because setModel calls back into this activity.
	 */
	public void setActivityInstance(StockDetailActivity activityInstance){
		this.activityInstance = activityInstance;
	}
	
	/**
	 * The request in flight, or null. The loader skips a wake-up while this is non-null, so at
	 * most one fetch runs at a time. onResult, a cycle change and cancelThread clear it.
	 */
	private GetKLineModelListener currentNetListener;
	
	private int priceEndLength; //当前股的价格的小数点后的位数
	/**
	 * The last parsed reply. While it is null, onDraw shows gesture hints and onTouchEvent and
	 * onKeyEvent ignore input.
	 */
	private M_KLine model;
	
	/**
	 * Called from onResult. It is synchronized with onDraw, so a frame never sees a new model
	 * paired with an old window. After a cycle change the window jumps to the newest candles;
	 * otherwise reCalculatePosition keeps the start index and clamps it to the new length. The
	 * redraw and the hiding of the loading bar are posted to the UI thread.
	 */
	public synchronized void setModel(M_KLine model){
		this.model = model;
		
		priceEndLength = StockDataTool.getStockDecimalCount(model.header.indexFlag, model.header.stockcode);
		
		if(changingCycle){
			startKRectIndex = Integer.MIN_VALUE;
			changingCycle = false;
			
		}
		reCalculatePosition(startKRectIndex);
		activityInstance.notifyHeaderIndexChange();
		cancelLoading();
	}
	
	/**
	 * Posted through View.post so that callers off the UI thread can hide the loading bar and
	 * request a redraw.
	 */
	private void cancelLoading(){
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
				loadingBar.setVisibility(View.GONE);
				isLoading = false;
			}
		});
	}
	
	private float touchMoveLimit = 10.0f; //触屏滑动超过该距离时，才继续向下传递事件
	
	public void setScreenSize(int width, int height) {
		// The drag threshold is the shorter screen side divided by 32, in integer arithmetic; for
		// 480x800 that is 15 px.
		touchMoveLimit = ((width<height)?width:height)/32;
	}
	
	private int btn_toBig_height;
	
	/**
	 * Callback for one request; all of its state is guarded by the listener's own lock. cancel
	 * marks it as canceled and drops the connection. A connection that arrives after a cancel is
	 * dropped at once, and a late reply to a canceled listener is ignored, so a stale cycle can
	 * never replace the model.
	 */
	private class GetKLineModelListener implements NetRawListener{
		private DisconnectableConnection connector;
		private boolean isCanceled;
		
		@Override
		public synchronized void cancel() {
			this.isCanceled = true;
			if (connector != null){
				connector.disconnect();
				connector = null;
			}
		}

		/**
		 * A parse exception leaves model null. The view then only hides the loading bar and keeps
		 * the previous chart.
		 */
		@Override
		public synchronized void onResult(byte[] data) {
			if(isCanceled){
				Log.w("net", "KLineView: kLine data listener["+this+"] is canceled!");
			}else{
				
				M_KLine model = null;
				
				try {
					model = M_KLine.parse(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (model != null){
					setModel(model);
					Log.d("view", "setModel a new kLine model");
				}else{
					cancelLoading();
				}
				
				connector = null;
				// Clearing the shared field lets the next wake-up of run start a new request;
				// while it is set, run skips every wake-up.
				currentNetListener = null;
			}
		}

		@Override
		public void setTag(Object obj) {
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * The connection can arrive after cancel has already run; it is disconnected right away in
		 * that case.
		 */
		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled)
				connector.disconnect();
		}

		@Override
		public void setTransportUsedTime(long usedTime) {
			
		}
		
	}
	
	
	
	//-----------------------------------------------------------------
	/**
	 * 收缩监听者实体
	 */
	private OnClickListener scaleClickListener = new OnClickListener() {
		// Each tap restarts the zoom bar's fade timer, then steps kRectWidthSelected up or down,
		// clamped to 0..4 within KRECT_WIDTHES. From the default index 2 (5 px), plus gives 9 px;
		// pressing plus at index 4 keeps 15 px.
		@Override
		public void onClick(View v) {
			showScaleBar();
			
			if(v == btn_toBig){
				kRectWidthSelected++;
			}else if (v==btn_toSmall){
				kRectWidthSelected--;
			}
			
			if (kRectWidthSelected<0){
				kRectWidthSelected=0;
			}else if (kRectWidthSelected>=KRECT_WIDTHES.length){
				kRectWidthSelected=KRECT_WIDTHES.length-1;
			}
			
			reCalculatePosition(startKRectIndex);
			
			invalidate();
		}
	};
	
	private AnimationHandler nimationHandler = new AnimationHandler();
	/**
	 * AnimationHandler re-posts itself every 50 ms and adds 50 to currAnimationTime until the
	 * total reaches 1000, then starts the fade. The bar therefore starts fading about one second
	 * after the last showScaleBar.
	 */
	private static final int animationWaitTime = 1000;
	private static final int animationDisTime = 50;

	/**
	 * showScaleBar resets this to 0, which restarts the wait before the fade.
	 */
	private int currAnimationTime;

	/**
	 * 收缩事件处理类<br>
	 * 等待一段时间后播放控制工具条的消失动画
	 */
	class AnimationHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if (currAnimationTime < animationWaitTime){
				currAnimationTime += animationDisTime;
				sleep(animationDisTime);
			}else{
				scaleBar.startAnimation(anim_toHide);
			}
		}
		/**
		 * Removing message 0 before posting keeps at most one tick pending, so repeated
		 * showScaleBar calls restart the count instead of stacking timers.
		 */
		public void sleep(long delayMillis){
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	/**
	 * 当消失动画播放完毕后，立即将控制工具条设置为不可见
	 */
	private Animation.AnimationListener toHideListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			scaleBar.setVisibility(View.GONE);
		}
	};
	
	//-----------------------------------------------------------------
	
	//-----------------------------------------------------------------
	/**
	 * scroollSpeedDec 控制拖动滑翔
	 */
	private float scrollSpeed, scroolSpeedDec;
	/**
	 * Glide ticks since the fling. During the first 200 ms (eight ticks of 25 ms) each step's
	 * distance is doubled.
	 */
	private int scrollCount;
	private final float scroolSpeedDecAcc = 10; //加速度的负值（减速度）
	/**
	 * Horizontal flings slower than 400 px/s in either direction do not start a glide.
	 */
	private final float minScrollSpeed = 400;

	private final int scrollDisTime = 25;

	private ScrollHandler scrollHandler = new ScrollHandler();
	
	/**
	 * 拖动事件处理类
	 */
	class ScrollHandler extends Handler{

		/**
		 * Each tick turns the speed (px/s from onFling) into a distance for 25 ms, lowers the
		 * speed by scroolSpeedDec, and raises that decrement by 10 so the glide slows faster each
		 * tick. It stops once |speed| ≤ decrement. For a 1000 px/s fling: step 25 doubled to 50,
		 * speed 990, decrement 20; next step 49.5, speed 970, decrement 30.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (Math.abs(scrollSpeed)>scroolSpeedDec){
				scrollCount++;
				float distance = scrollSpeed*scrollDisTime/1000;

				if (scrollSpeed>0){
					scrollSpeed -= scroolSpeedDec;
				}else{
					scrollSpeed += scroolSpeedDec;
				}
				
				scroolSpeedDec += 10;
				
				if (scrollCount*scrollDisTime<200){
					distance*=2;
				}
				
				// Each glide step goes through onMoveTo as a synthetic move from touchDownX, so a
				// glide uses the same pixel-to-candle conversion and leftover carry as a drag. The
				// null event keeps the step out of the gesture detector.
				onMoveTo(null, touchDownX+distance, MotionEvent.ACTION_MOVE);
				invalidate();
				sleep(scrollDisTime);
			}
		}
		public void sleep(long delayMillis){
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{

		//e1表示按下的事件，e2手势结束的事件
	   //velocityX表示水平速度 ，velocityY表示垂直方向速度
    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    			float velocityY) {
    		Log.d("view", "onFling... velocityX = "+velocityX);
    		Log.d("view", "onFling... velocityY = "+velocityY);
    		
    			// The sign of velocityX gives the glide direction. scroolSpeedDec is reset to its
    			// starting value, and sleep(0) starts the ticks at once.
    			if (velocityX > minScrollSpeed || velocityX < -minScrollSpeed){
    				scrollSpeed = velocityX;
    				scroolSpeedDec = scroolSpeedDecAcc;
    				scrollCount = 0;
    				scrollHandler.sleep(0);
    			}

    		return true;
    	}
	    
	}

	/**
	 * 手势检测，用于快速滑动后的滑翔
	 */
	private GestureDetector gestureDetector = new GestureDetector(context, new MyGestureDetector());
	
	/**
	 * isPaused follows window visibility. isVisible also requires the view's own visibility, and
	 * onDraw, onKeyEvent and the loader all check it.
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != VISIBLE)
			isPaused = true;
		else
			isPaused = false;
	}
	
	private boolean isVisible(){
		return !isPaused && (getVisibility() == VISIBLE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		final int width = getWidth();
		final int height = getHeight();
		
		initPosition(width, height);
		
		// The narrowest candle pitch is 2 px (1 px width plus 1 px space), so this is the most
		// candles the chart can show. If kLineBoxW is 413, then 206 > 150; the request grows to
		// 206, changingCycle is set so the reply starts at the newest end, and the loader is woken
		// when the view is visible.
		final int newCount = kLineBoxW/2;
		
		if (newCount > maxkRectCount){
			maxkRectCount = newCount;
			changingCycle = true;

			if (isVisible())
				synchronized (this) {
					notify();
				}
		}
		reCalculatePosition(startKRectIndex);
		Log.d("view", "KLineView onSizeChanged, infos count = "+maxkRectCount);
		
		// Posted to run after the current pass. It moves the zoom bar to the right edge, with a
		// top margin that puts its bottom at kLineBoxY_4_4, the candle panel's lower edge.
		post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params =
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.topMargin = kLineBoxY_4_4 - btn_toBig_height;
				updateViewLayout(scaleBar, params);
			}
		});
	}
	/**
	 * 绘制函数<br>
	 * 当view被显示时，渲染图形到画布（Canvas）上
	 */
	@Override
	public synchronized void onDraw(Canvas canvas) {
		// Nothing is drawn while the window or the view is hidden. findMostValues must run before
		// drawIndex, drawKLineData and drawBOLL, because they all scale by
		// curMaxPrice/curMinPrice, and drawVol by curMaxVolume.
		if (isVisible()){
			super.onDraw(canvas);
			
			//绘制边框大区域-----------------------------------------------------------
			canvas.drawRect(boxX-BOLD_LINE_WIDTH, boxY-BOLD_LINE_WIDTH, boxX + boxW, boxY + boxH, p_red_bold);
			
			//绘制K线图的左边框---------------------------------------------------------
			canvas.drawLine(kLineBoxX - LINE_WIDTH, boxY - LINE_WIDTH, kLineBoxX - LINE_WIDTH,
					boxY + boxH, p_red_solid);
			
			//绘制统计图的上边框-----------------------------------------------------------
			canvas.drawLine(boxX - LINE_WIDTH, countBoxY - BOLD_LINE_WIDTH, boxX + boxW, countBoxY - BOLD_LINE_WIDTH, p_red_bold);
			
			//绘制分时间提示虚线--------------------------------------------------------------
			canvas.drawLine(kLineBoxX, kLineBoxY_4_2, kLineBoxX_2_2, kLineBoxY_4_2, p_red_dash);
			// MACD draws its own zero axis, so the dotted midline of the lower panel is left out
			// for it.
			if (selectedTechIndex != TECH_INDEX_MACD)
				canvas.drawLine(kLineBoxX, countBoxY_2_1, kLineBoxX_2_2, countBoxY_2_1, p_red_dash);
			
			canvas.drawLine(kLineBoxX, kLineBoxY_4_1, kLineBoxX_2_2, kLineBoxY_4_1, p_red_dash);
			canvas.drawLine(kLineBoxX, kLineBoxY_4_3, kLineBoxX_2_2, kLineBoxY_4_3, p_red_dash);
			
			// Without data, faint hints mark the gestures. Circles at the top-left and bottom-left
			// corners mark the label-column taps for the cycle dialog and the indicator switch.
			// The vertical arrow marks label-column drags that resize candles, and the horizontal
			// arrows mark chart drags that pan or move the cross line.
			if (model == null){
				//无数据时绘制操作提示的圆与箭头--------------------------------------------------------------
				p_green_fill.setAlpha(0x55);
				canvas.drawCircle(30, 15, 30, p_green_fill);
				canvas.drawCircle(30, getHeight()-15, 30, p_green_fill);
				drawUDArrow(canvas, p_green_fill, boxX+30, boxY+kLineBoxH*5/8, 40,kLineBoxH*3/4);
				drawLRArrow(canvas, p_green_fill, kLineBoxX_2_1, kLineBoxY_4_1, kLineBoxW*2/3,kLineBoxH/2);
				drawLRArrow(canvas, p_green_fill, countBoxX_2_1, countBoxY_2_1, countBoxW*2/3,countBoxH);
				// The alpha is restored because p_green_fill also paints falling candles and
				// volume bars.
				p_green_fill.setAlpha(0xFF);
			}

			//绘制指标tab----------------------------------------------------------
			if (model != null){
				//计算当前的最大价格
				findMostValues();

				//绘制指标提示文本
				drawIndex(canvas);
				
				//绘制K线图
				drawKLineData(canvas);

				//绘制日期
				drawDate(canvas);
				
				//绘制技术指标
				switch (selectedTechIndex)
				{
				case TECH_INDEX_MACD:
					drawMACD(canvas);
					break;
				case TECH_INDEX_RSI:
					drawRSI(canvas);
					break;
				case TECH_INDEX_WR:
					drawWR(canvas);
					break;
				case TECH_INDEX_KDJ:
					// Exceptions from drawKDJ are caught and dropped, so the cross line and the
					// detail text still draw in that frame.
					try{
						drawKDJ(canvas);
					}catch(Exception e){
					}
						break;
				case TECH_INDEX_BOLL:
						drawBOLL(canvas);
						break;
				case TECH_INDEX_VOL:
						drawVol(canvas);
					break;
				default:
					break;
				}

				// The cross line spans both panels at showingLineX, which changeInfosLayout
				// computes as the centre of the selected slot.
				if (isShowingLine){
					canvas.drawLine(showingLineX, kLineBoxY+LINE_WIDTH, showingLineX, countBoxY_2_2, p_white_trp);
					drawAvgIndex(canvas);
				}
			}
			
		}
	}
	
	/**
	 * Slot p starts at kLineBoxX + (kRectWidth + 1)*p + 1; with 5 px candles, slot 3 begins 19 px
	 * right of kLineBoxX. A candle with open ≤ close gets a red body from close down to open, or a
	 * white dash when the two are equal. Otherwise it gets a green body from open down to close,
	 * and the wicks are drawn as separate segments.
	 */
	private void drawKLineData(Canvas canvas){
			int klen = model.infos.length;
			Paint lp;
			if (klen>0){
				int p = 0;
				int endPosition = getEndKRectIndex()+1;
				int rectX_old=-1, rectY_old=-1;
				for (int i=startKRectIndex; i<endPosition; i++){
					if (i<klen){
						M_KLineInfo kInfo = model.infos[i];
						int rectX = kLineBoxX + (kRectWidth + KRECT_SPACE)*p + LINE_WIDTH;
						int rectY;
						if (kRectWidth>0){
							if (kInfo.open <= kInfo.newPrice ){
								//上涨
								rectY = accountPriceY(kInfo.newPrice );
								int boxHeight = accountPriceY(kInfo.open) - rectY;
								// A body is at least 1 px tall, so very small moves still show.
								if (boxHeight <= 0 ) boxHeight = 1;
								if (kInfo.open==kInfo.newPrice ){
									canvas.drawLine(rectX, rectY, rectX+kRectWidth, rectY, (lp=p_white_solid));
								}else{
									canvas.drawRect(rectX, rectY, rectX + kRectWidth, rectY + boxHeight, p_red_fill);
									lp = p_red_solid;
								}
								
								// The upper wick runs from the high to the body top; the lower
								// wick runs from the open, which is the body bottom for a rising
								// candle, to the low.
								canvas.drawLine(rectX + kRectWidth / 2, accountPriceY(kInfo.high), rectX + kRectWidth / 2, rectY, lp);
								canvas.drawLine(rectX + kRectWidth / 2, accountPriceY(kInfo.open), rectX + kRectWidth / 2, accountPriceY(kInfo.low), lp);
		
							}else{
								//下跌
								rectY = accountPriceY(kInfo.open);
								int boxHeight = accountPriceY(kInfo.newPrice ) - rectY;
								if (boxHeight <= 0 ) boxHeight = 1;
								canvas.drawRect(rectX, rectY, rectX + kRectWidth, rectY + boxHeight, p_green_fill);
								canvas.drawLine(rectX + kRectWidth / 2, accountPriceY(kInfo.low), rectX + kRectWidth / 2, rectY, p_green_solid);
								canvas.drawLine(rectX + kRectWidth / 2, accountPriceY(kInfo.high), rectX + kRectWidth / 2, rectY, p_green_solid);
							}
						}else{
							// When kRectWidth is 0, a yellow close-price polyline replaces the
							// candles. Each point joins the last point that had a positive
							// position.
							rectY = accountPriceY(kInfo.newPrice );
							if (rectY_old > 0){
								canvas.drawLine(rectX_old, rectY_old, rectX,rectY, p_yellow_solid);
							}
							if (rectX>0){
								rectX_old = rectX;
								rectY_old = rectY;
							}
						}
						
						p++;
					}
				}
				
				//绘制均线
				if (kRectWidth > 0){
					// The moving averages are drawn over the candles, only in candle mode: MA5 in
					// white, MA10 in yellow, MA20 in purple.
					drawAvgLine(canvas, p_white_solid, model.kLine5);
					drawAvgLine(canvas, p_yellow_solid, model.kLine10);
					drawAvgLine(canvas, p_purple_solid, model.kLine20);
				}
			}
	}
	/**
	 * 在上方文本区绘制选中k线的均线值
	 * @param canvas
	 */
	private void drawAvgIndex(Canvas canvas) {
		// Shows the three averages of the selected candle in the top row, left-, centre- and
		// right-aligned. setFlags replaces all flags, so each shared paint is switched to
		// anti-aliased for its text and then set back to LINEAR_TEXT_FLAG before it is used for
		// lines again.
		if (selectedRectIndex>=0 && selectedRectIndex<model.infos.length){
			String avg5 = "M5:" + StockDataTool.formatFloat(model.kLine5[selectedRectIndex], ".", priceEndLength);
			String avg10 = "M10:" + StockDataTool.formatFloat(model.kLine10[selectedRectIndex], ".", priceEndLength);
			String avg20 = "M20:" + StockDataTool.formatFloat(model.kLine20[selectedRectIndex], ".", priceEndLength);
			
			p_white_solid.setTextAlign(Paint.Align.LEFT);
			p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(avg5, upTextX, upTextY - p_white_solid.getFontMetrics().top, p_white_solid);
			p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
			
			p_yellow_solid.setTextAlign(Paint.Align.CENTER);
			p_yellow_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(avg10, upTextX + upTextW/2 - 3, upTextY - p_yellow_solid.getFontMetrics().top, p_yellow_solid);
			p_yellow_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
			
			p_purple_solid.setTextAlign(Paint.Align.RIGHT);
			p_purple_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(avg20, upTextX + upTextW, upTextY - p_purple_solid.getFontMetrics().top, p_purple_solid);
			p_purple_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
		}
	}
	
	/**
	 * Links consecutive positive average values at candle centres. Zero entries, which do not yet
	 * have enough history, are skipped, and the next positive value joins the last positive point.
	 * For data 0, 0, 105, 107, the first segment runs from the third slot to the fourth.
	 */
	private void drawAvgLine(Canvas canvas, Paint p, int data[]){
		if (data != null){
			int bx , by , ax = -1 , ay = -1 ;
			int p1 = 0;
			int klen = model.infos.length;
			int endPosition = getEndKRectIndex()+1;
			for (int i=startKRectIndex;i<endPosition;i++){
				if (i<klen){
					bx = kLineBoxX + (kRectWidth+KRECT_SPACE)*p1 + kRectWidth/2;
					by = accountPriceY(data[i]);
					if (ax>=0 && ay>=0 && data[i]>0){
						canvas.drawLine(ax, ay,bx,by, p);
					}
					if (data[i] > 0){
						ax = bx;
						ay = by;
					}
					p1++;
				}
			}
		}
	}
	
	/**
	 * Five right-aligned price labels are placed at the panel top, the three grid lines and the
	 * bottom, using integer midpoints. For max 1200 and min 1000 (mid 1100) they read 1200, 1150,
	 * 1100, 1050, 1000 after formatting.
	 */
	private void drawIndex(Canvas canvas){
		int chain = (curMaxPrice + curMinPrice) / 2;
		
		String hight = StockDataTool.formatFloat(curMaxPrice, ".", priceEndLength);
		String hightHalf = StockDataTool.formatFloat((curMaxPrice + chain) / 2, ".", priceEndLength);
		String yClose = StockDataTool.formatFloat(chain, ".", priceEndLength);
		String lowHalf = StockDataTool.formatFloat((curMinPrice + chain) / 2, ".", priceEndLength);
		String low = StockDataTool.formatFloat(curMinPrice, ".", priceEndLength);
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(hight, boxX + INFO_WIDTH - TEXT_SPACE, boxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(hightHalf, boxX + INFO_WIDTH - TEXT_SPACE, kLineBoxY_4_1 + p_white_solid.getFontMetrics().descent, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(yClose, boxX + INFO_WIDTH - TEXT_SPACE, kLineBoxY_4_2 + p_white_solid.getFontMetrics().descent, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(lowHalf, boxX + INFO_WIDTH - TEXT_SPACE, kLineBoxY_4_3 + p_white_solid.getFontMetrics().descent, p_white_solid);
		canvas.drawText(low, boxX + INFO_WIDTH - TEXT_SPACE, kLineBoxY_4_4 - p_white_solid.getFontMetrics().bottom, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
		
		// The cycle name at the top-left and the indicator name at the bottom-left sit in the
		// label column zones that onTouchEvent treats as taps.
		String cycString, tecString;
		cycString = cycleNames[selectedCycleIndex];
		tecString = tecIndexStrings[selectedTechIndex];
		
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		p_white_solid.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(cycString, upCycTextX, upTextY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(tecString, downTecTextX, downTextY - p_white_solid.getFontMetrics().top, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}
	
	private void drawDate(Canvas canvas){
		//日期，仅显示开始与结束的日期
		String dateBegin, dateEnd;
		if (model.infos.length == 0)
			return;
		
		int end = getEndKRectIndex();
		
		// For intraday cycles the date number loses its first four digits, gets a dot after the
		// next two, and has formatTime appended; 12345678 with time 930 gives "56.78/9:30". Daily
		// and longer cycles print the date number as it is.
		if (selectedCycleIndex < CYCLE_INDEX_date){
			String temp;
			temp = ""+model.infos[startKRectIndex].date;
			temp = temp.substring(4,6)+"."+temp.substring(6);
			dateBegin = temp+"/"+formatTime(model.infos[startKRectIndex].time);
			
			temp = ""+model.infos[end].date;
			temp = temp.substring(4,6)+"."+temp.substring(6);
			dateEnd = temp+"/"+formatTime(model.infos[end].time);
		}else{
			dateBegin = ""+model.infos[startKRectIndex].date;
			dateEnd = ""+model.infos[end].date;
		}
		
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		p_white_solid.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(dateBegin, downTextX, downTextY - p_white_solid.getFontMetrics().top, p_white_solid);
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(dateEnd, downTextX + downTextW, downTextY - p_white_solid.getFontMetrics().top, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}
	
	/**
	 * 绘制vol<br>
	 * @param canvas
	 */
	private void drawVol(Canvas canvas){
		// Right-aligned labels show the maximum and half the maximum volume. Each bar's height is
		// countBoxH*volume/curMaxVolume with long arithmetic; countBoxH 95, volume 500, max 2000
		// gives 23 px. Zero-volume candles draw nothing but still take their slot.
		if (model==null || model.infos==null || model.infos.length==0)
			return;
		String topCount = StockDataTool.volumeToString(context, curMaxVolume);
		String halfCount = StockDataTool.volumeToString(context, curMaxVolume / 2);
		
		p_yellow_solid.setTextAlign(Paint.Align.RIGHT);
		p_yellow_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(topCount, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_yellow_solid.getFontMetrics().top, p_yellow_solid);
		canvas.drawText(halfCount, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_1 + p_yellow_solid.getFontMetrics().descent, p_yellow_solid);
		p_yellow_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
		
		
		int klen = model.infos.length;
		if (klen>0){
			int p = 0;
			int endPosition = getEndKRectIndex()+1;
			for (int i=startKRectIndex; i<endPosition; i++){
				if (i<model.infos.length){
					M_KLineInfo kInfo = model.infos[i];
					
					if (kInfo.volume > 0){
						int rectX = countBoxX + (kRectWidth+KRECT_SPACE)*p + LINE_WIDTH;
						int vh = (int) (countBoxH * kInfo.volume/curMaxVolume);
						int rectY;
						if (kInfo.open <= kInfo.newPrice ){
							//上涨
							rectY = (countBoxY+countBoxH) - vh;
							if (kRectWidth>0){
								canvas.drawRect(rectX, rectY,rectX + kRectWidth, rectY + vh, p_red_fill);
							}else{
								canvas.drawLine(rectX, rectY, rectX, rectY+vh, p_yellow_solid);
							}
						}else{
							//下跌
							rectY = (countBoxY+countBoxH) - vh;
							if (kRectWidth>0){
								canvas.drawRect(rectX, rectY, rectX + kRectWidth, rectY + vh, p_green_fill);
							}else{
								canvas.drawLine(rectX, rectY, rectX, rectY+vh, p_yellow_solid);
							}
						}
						
					}
					p++;
				}
			}
			
			// The 5- and 10-period volume averages are drawn over the bars.
			drawNAvgLine(model.vol5, canvas, p_white_solid);
			drawNAvgLine(model.vol10, canvas, p_yellow_solid);
		}
	}
	
	/**
	 * Works like drawAvgLine but on the volume scale. Heights are capped at countBoxH, because an
	 * average can exceed the largest volume in view. getEndKRectIndex keeps the loop within the
	 * data length.
	 */
	private void drawNAvgLine(long[] data , Canvas canvas , Paint p){
		int endPosition = getEndKRectIndex()+1;
		if (data != null){
			int bx , by , ax = -1 , ay = -1 ;
			int p1 = 0;
			for (int i = startKRectIndex; i<endPosition; i++){
				bx = countBoxX + (kRectWidth+KRECT_SPACE)*p1 + kRectWidth/2;
				int vh = (int) (countBoxH * data[i]/curMaxVolume);
				if (vh>countBoxH) vh=countBoxH;
				by = (countBoxY+countBoxH) - vh;
				if (ax>=0 && ay>=0 && data[i]>0){
					canvas.drawLine(ax, ay,bx,by, p);
				}
				
				if (data[i] > 0){
					ax = bx;
					ay = by;
				}
				p1++;
			}
		}
	}
	
	//-----------------------algorithm---------------------------------------------------------------------------------------------------------
	
	/**
	 * 绘制 MACD(移动平均收敛发散)
	 * @param canvas
	 */
	private void drawMACD(Canvas canvas){
		// EMA12 and EMA26 run over the whole history from the first candle, seeded with its open.
		// DIF = EMA12 - EMA26, DEA is the 9-period EMA of DIF, and the bar value is (DIF - DEA)*2,
		// all in integer price units. The minimum and maximum come only from visible candles after
		// index 0, and every value maps to y = endY - (v - min)*zbHeight/(max - min).
		if (model == null || model.infos == null || model.infos.length == 0)
			return;
		
		int maxMACD = -999999999;
		int minMACD = 999999999;
		int count = model.infos.length;
		int diff[] = new int[count];
		int dea[] = new int[count];
		int macd[] = new int[count]; 
		int parm1 = 12, parm2 = 26 ,parm3 = 9;
		
		int x,y,oX;
		int oX1;
		int oY1, oY2, oY4;
		int oldEma1=0, oldEma2=0, oldDea1=0;
		Paint paint;
		int p = 0;
		int endPosition = getEndKRectIndex()+1;
		for (int k=0; k < count; k++)
		{
			M_KLineInfo ks_data = model.infos[k];
			if (k==0){
				oldEma1 = ks_data.open;
				oldEma2 = ks_data.open;
				oldDea1 = 0;
				diff[k] = 0;
				dea[k] = 0;
				macd[k] = 0;
			}else{
				// The smoothing factor is 2/(n+1), and each term is truncated on its own. For n =
				// 12, a previous value of 1000 and a close of 1013: 11000/13 = 846 and 2026/13 =
				// 155, giving 1001.
				oldEma1 = 0 + (int)((oldEma1 * 11)/(parm1+1) + (ks_data.newPrice * 2)/(parm1+1));
				oldEma2 = 0 + (int)((oldEma2 * 25)/(parm2+1) + (ks_data.newPrice * 2)/(parm2+1));
				diff[k] = oldEma1 - oldEma2;
				oldDea1 = 0 + (int)(( oldDea1 * 8) / (parm3 + 1) + (diff[k] * 2)/ (parm3 + 1));
				dea[k] = oldDea1;
				macd[k] = (diff[k] - dea[k])*2;
				
				if (k >= startKRectIndex && k<endPosition){
					//-----------------------------------
					if (diff[k] > maxMACD) maxMACD = diff[k];
					if (diff[k] < minMACD) minMACD = diff[k];
					
					if (dea[k] > maxMACD ) maxMACD = dea[k];
					if (dea[k] < minMACD) minMACD = dea[k];
							
					if (macd[k] > maxMACD) maxMACD = macd[k]; 
					if (macd[k] < minMACD) minMACD = macd[k];
					//-----------------------------------
				}
			}		
		}  
	
		int endY = countBoxY+countBoxH - LINE_WIDTH;
		int zbHeight = countBoxH - LINE_WIDTH*2;
		oX1 = countBoxX + LINE_WIDTH + kRectWidth/2;
		// Keeps the divisor non-zero when every visible value is the same.
		if (maxMACD == minMACD)
			maxMACD = minMACD + 1;
		// The zero axis sits at the bottom when no visible value is negative; otherwise it sits at
		// 0's place in the range. For min -50, max 150 and zbHeight 93: endY - 50*93/200 = endY -
		// 23.
		if (minMACD>=0)
			oY4 = endY ;
		else
			oY4 = endY - (0 - minMACD) * zbHeight  / (maxMACD - minMACD); //零轴
		// The DIF and DEA lines start from the first visible candle, which also gets its bar just
		// below.
		oY1 = endY - (diff[startKRectIndex] - minMACD) * zbHeight  / (maxMACD - minMACD); //diff
		oY2 = endY - (dea[startKRectIndex] - minMACD) * zbHeight  / (maxMACD - minMACD); //dea
		
		//左末端画0轴线
		canvas.drawLine(countBoxX + LINE_WIDTH + kRectWidth/2, oY4, countBoxX + countBoxW, oY4, p_white_dash);
		
		//画左边的macd
		y = endY- (macd[startKRectIndex] - minMACD) * zbHeight  / (maxMACD - minMACD);
		paint = getMACDColor(macd[startKRectIndex]);
		canvas.drawLine(oX1, oY4, oX1, y, paint);
		oX = oX1;
		
		//画diff、dea与MACD柱
		p = 1;
		// For each later candle: a white DIF segment, a yellow DEA segment, then a vertical bar
		// from the zero axis coloured by the sign of its value.
		for (int k=startKRectIndex+1; k<endPosition; k++)
		{
			x = countBoxX + (kRectWidth+KRECT_SPACE)*p + LINE_WIDTH + kRectWidth/2;
			//画 diff
			y = endY - (diff[k] - minMACD) * zbHeight  / (maxMACD - minMACD); //diff
			canvas.drawLine(oX, oY1, x, y, p_white_solid);
			oY1 = y;
			
			//画 dea
			y = endY - (dea[k] - minMACD) * zbHeight  / (maxMACD - minMACD); //dea
			canvas.drawLine(oX, oY2, x, y, p_yellow_solid);
			oY2= y;
			
			oX = x;
			y = endY- (macd[k] - minMACD) * zbHeight  / (maxMACD - minMACD);
			paint = getMACDColor(macd[k]);
			canvas.drawLine(x, oY4, x, y, paint);
			
			p ++;
		}
		
		// The range labels always use three decimals, whatever the stock's price precision.
		String max=StockDataTool.formatFloat(maxMACD, ".", 3);
		String min=StockDataTool.formatFloat(minMACD, ".", 3);
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(max, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(min, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_2 + p_white_solid.getFontMetrics().bottom -3, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * 根据macd的数值返回对应的画笔
	 * @param value
	 * @return
	 */
	private Paint getMACDColor(int value){
		return (value > 0)?p_red_solid:((value < 0)?p_green_solid:p_white_solid);
	}

	/**
	 * 绘制RSI
	 * @param canvas
	 */
	private void drawRSI(Canvas canvas){
		// Computes 6-, 12- and 24-period RSI, each as a smoothed rise divided by a smoothed
		// absolute move, times 100, with SMA weight 1/N. The first candle gets -1 as a placeholder
		// and is left out of the range. The range covers all three lines in view, and its labels
		// are truncated to whole numbers.
		if (model == null ||  model.infos == null || model.infos.length == 0)
			return;
		
		float maxRsi = -999999999;
		float minRsi = 999999999;
		int count = model.infos.length;
		float rsi1[] = new float[count];
		int para1 = 6;
		float ySma = 0, ySmaAll = 0, tSma, tSmaAll;
		//RSI2(12)
		float rsi2[] = new float[count];
		int para2 = 12;
		float ySma2 = 0, ySmaAll2 = 0, tSma2, tSmaAll2;
		//RSI3(24)
		float rsi3[] = new float[count];
		int para3 = 24;
		float ySma3 = 0, ySmaAll3 = 0, tSma3, tSmaAll3;
		int x,y,oX;
		int oY1;
		int oY2,oY3;
		
		int endPosition = getEndKRectIndex()+1;
		
		for (int k=0; k < count; k++)
		{
			 if (k == 0){  
				M_KLineInfo ks_data = model.infos[k];			 
	            rsi1[k] = -1;  
	            ySma = 0;  
	            ySmaAll = 0;   
	            
	            rsi2[k] = -1;  
	            ySma2 = 0;  
	            ySmaAll2 = 0;   
	            
	            rsi3[k] = -1;  
	            ySma3 = 0;  
	            ySmaAll3 = 0;   
			 }else{
				M_KLineInfo ks_data = model.infos[k-1];
				M_KLineInfo tmp_ks_data = model.infos[k];			
				if (tmp_ks_data.newPrice > ks_data.newPrice)  
	            {
	                // On a rise, both sums take the rise; otherwise the numerator takes 0 and the
	                // denominator takes the fall. With N = 6 starting from 0, a rise of 6 gives 1
	                // in both sums, so RSI is 100.
	                tSma = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para1, 1, ySma );  
	                tSmaAll = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para1, 1, ySmaAll );  
	            }else{  
	                tSma = SMA( 0, para1, 1, ySma );  
	                tSmaAll = SMA( ks_data.newPrice - tmp_ks_data.newPrice, para1, 1, ySmaAll );  
	            }  
	       
	            rsi1[k] =  (float)((tSma / tSmaAll)*100) ;  

	            ySma = tSma;  
	            ySmaAll = tSmaAll;     
	       
	            
	            ////////////////RSI2///////////////////////////////////  
	            if (tmp_ks_data.newPrice > ks_data.newPrice)  
	            {
	                tSma2 = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para2, 1, ySma2 );  
	                tSmaAll2 = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para2, 1, ySmaAll2 );  
	            }
	            else  
	            {
	                tSma2 = SMA( 0, para2, 1, ySma2 );  
	                tSmaAll2 = SMA( ks_data.newPrice - tmp_ks_data.newPrice, para2, 1, ySmaAll2 );  
	            }  
	       
	            rsi2[k] = (float)((tSma2 / tSmaAll2)*100);  
	  
	            ySma2 = tSma2;  
	            ySmaAll2 = tSmaAll2;  
	       
	 
	            //////////RSI3//////////////////////////////////  
	            if (tmp_ks_data.newPrice > ks_data.newPrice)  
	            {
	                tSma3 = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para3, 1, ySma3 );  
	                tSmaAll3 = SMA( tmp_ks_data.newPrice - ks_data.newPrice, para3, 1, ySmaAll3 );  
	            }else{  
	                tSma3 = SMA( 0, para3, 1, ySma3 );  
	                tSmaAll3 = SMA( ks_data.newPrice - tmp_ks_data.newPrice, para3, 1, ySmaAll3 );  
	            }  
	       
	            rsi3[k] = (float)((tSma3 / tSmaAll3)*100);  
				
	            ySma3 = tSma3;  
	            ySmaAll3 = tSmaAll3;  
			}
			
			if (k > 0 && k >= startKRectIndex && k<endPosition){
				//-----------------------------------
				if (rsi1[k] > maxRsi ) maxRsi = rsi1[k];
				if (rsi1[k] < minRsi ) minRsi = rsi1[k];

				if (rsi2[k] > maxRsi ) maxRsi = rsi2[k];
				if (rsi2[k] < minRsi ) minRsi = rsi2[k];
				
				if(rsi3[k] > maxRsi) maxRsi = rsi3[k];   
			    if(rsi3[k] < minRsi) minRsi = rsi3[k];

				//-----------------------------------
			}
		}
		
		int k = startKRectIndex;
		// Lines are drawn only for a non-empty window with a non-zero range. Drawing starts at
		// index 1 when the window begins at 0, because index 0 holds the placeholder.
		if (k>=0 && maxRsi != minRsi){
			if (k == 0)
				k++;
			
			int endY = countBoxY+countBoxH - LINE_WIDTH;
			int zbHeight = countBoxH - LINE_WIDTH*2;
			oX = countBoxX + LINE_WIDTH + kRectWidth/2;
			if (k<count){
				oY1 = (int) ( endY - zbHeight*(rsi1[k] - minRsi)/(maxRsi - minRsi));
				oY2 = (int) ( endY - zbHeight*(rsi2[k] - minRsi)/(maxRsi - minRsi));
				oY3 = (int) ( endY - zbHeight*(rsi3[k] - minRsi)/(maxRsi - minRsi));
			}else{
				oY1 = oY2 = oY3 = 0;
			}
			k++;
			for (  ; k<endPosition; k++)
			{
				x = countBoxX + (kRectWidth+KRECT_SPACE)*(k-startKRectIndex) + kRectWidth/2;
				y = (int) ( endY - zbHeight*(rsi1[k] - minRsi)/(maxRsi - minRsi));
				canvas.drawLine(oX, oY1, x, y, p_white_solid);
				oY1 = y;

				y = (int) ( endY - zbHeight*(rsi2[k] - minRsi)/(maxRsi - minRsi));
				canvas.drawLine(oX, oY2, x, y, p_yellow_solid);
				oY2 = y;

				y = (int) ( endY - zbHeight*(rsi3[k] - minRsi)/(maxRsi - minRsi));
				canvas.drawLine(oX, oY3, x, y, p_purple_solid);
				oY3 = y;

				oX = x;
			}
		}

		String max, half, min;
		max = String.valueOf((long)(maxRsi));
		half = String.valueOf((long)((maxRsi + minRsi) / 2));
		min = String.valueOf((long)(minRsi));
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(max, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(half, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_1 + p_white_solid.getFontMetrics().descent, p_white_solid);
		canvas.drawText(min, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_2 + p_white_solid.getFontMetrics().bottom -3, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * Weighted smoothing (M*X + (N - M)*Y1)/N: with M = 1, the new value gets weight 1/N. SMA(9,
	 * 3, 1, 50) = (9 + 100)/3 ≈ 36.33.
	 */
	private float SMA(float X, float N, float M, float Y1){
		return (M*X+(N-M)*Y1)/N;
	}
	
	/**
	 * 绘制WR
	 * @param canvas
	 */
	private void drawWR(Canvas canvas){
		// Computes Williams %R over 10 and 6 periods as (highest high - close)/(highest high -
		// lowest low), scaled by 100*1000 in long arithmetic and then stored as float. Plotting
		// divides by 1000 and uses a fixed 0..100 scale. High 110, low 100, close 105 gives 50000,
		// which plots at half of zbHeight.
		if (model == null ||  model.infos == null || model.infos.length == 0)
			return;

		float maxWr1 = -2147483648;
		float minWr1 = 2147483647;
		int count = model.infos.length;
		float[] wr1 = new float[count];
		
		int para1 = 10;		
		long high1 = 0, high2 = 0, low1 = 0, low2 = 0;
		//WR6
		float[] wr2 = new float[count];
		int para2 = 6;		
		
		int x,y,oX;
		int oY1,oY2;
		
		int endPosition = getEndKRectIndex()+1;
		
		for (int k=0; k < count; k++){
			M_KLineInfo ks_data = model.infos[k];
			if (k == 0){
				high1 = ks_data.high;
			    high2 = ks_data.high;

			    low1 = ks_data.low;
			    low2 = ks_data.low;
			}

			// While k is below period - 1, the high and low grow a running range from the first
			// candle. After that, each k rescans exactly the last period candles; for period 10, k
			// = 9 covers 0..9.
			if (k < para1-1){
				if (high1 < ks_data.high)  
		            high1 = ks_data.high;    
		        if (low1 > ks_data.low)  
		            low1 = ks_data.low;  
			}else{
				for (int kk = k-para1+1; kk<= k; kk++){
		            M_KLineInfo tmp_ks_data = model.infos[kk];
		            if (kk == k-para1+1){				
						high1 = tmp_ks_data.high;   
						low1 = tmp_ks_data.low;
		            }else{					
						if (high1 < tmp_ks_data.high)
				            high1 = tmp_ks_data.high;    
				        if (low1 > tmp_ks_data.low )
				            low1 = tmp_ks_data.low;  				
		            }
		        }
			}
			
			if (k < para2-1){
				if (high2 < ks_data.high )
		            high2 = ks_data.high;    
		        if (low2 > ks_data.low )
		            low2 = ks_data.low;  
			}else{
				for (int kk = k-para2+1; kk <= k; kk++){
		            M_KLineInfo tmp_ks_data = model.infos[kk];
		            if (kk == k-para2+1){
		                high2 = tmp_ks_data.high;   
		                low2 = tmp_ks_data.low;  
		            }else{					
			            if (high2 < tmp_ks_data.high)
			                high2 = tmp_ks_data.high;    
			            if (low2 > tmp_ks_data.low)
			                low2 = tmp_ks_data.low;					
		            }		 
         		}
			}

			// A flat range gives 0 instead of dividing by zero.
			if (high1 - low1 == 0)
            {  
				 wr1[k] = 0;  
         	}else{
          	 	wr1[k] = (float)((high1 - ks_data.newPrice )*100*1000/(high1 - low1)) ;  
         	}  
         
         //**************在6周期的高低区间中 WR*****************************  
         
         	if (high2 - low2 == 0) 
         	{
         		wr2[k] =   0 ;  
         	}else{
         		wr2[k] =  (float)((high2 - ks_data.newPrice)*100*1000/(high2 - low2)) ;  
         	}
         	if (k >= startKRectIndex && k<endPosition){
				//-----------------------------------
				if (wr1[k] > maxWr1 )
					maxWr1 = wr1[k];
				if (wr1[k] < minWr1 )
					minWr1 = wr1[k];
				
				if (wr2[k] > maxWr1 )
					maxWr1 = wr2[k];
				if (wr2[k] < minWr1 )
					minWr1 = wr2[k];
				
				//-----------------------------------
			}
		}

		int k = startKRectIndex;
		// maxWr1 and minWr1 only decide whether anything is drawn; the vertical scale itself is
		// fixed.
		if (k>=0 && maxWr1 != minWr1){
			
			int endY = countBoxY+countBoxH - LINE_WIDTH;
			int zbHeight = countBoxH - LINE_WIDTH*2;
			oX = countBoxX + LINE_WIDTH + kRectWidth/2;
			oY1 = (int) ( endY - zbHeight*(wr1[k]/1000)/100);
			//画WR6
			oY2 = (int) ( endY - zbHeight*(wr2[k]/1000)/100);
			k++;
			for (  ; k<endPosition; k++){
				x = countBoxX + (kRectWidth+KRECT_SPACE)*(k-startKRectIndex) + kRectWidth/2;
				y = (int) ( endY - zbHeight*(wr1[k]/1000)/100);
				canvas.drawLine(oX, oY1, x, y, p_white_solid);
				oY1 = y;
				
				//画WR6
				y = (int) ( endY - zbHeight*(wr2[k]/1000)/100);
				canvas.drawLine(oX, oY2, x, y, p_yellow_solid);
				oY2 = y;

				oX = x;
			}
		}
		
		//Number
		String max, half, min;
		// Labels follow the fixed 0..100 scale of the lines.
		max = "100";
		half = "50";
		min = "0";
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(max, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(half, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_1 + p_white_solid.getFontMetrics().descent, p_white_solid);
		canvas.drawText(min, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_2 + p_white_solid.getFontMetrics().bottom - 3, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	/**
	 * 绘制BOLL(布林线)
	 * @param canvas
	 */
	private void drawBOLL(Canvas canvas)
	{
		// Computes Bollinger bands: a 20-period mean close, with upper and lower bands at ±2
		// population standard deviations. Nothing is drawn with fewer than 20 candles. The lower
		// panel shows OHLC bars with the three band lines on one scale, which spans the widest
		// visible bands and the visible price range.
		if (model == null ||  model.infos == null || model.infos.length == 0)
		{
			
			return;
		}
		
		Log.d("KLineView", "BOLL LENGTH:" + model.infos.length);
		
		int l;
		int STDTIME = 20;
		float tempHigh = -1000000000;
		float tempLow = 1000000000;
		
		int count = model.infos.length;
		//数据不足一个周期时不绘制
		if(count < STDTIME)
		{
			return;
		}
		
		float[] boll = new float[count];
		float[] upBoll = new float[count];
		float[] downBoll = new float[count];
		
		Log.d("KLineView", "upBoll LENGTH:" + count);
		
		float high;
		float low;	
		float middle;
		
		float boll_y_old = 0;
		float ub_y_old = 0;
		float lb_y_old = 0;
		float boll_x_old = -1;
		
		int p;

		int endPosition = getEndKRectIndex()+1;
		
		if(count < STDTIME)
		{
			STDTIME = count;
		}
		
		for(l = 0; l < STDTIME; l ++)
		{
			boll[l] = 0;
			upBoll[l] = 0;
			downBoll[l] = 0;
		}
		
		for(l = STDTIME - 1; l < count; l ++)
		{
			
			// Each value from index 19 on uses the 20 closes ending at l; l = 19 uses indices
			// 0..19. Earlier entries stay 0.
			boll[l] = getCloseToalData(l, STDTIME);
			float std = getSTD(l, boll[l], STDTIME);
			upBoll[l] = boll[l] + 2 * std;
			downBoll[l] = boll[l] - 2 * std;
			
			if (l >= startKRectIndex && l<endPosition){
				//-----------------------------------
				if (upBoll[l] > tempHigh)
				{
					tempHigh = upBoll[l];
				}
				
				if (downBoll[l] < tempLow)
				{
					tempLow = downBoll[l];
				}
			}
		}
		

		high = tempHigh;
		low = tempLow;
		
		// The scale is widened to the visible price range so that the price bars fit inside the
		// panel.
		if(tempHigh < curMaxPrice)
		{
			high = curMaxPrice;
		}
		if(tempLow > curMinPrice)
		{
			low = curMinPrice;
		}
		
		middle = low + (high - low) / 2;
		
		int rectX;
		float boll_x;
		float high_y;
		float low_y;
		float open_y;
		float new_y;
		float boll_y;
		float ub_y;
		float lb_y;
		
		p = 0;
		
		if(startKRectIndex < STDTIME)
		{
			// Band values exist only from index 20 on, so this assigns the shared startKRectIndex
			// field. The new start stays in effect for later frames and for every other panel.
			startKRectIndex = STDTIME;
		}
		
		for (int i=startKRectIndex; i<endPosition; i++){
			if (i<count){

		
				rectX = kLineBoxX + (kRectWidth + KRECT_SPACE)*p + 1;
				boll_x = kLineBoxX + (kRectWidth + KRECT_SPACE)*p + kRectWidth/2;
				// Each bar is a vertical high-low line with a left tick at the open and a right
				// tick at the close. Flat bars are white with a full-width tick at the open,
				// rising bars red and falling bars green.
				high_y = getBollOldY(high, low, model.infos[i].high);
				low_y = getBollOldY(high, low, model.infos[i].low);
				open_y = getBollOldY(high, low, model.infos[i].open);
				new_y = getBollOldY(high, low, model.infos[i].newPrice);
				
				//====================画K线=====================================================================
				if (model.infos[i].open <= model.infos[i].newPrice ){
					//上涨
							
					if(model.infos[i].open == model.infos[i].newPrice)
					{
						canvas.drawLine(kRectWidth/2 + rectX, high_y, kRectWidth/2 + rectX, low_y, p_white_solid);
						canvas.drawLine(rectX, open_y, kRectWidth + rectX, open_y, p_white_solid);
					}
					else
					{
						canvas.drawLine(kRectWidth/2 + rectX, high_y, kRectWidth/2 + rectX, low_y, p_red_solid);
						canvas.drawLine(rectX, open_y,kRectWidth/2 + rectX, open_y, p_red_solid);
						canvas.drawLine(kRectWidth/2 + rectX, new_y, kRectWidth + rectX, new_y, p_red_solid);
					}
					
					
				}else{
					//下跌
					canvas.drawLine(kRectWidth/2 + rectX, high_y, kRectWidth/2 + rectX, low_y, p_green_solid);
					canvas.drawLine(rectX, open_y,kRectWidth/2 + rectX, open_y, p_green_solid);
					canvas.drawLine(kRectWidth/2 + rectX, new_y, kRectWidth + rectX, new_y, p_green_solid);
				}
				
				Log.d("KLineView", "startKRectIndex:" + startKRectIndex);
				
					// The first visible index only seeds the previous points. Each later index
					// draws segments for the middle line (white), the upper band (yellow) and the
					// lower band (purple).
					if(i == startKRectIndex)
					{
						boll_y_old = getBollOldY(high, low, boll[i]);
						ub_y_old = getBollOldY(high, low, upBoll[i]);
						lb_y_old = getBollOldY(high, low, downBoll[i]);
					}
					else
					{
						boll_y = getBollOldY(high, low, boll[i]);
						ub_y = getBollOldY(high, low, upBoll[i]);
						lb_y = getBollOldY(high, low, downBoll[i]);
						
						Log.d("KLineView", "boll_x_old" + boll_x_old);
						Log.d("KLineView", "boll_x" + boll_x);
						Log.d("KLineView", "boll[" + i + "]:" + boll[i]);
						Log.d("KLineView", "upBoll[" + i + "]:" + upBoll[i]);
						Log.d("KLineView", "downBoll[" + i + "]:" + downBoll[i]);
						Log.d("KLineView", "boll_y" + boll_y);
						Log.d("KLineView", "ub_y" + ub_y);
						Log.d("KLineView", "lb_y" + lb_y);
						Log.d("KLineView", "boll_y_old" + boll_y_old);
						Log.d("KLineView", "ub_y_old" + ub_y_old);
						Log.d("KLineView", "lb_y_old" + lb_y_old);
						
						canvas.drawLine(boll_x_old, boll_y_old, boll_x, boll_y, p_white_solid);
						canvas.drawLine(boll_x_old, ub_y_old, boll_x, ub_y, p_yellow_solid);
						canvas.drawLine(boll_x_old, lb_y_old, boll_x, lb_y, p_purple_solid);
						
						boll_y_old = boll_y;
						ub_y_old = ub_y;
						lb_y_old = lb_y;
					}
					
					
					boll_x_old = boll_x;
				
				p++;
				
			}
			
		}
		
		// The range labels use the stock's own decimal count.
		int endNum = StockDataTool.getStockDecimalCount(model.header.indexFlag, model.header.stockcode);
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(StockDataTool.formatFloat((long)high, ".", endNum) + "", boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(StockDataTool.formatFloat((long)middle, ".", endNum) + "", boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_1 + p_white_solid.getFontMetrics().descent, p_white_solid);
		canvas.drawText(StockDataTool.formatFloat((long)low, ".", endNum) + "", boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_2 + p_white_solid.getFontMetrics().bottom -3, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}

	//算出boll值对应的y坐标
		private float getBollOldY(float high, float low, float price)
		{
			
			// Maps a value in [low, high] onto the lower panel, with high at countBoxY. For high
			// 120, low 100, price 110, countBoxY 203 and height 95: 203 + 10*95/20 = 250.5.
			int countWidth = countBoxH;
			
			float values = countBoxY + (high - price) * countWidth / (high - low);
			
			return values;
		}
		
		//算出标准差
		private float getSTD(int date, float boll, int dataNum)
		{
			// Population standard deviation of the dataNum closes ending at date, taken around the
			// given mean; date must be at least dataNum - 1. Closes 10, 12, 14 with mean 12 give
			// sqrt(8/3) ≈ 1.633.
			int m;
			float total = 0;
			for(m = date - dataNum + 1; m <= date; m ++)
			{
				total += (model.infos[m].newPrice - boll) * (model.infos[m].newPrice - boll);
			}
			
			float v = total / dataNum;
			
			float f = (float) Math.sqrt(v);
			
			return f;
		}
		
		//算出收盘价的平均值
		private float getCloseToalData(int date, int dataNum)
		{
			
			
			// Mean close of the dataNum candles ending at date, summed in float.
			int m;
			float toal = 0;
			for(m = date - dataNum + 1; m <= date; m ++)
			{
				toal += model.infos[m].newPrice;
			}
			
			return toal / dataNum;
		}

	
	/**
	 * 绘制KDJ
	 * @param canvas
	 */

	private void drawKDJ(Canvas canvas){
		// RSV uses the high and low of the last 9 candles, or of all candles so far at the start.
		// K = SMA(RSV, 3, 1) and D = SMA(K, 3, 1), both seeded with 50, and J = 3K - 2D. For the
		// first candle with high 110, low 100, close 106: RSV 60, K ≈ 53.33, D ≈ 51.11, J ≈ 57.78.
		// Index 0 is left out of the range.
		if (model == null ||  model.infos == null || model.infos.length == 0)
			return;
		
		float maxKdj = -1000000000;
		float minKdj = 1000000000;
		int count = model.infos.length;
		float[] kdj_k = new float[count];
		int para1 = 9;
		float[] kdj_d = new float[count];
		int para2 = 3;
		float[] kdj_j = new float[count];
		int para3 = 3;
		int x,y,oX;
		int oY1,oY2,oY3;
		
		int endPosition = getEndKRectIndex()+1;
		
		for (int k=0; k < count; k++){
			
			if (k == 0){
				M_KLineInfo ks_data = model.infos[k];
				float rsv;
				if (ks_data.high - ks_data.low == 0)
					rsv = 0;
				else
					rsv = (ks_data.newPrice - ks_data.low)*100/(ks_data.high - ks_data.low);
				
				kdj_k[k] = SMA(rsv,para2,1,50);
				
				kdj_d[k] = SMA(kdj_k[k],para3,1,50);
				
				kdj_j[k] = 3 * kdj_k[k] - 2 * kdj_d[k];
			}	 
			else{
	           // The window covers index 0..k for the first eight candles and then the last 9
	           // candles.
	           int minLow = 999999999, maxHigh = -999999999; 
	           if (k < para1 - 1) 
	           { 
	               for( int kk=0; kk<=k; kk++) 
	               { 
	            	   M_KLineInfo ks_data = model.infos[kk]; 
	            	   if(ks_data.low < minLow) 
	            		   minLow = ks_data.low; 
	            	   if(ks_data.high > maxHigh) 
	            		   maxHigh = ks_data.high; 
	                } 
	           } else{ 
	               for( int kk=k-para1+1; kk<=k; kk++) 
	               { 
	                   M_KLineInfo ks_data = model.infos[kk]; 
	                   if(ks_data.low < minLow) 
	                       minLow = ks_data.low; 
	                   if(ks_data.high > maxHigh) 
	                       maxHigh = ks_data.high; 
	               } 
	
	           } 
		
			   M_KLineInfo ks_data = model.infos[k];
			   float rsv;
	          // A flat window gives RSV 0. Otherwise RSV is computed in int arithmetic, so it is
	          // truncated before it becomes a float.
	          if( maxHigh - minLow == 0) 
	        	  rsv = 0; 
	           else 
	        	   rsv = (ks_data.newPrice - minLow)*100/(maxHigh - minLow) ; 
	
	           
	           kdj_k[k] = SMA(rsv, para2, 1,  kdj_k[k-1]); 
	           kdj_d[k] = SMA(kdj_k[k], para3, 1, kdj_d[k-1]); 
	
	           kdj_j[k] = 3 * kdj_k[k] - 2 * kdj_d[k]; 
		
				if (k >= startKRectIndex && k<endPosition){
					//-----------------------------------
					if (kdj_k[k] > maxKdj)
						maxKdj = kdj_k[k];
					if (kdj_k[k] < minKdj)
						minKdj = kdj_k[k];
					
					if (kdj_d[k] > maxKdj)
						maxKdj = kdj_d[k];
					if (kdj_d[k] < minKdj)
						minKdj = kdj_d[k];
					
					if (kdj_j[k] > maxKdj )
						maxKdj = kdj_j[k];
					if (kdj_j[k] < minKdj )
						minKdj = kdj_j[k];
					
					//-----------------------------------
				}
			}
		}

		int k = startKRectIndex;
		// Lines are drawn only for a non-empty window with a non-zero range, and they start at
		// index 1 when the window begins at 0.
		if (k>=0 && maxKdj != minKdj){
			if (k == 0)
				k++;
			
			int endY = countBoxY+countBoxH - LINE_WIDTH;
			int zbHeight = countBoxH - LINE_WIDTH*2;
			oX = countBoxX + LINE_WIDTH + kRectWidth/2;
			if (k<count){
				oY1 = (int) ( endY - zbHeight*(kdj_k[k] - minKdj)/(maxKdj - minKdj));
				oY2 = (int) ( endY - zbHeight*(kdj_d[k] - minKdj)/(maxKdj - minKdj));
				oY3 = (int) ( endY - zbHeight*(kdj_j[k] - minKdj)/(maxKdj - minKdj));
			}else{
				oY1 = oY2 = oY3 = 0;
			}
			k++;
			for (  ; k<endPosition; k++){
				x = countBoxX + (kRectWidth+KRECT_SPACE)*(k-startKRectIndex) + kRectWidth/2;
				y = (int) ( endY - zbHeight*(kdj_k[k] - minKdj)/(maxKdj - minKdj));
				canvas.drawLine(oX, oY1, x, y, p_white_solid);
				oY1 = y;
				
				//画kdj_d
				y = (int) ( endY - zbHeight*(kdj_d[k] - minKdj)/(maxKdj - minKdj));
				canvas.drawLine(oX, oY2, x, y, p_yellow_solid);
				oY2 = y;

				//画kdj_j
				y = (int) ( endY - zbHeight*(kdj_j[k] - minKdj)/(maxKdj - minKdj));
				canvas.drawLine(oX, oY3, x, y, p_purple_solid);
				oY3 = y;
				
				oX = x;
			}
		}
		
		//Number
		String max, half, min;
		max = String.valueOf((long)(maxKdj));
		half = String.valueOf((long)((maxKdj + minKdj) / 2));
		min = String.valueOf((long)(minKdj));
		
		p_white_solid.setTextAlign(Paint.Align.RIGHT);
		p_white_solid.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(max, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY - p_white_solid.getFontMetrics().top, p_white_solid);
		canvas.drawText(half, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_1 + p_white_solid.getFontMetrics().descent, p_white_solid);
		canvas.drawText(min, boxX + INFO_WIDTH - TEXT_SPACE, countBoxY_2_2 + p_white_solid.getFontMetrics().bottom - 3, p_white_solid);
		p_white_solid.setFlags(Paint.LINEAR_TEXT_FLAG);
	}
	//---------------------------------------------------------------------------------------------------------------------------------------
		
	/**
	 * 返回当前显示的最后一根k线的下标
	 * @return
	 */
	private int getEndKRectIndex() {
		// Returns the last visible index, inclusive: start + count - 1, capped at length - 1.
		// Start 40, count 68 and length 100 give 99; an empty model gives -1.
		int end = startKRectIndex + showKRectCount;
		if (end > model.infos.length){
			end = model.infos.length;
		}
		return end-1;
	}
	
	/**
	 * Returns an absolute candle index. Touches left of the first slot snap to the start, touches
	 * past the last slot snap to the end, and anything else falls in slot p = [kLineBoxX + (w +
	 * 1)p + 1, that + w + 1). With kLineBoxX 63 and w 5, x = 80 falls in slot 2 (76..81). The
	 * result is -1 when no slot matches.
	 */
	private int getSelectedRectIndex(float x){
		int p = 0;
		int endPosition = getEndKRectIndex()+1;
		int i;
		if ( x<=kLineBoxX+LINE_WIDTH){
			// <x 方向 起始点
			return startKRectIndex;
		}else if(x >= (kLineBoxX + (kRectWidth + KRECT_SPACE)*(endPosition-startKRectIndex))){
			// >x 方向 结束点
			return endPosition - 1;
		}else{
			for (i=startKRectIndex; i<endPosition; i++){
				int rectX = kLineBoxX + (kRectWidth + KRECT_SPACE)*p + LINE_WIDTH;
				if(x >= rectX && x < rectX + kRectWidth + LINE_WIDTH){
					//当前为中
					return i;
				}
				p++;
			}
		}
		return -1;
	}
	
	/**
	 * 显示当前的线与信息栏
	 * @param x 当前x坐标
	 */
	private void showInfoView(float x){
		
		// Selects a candle by pixel position. Out-of-range results leave the box and the cross
		// line where they were.
		if (model != null){
			M_KLineInfo[] kLineInfos = model.infos;
			
			if(kLineInfos != null && kLineInfos.length>=0){

				selectedRectIndex = getSelectedRectIndex(x);
				
				if (selectedRectIndex>=0 && selectedRectIndex<model.infos.length){
					
					changeInfosLayout();

					modifyInfos(kLineInfos[selectedRectIndex]);
				}
			}
		}
	}
	/**
	 * 显示当前的线与信息栏
	 * @param pos 当前索引
	 */
	private void showInfoView(int pos){
		// Works on the field selectedRectIndex rather than on the argument. It clamps the field
		// into the visible window, so D-pad steps stop at the window edges instead of scrolling.
		if (model != null){
			M_KLineInfo[] kLineInfos = model.infos;
			if(kLineInfos != null && kLineInfos.length>=0){
				
				//越界处理
				if (selectedRectIndex<startKRectIndex){
					selectedRectIndex = startKRectIndex;
				}else{
					int end = getEndKRectIndex();
					if (selectedRectIndex>end)
						selectedRectIndex = end;
				}
				
				if (selectedRectIndex>=0 && selectedRectIndex<model.infos.length){
					
					changeInfosLayout();
					
					modifyInfos(kLineInfos[selectedRectIndex]);
				}
			}
		}
	}
	
	/**
	 * The cross line goes through the centre of the selected slot. The detail box docks right when
	 * the line is in the left half of the chart and left otherwise, so it never covers the line.
	 */
	private void changeInfosLayout() {
		showingLineX = kLineBoxX + (kRectWidth + KRECT_SPACE)*(selectedRectIndex-startKRectIndex) 
				+ LINE_WIDTH + kRectWidth/2;
		infosView.setVisibility(View.VISIBLE);
		if (showingLineX < kLineBoxX_2_1){
			updateViewLayout(infosView, rightParams);
		}else{
			updateViewLayout(infosView, leftParams);
		}
	}
	
	/**
	 * Each price is coloured against the candle's previous close (yClose) through StockDataTool,
	 * and the change percentage is computed from the same pair.
	 */
	private void modifyInfos(M_KLineInfo info){
		date.setText(""+info.date);
		time.setText(formatTime(info.time));
		openPrice.setTextColor(StockDataTool.getUpDownColor(info.open, info.yClose));
		openPrice.setText(StockDataTool.formatFloat(info.open, ".", priceEndLength));
		highPrice.setTextColor(StockDataTool.getUpDownColor(info.high, info.yClose));
		highPrice.setText(StockDataTool.formatFloat(info.high, ".", priceEndLength));
		lowPrice.setTextColor(StockDataTool.getUpDownColor(info.low, info.yClose));
		lowPrice.setText(StockDataTool.formatFloat(info.low, ".", priceEndLength));
		closePrice.setTextColor(StockDataTool.getUpDownColor(info.newPrice , info.yClose));
		closePrice.setText(StockDataTool.formatFloat(info.newPrice, ".", priceEndLength));
		upPercent.setTextColor(StockDataTool.getUpDownColor(info.newPrice, info.yClose));
		upPercent.setText(StockDataTool.zhangfuString(info.newPrice, info.yClose));
		dealVolumn.setText(StockDataTool.volumeToString(context, info.volume));
	}
	
	/**
	 * Puts a colon before the last two digits, so 930 becomes "9:30" and 1500 becomes "15:00"; 0
	 * becomes "0:00".
	 */
	private String formatTime(int time){
		String s;
		if (time == 0){
			s = "0:00";
		}else{
			String temp = String.valueOf(time);
			s = temp.substring(0, temp.length()-2)+":"+temp.substring(temp.length()-2, temp.length());
		}
		return s;
	}
	
	/**
	 * 找出价格与成交量中的最大最小值
	 */
	private void findMostValues(){
		// Scans only the visible window and includes the moving averages in the price range, so
		// the average lines stay inside the panel. Zero averages are left out of the minimum, and
		// an empty model keeps the previous values.
		int end, klen=model.infos.length;
		if (klen > 0){
			curMaxPrice = 0;
			curMinPrice = Integer.MAX_VALUE;
			curMaxVolume = 0;
			end = startKRectIndex + showKRectCount;
			if (klen < end)
				end = klen;
			for (int i=startKRectIndex;i<end;i++){
				M_KLineInfo info = model.infos[i];
				if( curMaxPrice < info.high ) curMaxPrice = info.high;
				if( curMinPrice > info.low  ) curMinPrice = info.low ;
				
				if( curMaxPrice < model.kLine5[i] ) curMaxPrice = model.kLine5[i] ;
				if( model.kLine5[i] > 0 && curMinPrice > model.kLine5[i]  ) curMinPrice = model.kLine5[i] ;
				
				if( curMaxPrice < model.kLine10[i] ) curMaxPrice = model.kLine10[i] ;
				if( model.kLine10[i] > 0 && curMinPrice > model.kLine10[i]  ) curMinPrice = model.kLine10[i] ;
				
				if( curMaxPrice < model.kLine20[i]  ) curMaxPrice = model.kLine20[i] ;
				if( model.kLine20[i] > 0 && curMinPrice > model.kLine20[i]  ) curMinPrice = model.kLine20[i] ;				
				
				if(curMaxVolume<info.volume) curMaxVolume = info.volume;
			}
		}
		// A floor of 1 keeps the divisions in drawVol and drawNAvgLine defined when every visible
		// volume is 0.
		if (curMaxVolume==0) curMaxVolume = 1;
	}
	
	//----------------------------------------------
	
	/**
	 * 显示收缩控制工具条，并重新开始消失计时
	 */
	private void showScaleBar(){
		// clearAnimation stops a fade already in progress, and the counter reset restarts the
		// one-second wait.
		scaleBar.clearAnimation();
		currAnimationTime = 0;
		nimationHandler.sleep(0);
		scaleBar.setVisibility(View.VISIBLE);
	}
	
	private float touchDownPointX, touchDownPointY;
	
	/**
	 * In the chart area, a drag above kLineBoxY_4_4 pans and a touch below it moves the cross
	 * line. In the label column, releasing a tap near the top opens the cycle dialog, a press in
	 * the lower panel switches the indicator, and vertical drags elsewhere resize the candles.
	 * Once a move starts in the chart, later moves skip the zone checks until the finger is
	 * lifted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While there is no data or a fetch is pending, events are consumed and nothing else
		// happens.
		if (model == null || isLoading){
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		boolean isUserMoving = false;
		
		if(action == MotionEvent.ACTION_DOWN){
			touchDownPointX = x;
			touchDownPointY = y;
		}
		
		// A move counts as user movement once it passes touchMoveLimit in either axis from the
		// press point.
		if (action == MotionEvent.ACTION_MOVE){
			float movedX = Math.abs(touchDownPointX-x);
			float movedY = Math.abs(touchDownPointY-y);
			if(movedX > touchMoveLimit || movedY > touchMoveLimit)
				isUserMoving = true;
		}
		
		if (!isMotionMoving){
			if(x >= kLineBoxX-LINE_WIDTH){
				if (y < kLineBoxY_4_4){
					if (action == MotionEvent.ACTION_DOWN){
						if (isShowingLine){
							infosView.setVisibility(View.GONE);
							isShowingLine = false;
						}
						
						showScaleBar();
					}
					
					onMoveTo(event, x, action);
					isMotionMoving = (action == MotionEvent.ACTION_MOVE);
				}else{
					stopMoving();
					showInfoView(x);
					isShowingLine = true;
					isMotionMoving = (action == MotionEvent.ACTION_MOVE);
				}
				
				// Records that the press began in the chart, so a later drift into the label
				// column does not resize candles during that gesture.
				if (action == MotionEvent.ACTION_DOWN)
					movingIndexPressed = true;
			}else{
				if (action == MotionEvent.ACTION_DOWN && isShowingLine){
	            	infosView.setVisibility(View.GONE);
	            	isShowingLine = false;
	            }
				
				if (y<40){
					if (action == MotionEvent.ACTION_DOWN)
		            	changeIndexPressed = true;
		            if (action == MotionEvent.ACTION_UP && changeIndexPressed){
		            	//显示周期选择对话框
		            	showCycleDialog();
		            	
		            	infosView.setVisibility(View.GONE);
		            	isShowingLine = false;
		            	
		            	changeIndexPressed = false;
		            }
				}else
					changeIndexPressed = false;
				
				// Each press in the lower label area steps the indicator VOL → MACD → RSI → WR →
				// KDJ → BOLL → VOL. changeTechPressed then blocks resizing for the rest of the
				// gesture.
				if (y>countBoxY){
					if  (action == MotionEvent.ACTION_DOWN){
						changeTechPressed = true;
						selectedTechIndex++;
						if (selectedTechIndex>=tecIndexStrings.length){
							selectedTechIndex = 0;
						}
					}
	            }else if (action == MotionEvent.ACTION_DOWN){
	            	changeTechPressed = false;
	            }
				
				if (!changeTechPressed && !movingIndexPressed)
					onResizeRect(y, action);
			}
		}else{
			// In move mode the cross line follows the finger, clamped to the chart's horizontal
			// bounds; otherwise the drag keeps panning.
			if (isShowingLine){
				if (x < kLineBoxX) x = kLineBoxX;
				else if (x > kLineBoxX_2_2) x = kLineBoxX_2_2;
				
				showInfoView(x);
			}else
				onMoveTo(event, x, action);
		}
		
		invalidate();
		
		if (action == MotionEvent.ACTION_UP){
			isMotionMoving = false;
			movingIndexPressed = false;
		}
		
		// After the finger has moved past the threshold, the base class receives this event as
		// ACTION_UP.
		if (isUserMoving){
			event.setAction(MotionEvent.ACTION_UP);
			return super.onTouchEvent(event);
		}
		
		return super.onTouchEvent(event);
	}
	
	private boolean changeIndexPressed;
	private boolean changeTechPressed;
	
	private boolean movingIndexPressed;
	/**
	 * 启用移动模式
	 */
	private boolean isMotionMoving;
	/**
	 * The last x consumed by onMoveTo; glide steps are measured from it as well.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * The part of a drag smaller than one candle pitch, carried into the next move so that slow
	 * drags still add up.
	 */
	private float saveDistance;
	/**
	 * 当前是否已经缩放
	 */
	private boolean isRectResized;
	/**
	 * 开启移动模式
	 * @param event
	 * 				如果是move模式，event不能为null与运动滑翔事件
	 * @param currentX
	 * 				当前x轴坐标
	 */
	private void onMoveTo(MotionEvent event, float currentX, int action){
		
		// A press stops any glide and resets the carry. On a move, the distance plus the carry is
		// divided by the pitch; dragging right gives a positive count, which moves the start back
		// toward older candles.
		if (action == MotionEvent.ACTION_DOWN){
			scrollSpeed = 0;
			saveDistance = 0;
			touchDownX = currentX; 
		}else if (action == MotionEvent.ACTION_MOVE){
			float distance = currentX - this.touchDownX + saveDistance;
			// For pitch 6, carry 2 and a 15 px move: 17/6 = 2 candles with 5 left over. Java's %
			// keeps the sign, so leftward drags carry negative remainders.
			int moveIndex = (int)(distance/(kRectWidth+KRECT_SPACE));
			//将剩余的移动量缓存，供后面的移动使用
			saveDistance = distance % (kRectWidth + KRECT_SPACE);
			
			if (moveIndex != 0){
				// With the width unchanged, reCalculatePosition keeps this start index and only
				// clamps it to 0..length - count.
				startKRectIndex -= moveIndex;
				
				//防止 重新计算位置时过界
				reCalculatePosition(startKRectIndex);
			}
			
			touchDownX = currentX;
		}
		
		// Real events also go to the gesture detector, so onFling can start a glide.
		if (event != null){
			gestureDetector.onTouchEvent(event);
		}
	}
	
	/**
	 * With the speed at 0, the next ScrollHandler tick fails its check and the glide stops.
	 */
	private void stopMoving(){
		scrollSpeed = 0;
	}
	
	/**
	 * 开启选择k线的尺寸模式
	 * @param y 当前的y坐标
	 * @param action 获得的动作
	 */
	private void onResizeRect(float y, int action) {
		
		// Each 30 px of vertical drag steps the width once and resets the reference y. A 70 px
		// upward drag from 5 px candles passes two steps, 9 then 15.
		if (action == MotionEvent.ACTION_DOWN){
			isRectResized = false;
			touchDownY = y;
		}else if (action == MotionEvent.ACTION_MOVE){
			//防止多触发消除
			if (isRectResized) return;
			float distance = touchDownY - y;
			boolean change = false;
			if (distance > 30){
				//向上移，放大
				kRectWidthSelected++;
				touchDownY = y;
				change = true;
			}else if(distance < -30){
				//向下移，缩小
				kRectWidthSelected--;
				touchDownY = y;
				change = true;
			}
			
			if (change){
				if (kRectWidthSelected<0){
					kRectWidthSelected=0;
				}else if (kRectWidthSelected>=KRECT_WIDTHES.length){
					kRectWidthSelected=KRECT_WIDTHES.length-1;
				}
				
				//防止 重新计算位置时过界
				reCalculatePosition(startKRectIndex);
			}
		}
	}
	
	/**
	 * Left and right move the selection by one candle and show the cross line and the detail box;
	 * up and down change the candle width. Key repeats (ACTION_MULTIPLE) count as presses. At
	 * either end of the width table the index is clamped and the window is not recomputed.
	 */
	@Override
	public void onKeyEvent(int keyCode, KeyEvent event) {
		
		if (!isVisible() || model == null || isLoading)
			return;
		
		int action = event.getAction();
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if (action == KeyEvent.ACTION_DOWN 
					|| action == KeyEvent.ACTION_MULTIPLE){
				//向左移动
					selectedRectIndex--;
					showInfoView(selectedRectIndex);
					
					isShowingLine = true;
			}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if (action == KeyEvent.ACTION_DOWN 
					|| action == KeyEvent.ACTION_MULTIPLE){
				//向右移动
					selectedRectIndex++;
					showInfoView(selectedRectIndex);
					
					isShowingLine = true;

			}
		}
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if (action == KeyEvent.ACTION_DOWN 
					|| action == KeyEvent.ACTION_MULTIPLE){
				//向上按钮
				kRectWidthSelected++;
				if (kRectWidthSelected>=KRECT_WIDTHES.length){
					kRectWidthSelected=KRECT_WIDTHES.length-1;
				}else{
					reCalculatePosition(startKRectIndex);
				}
			}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if (action == KeyEvent.ACTION_DOWN 
					|| action == KeyEvent.ACTION_MULTIPLE){
				//向下按钮				
				kRectWidthSelected--;
				if (kRectWidthSelected<0){
					kRectWidthSelected=0;
				}else{
					reCalculatePosition(startKRectIndex);
				}
			}
		}
		
		invalidate();
	}
	
	/**
	 * The startIndex argument is only compared with MIN_VALUE; otherwise the field is used. The
	 * visible count is kLineBoxW/pitch, and the right edge is kept fixed: with kLineBoxW 413,
	 * going from 5 px (68 shown) to 9 px (41 shown) moves start 20 to 20 + 68 - 41 = 47, so the
	 * end stays at 88.
	 */
	private void reCalculatePosition(int startIndex) {
		//取得新的k线间距
		kRectWidth = KRECT_WIDTHES[kRectWidthSelected];
		int oldShowCount = showKRectCount;
		showKRectCount = kLineBoxW/(kRectWidth+KRECT_SPACE);
		if (model != null){
			if (startIndex == Integer.MIN_VALUE){
				startKRectIndex = model.infos.length - showKRectCount;
			}else{
				startKRectIndex = startKRectIndex + oldShowCount - showKRectCount;
			}
			
			// The window may not run past the data. With length 100, count 68 and start 40, start
			// becomes 32; the last step lifts any negative start to 0.
			if (startKRectIndex + showKRectCount >= model.infos.length){
				startKRectIndex =model.infos.length - showKRectCount;
			}
			
			if (startKRectIndex<0)
				startKRectIndex = 0;
		}
		
		// The cross line and the detail box are moved after the window changes, through a post to
		// the UI thread.
		if (isShowingLine){
			post(new Runnable() {
				@Override
				public void run() {
					changeInfosLayout();
				}
			});
		}
	}
	

	//------------------------------------------------------

	@Override
	public void setVisibility(int visibility) {
		// When the view becomes visible without data, the loading bar is shown and the loader is
		// woken for the first fetch. With data, the loader is woken only when auto refresh is
		// enabled.
		super.setVisibility(visibility);
		
		if (visibility == VISIBLE && visibility == VISIBLE){
			
			if (model == null){
				isLoading = true;
				loadingBar.setVisibility(View.VISIBLE);
				synchronized (this) {
					notify();
				}
			}else{
				loadingBar.setVisibility(View.GONE);
				isLoading = false;
				if(Config.autoRefreshTime>0){
					synchronized (this) {
						notify();
					}
				}
			}
			
		}
	}
	
	/**
	 * The loader loop waits on the view's monitor, either for Config.autoRefreshTime ms or until
	 * notified. After waking, it skips the round if the view is hidden or a request is pending.
	 * The query carries the market and code, the cycle code from cycleStrings, a fixed -1 field
	 * and maxkRectCount as the candle count. Exceptions, including the interrupt from
	 * cancelThread, are logged, and the loop then checks runing again.
	 */
	@Override
	public void run() {
		while(runing){
			try {
				synchronized (this) {
					if(Config.autoRefreshTime>0){
						wait(Config.autoRefreshTime);
					}else{
						wait();
					}
					
					if (runing){
						
						if(!isVisible())
							continue;
						
						//防止多拉数据刷新
						if (currentNetListener != null)
							continue;
						
						// The listener is set while the monitor is held, so showCycleDialog and
						// cancelThread cannot swap it between the null check and this assignment.
						currentNetListener = new GetKLineModelListener();
						
						final String url = "http://203.0.113.10:2006"
								+"/Quote.dll?" + "USER=" + "DEMOUSER"
								+ "?CMD=KLINE&CODE=" + stockMarket + "|" + stockCode
								 + "," + cycleStrings[selectedCycleIndex]
								+ "," + "-1"
								+ "|" + maxkRectCount;
						
						Log.d(TAG, "maxkRectCount:" + maxkRectCount);
						Log.i("net", "refresh kLine model, url = "+url);
						
						TransHandler.submitDataToServer(url, null, currentNetListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}
	
	/**
	 * 将处理这个view的各种线程都进行安全退出
	 */
	public void cancelThread(){
		// The flag is cleared and the thread interrupted while the monitor is held, so a waiting
		// loader returns and exits. The pending listener is detached under the lock, and its
		// cancel runs after the lock is released.
		GetKLineModelListener oldListener;
		synchronized (this) {
			runing = false;
			if (thread != null)
				thread.interrupt();
			oldListener = currentNetListener;
			currentNetListener = null;
		}
		if (oldListener != null)
			oldListener.cancel();
	}
	
	/**
	 * 显示周期选择对话框
	 */
	public void showCycleDialog(){
		// Choosing a cycle cancels any pending request, so onResult drops a late reply for the old
		// cycle. It then sets changingCycle so the new data opens at the newest candles, shows the
		// loading bar and wakes the loader.
		new AlertDialog.Builder(context)
				.setTitle(R.string.k_line_select_cycle)
				.setSingleChoiceItems(
						cycleNames, 
						selectedCycleIndex, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								GetKLineModelListener oldListener;
								synchronized (KLineView.this) {
									oldListener = currentNetListener;
									currentNetListener = null;
								}
								if (oldListener != null)
									oldListener.cancel();
								
								changingCycle = true;
								selectedCycleIndex = whichButton;
								isLoading = true;
								loadingBar.setVisibility(View.VISIBLE);
								synchronized (KLineView.this) {
									KLineView.this.notify();
								}
								dialog.dismiss();
							}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
	
	/**
	 * 显示指标选择对话框
	 */
	public void showIndexDialog(){
		// Only selectedTechIndex changes. Every indicator is recomputed from the current model on
		// each draw, so no fetch is needed.
		new AlertDialog.Builder(context)
				.setTitle(R.string.k_line_select_index)
				.setSingleChoiceItems(
						tecIndexStrings, 
						selectedTechIndex, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								selectedTechIndex = whichButton;
								
								dialog.dismiss();
								
								invalidate();
							}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	/**
	 * Shows the loading bar and wakes the loader. The loader still skips the round if a request is
	 * pending or the view is hidden.
	 */
	@Override
	public void refresh() {
		isLoading = true;
		loadingBar.setVisibility(View.VISIBLE);
		synchronized (this) {
			notify();
		}
	}
}
