/*
 * A custom market view that draws a K-line chart with an indicator pane below it, and handles
 * touch input for scrolling, zooming and a floating info box. onSizeChanged splits the view height
 * into sixths and stores the chart, index and scaling rectangles in kLinePlaneModel. It also
 * re-inflates the floating box and the scale bar. onDraw rebuilds KLineViewCalculator when the
 * orientation or cycle changes, gives it the raw, forward or backward price list chosen by the
 * static fuQuanType, and hands drawing to KLinePainter. Touch handlers read those rectangles, so
 * they depend on onSizeChanged having run first.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.custom.view.model.M_KLineDDEModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineFuQuanModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineHisBigOrderModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineZLXorSHXModel;
import com.belvolor.stock.activity.custom.view.model.MarketViewModel;
import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.KLineModel;
import com.belvolor.stock.activity.market.model.KLinePlaneModel;
import com.belvolor.stock.activity.market.model.KLineViewModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.operation.KLineViewGestureDetector;
import com.belvolor.stock.activity.market.painter.KLinePainter;
import com.belvolor.stock.activity.market.service.impl.MarketData;
import com.belvolor.stock.activity.model.calculator.KLineViewCalculator;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.UserRegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class KLineView extends MarketView {

	/**
	 * Static, so it is shared by every KLineView. getkLineDataList returns the raw list for 2, the
	 * forward list for 0 and the backward list for 1; any other value falls back to raw.
	 */
	public static int fuQuanType = 2;
	/**
	 * Static index of the selected technical indicator, advanced 0 to 15 and back to 0 by
	 * switchTIView.
	 */
	public static int technicalIndex = 0;
	/**
	 * onDraw compares this with currentLineCycle. A mismatch forces a new calculator and hides the
	 * floating box, and then this field is brought up to date.
	 */
	public static String previousKLineCycle = "";
	public static String currentLineCycle = "D1";
	public static String kLineCycleLabel = "日线";
	public static String kLineRehabilitationLabel = "";
	public static int klineCycleIndex = 4;
	/**
	 * Starts at 1, the platform's portrait orientation value; onDraw rebuilds the calculator
	 * whenever the configuration orientation differs and then records the new value here.
	 */
	public static int current_orientation = 1;

	/**
	 * Only the first entry of metaDatas is used by the two calculate methods; a null or empty list
	 * means no adjusted lists are built.
	 */
	public M_KLineFuQuanModel fuQuanData = new M_KLineFuQuanModel();
	// 动态、历史、主力净流入、散户净流入
	public M_KLineDDEModel ddeModel = new M_KLineDDEModel();
	public M_KLineHisBigOrderModel hisBigOrderModel = new M_KLineHisBigOrderModel();
	public M_KLineZLXorSHXModel zlxModel = new M_KLineZLXorSHXModel();
	public M_KLineZLXorSHXModel shxModel = new M_KLineZLXorSHXModel();

	/**
	 * Replaced with a fresh list by calculateForwardFuQuan, in the same order as kLineDataList; a
	 * reference held by a caller does not see later rebuilds.
	 */
	public List<MarketModel> kLineMarketModelList_forward = new ArrayList<MarketModel>();
	public List<MarketModel> kLineMarketModelList_backward = new ArrayList<MarketModel>();
	private List<MarketModel> kLineDataList = new ArrayList<MarketModel>();
	private KLinePlaneModel kLinePlaneModel = new KLinePlaneModel();
	/**
	 * One entry per visible bar; getKLineMarketAtPosition hit-tests their kRect columns. Starts
	 * empty, so hit-tests find nothing until it is set.
	 */
	private KLineViewModel[] kLineViewModels = new KLineViewModel[] {};
	private KLineViewCalculator kLineViewCalculator;
	/**
	 * Adjustment type last acknowledged by onDraw; a difference from fuQuanType is used there to
	 * hide a stale floating box.
	 */
	private int currentFuQuanType = 2;

	private Button btn_toBig;
	/**
	 * Height of the plus button bitmap, used to place the scale bar so its bottom sits on the
	 * chart's bottom edge.
	 */
	private int btn_toBig_height;
	private Button btn_toSmall;

	private View scaleBar;
	private Animation anim_toHide;

	private View kLineFloatingBoxView;
	private int kRectSpIndex;
	private KLineViewGestureDetector kLineViewGestureDetector;

	public int tBoxX;
	public int tBoxY;

	public int tBoxW;

	public int tBoxH;

	public Rect loginInfoRect;

	/**
	 * Last touch position; ACTION_DOWN sets it, and moves inside the scaling strip update it so
	 * each zoom step compares against the previous point.
	 */
	int x = 0;

	int y = 0;

	/**
	 * Horizontal reference for drag scrolling; it is reset on each processed move so distances are
	 * measured incrementally.
	 */
	private float touchDownX;
	/**
	 * Sub-bar remainder of the drag distance, carried into the next move so slow drags still add
	 * up to whole bars.
	 */
	private float saveDistance;
	private float touchDownPointX;
	private float touchDownPointY;
	/**
	 * Pixels a finger may move from the down point in either axis before TimeLineView.isMoving is
	 * set.
	 */
	private float touchMoveLimit = 10;

	/**
	 * Counts fling ticks; the first ticks whose elapsed time is under 200 ms move twice as far.
	 */
	public int scrollCount;

	private TextView tvDate;
	private TextView tvTime;
	private TextView tvOpeningPrice;
	private TextView tvMostPrice;
	private TextView tvLowestPrice;
	private TextView tvLastReceived;
	private TextView tvRose;
	private TextView tvInHand;

	private RelativeLayout.LayoutParams leftLayoutParams;

	private RelativeLayout.LayoutParams rightLayoutParams;

	public float scroolSpeedDec;

	/**
	 * Added to scroolSpeedDec on every fling tick, so the deceleration itself grows and a fling
	 * ends quickly.
	 */
	public final float scroolSpeedDecAcc = 10;

	public float scrollSpeed;

	public final float minScrollSpeed = 400;

	/**
	 * Milliseconds between fling ticks; also used to convert speed in pixels per second into
	 * pixels per tick.
	 */
	public final int scrollDisTime = 25;

	/**
	 * Restarts the scale bar fade on every tap, then zooms in or out depending on which button was
	 * pressed.
	 */
	private OnClickListener scaleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showScaleBar();
			if (v == btn_toBig) {
				amplificationRatio();
			} else if (v == btn_toSmall) {
				reductionRatio();
			}
		}

	};
	/**
	 * Fling loop driven by delayed messages. Example with scrollSpeed 1000 and scroolSpeedDec 50
	 * on the first tick: sp = 1000*25/1000 = 25, speed drops to 950, the deceleration grows to 60,
	 * and since 1*25 < 200 sp doubles to 50. The view then scrolls by 50 px through onMoveTo. The
	 * loop stops once |scrollSpeed| is no longer greater than scroolSpeedDec.
	 */
	class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (Math.abs(scrollSpeed) > scroolSpeedDec) {
				scrollCount++;
				float sp = scrollSpeed * scrollDisTime / 1000;
				if (scrollSpeed > 0) {
					scrollSpeed -= scroolSpeedDec;
				} else {
					scrollSpeed += scroolSpeedDec;
				}
				scroolSpeedDec += scroolSpeedDecAcc;
				if (scrollCount * scrollDisTime < 200) {
					sp *= 2;
				}
				onMoveTo(null, touchDownX + sp, MotionEvent.ACTION_MOVE);
				sleep(scrollDisTime);
			}
		}

		/**
		 * Removing pending message 0 first keeps at most one tick queued, so repeated calls never
		 * run parallel fling loops.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(this.obtainMessage(0), delayMillis);
		}
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the view, so ticks run on
	 * that thread.
	 */
	public ScrollHandler scrollHandler = new ScrollHandler();

	private Animation.AnimationListener toHideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		// Hides the bar only after the fade from full to 0.2 alpha finishes, so the bar stays
		// tappable during the fade.
		@Override
		public void onAnimationEnd(Animation arg0) {
			scaleBar.setVisibility(View.GONE);
		}
	};

	public KLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KLineView(Context context) {
		super(context);
	}

	public int getFuQuanType() {
		return fuQuanType;
	}

	/**
	 * Writes the static field, so the change applies to every instance and is noticed by onDraw's
	 * comparison with currentFuQuanType.
	 */
	public void setFuQuanType(int fuQuanType) {
		this.fuQuanType = fuQuanType;
	}

	public int getCurrentFuQuanType() {
		return currentFuQuanType;
	}

	public void setCurrentFuQuanType(int currentFuQuanType) {
		this.currentFuQuanType = currentFuQuanType;
	}

	public M_KLineDDEModel getDdeModel() {
		return ddeModel;
	}

	public void setDdeModel(M_KLineDDEModel ddeModel) {
		this.ddeModel = ddeModel;
	}

	public M_KLineHisBigOrderModel getHisBigOrderModel() {
		return hisBigOrderModel;
	}

	public void setHisBigOrderModel(M_KLineHisBigOrderModel hisBigOrderModel) {
		this.hisBigOrderModel = hisBigOrderModel;
	}

	public M_KLineZLXorSHXModel getZlxModel() {
		return zlxModel;
	}

	public void setZlxModel(M_KLineZLXorSHXModel zlxModel) {
		this.zlxModel = zlxModel;
	}

	public M_KLineZLXorSHXModel getShxModel() {
		return shxModel;
	}

	public void setShxModel(M_KLineZLXorSHXModel shxModel) {
		this.shxModel = shxModel;
	}

	public KLinePlaneModel getkLinePlaneModel() {
		return kLinePlaneModel;
	}

	public void setkLinePlaneModel(KLinePlaneModel kLinePlaneModel) {
		this.kLinePlaneModel = kLinePlaneModel;
	}

	public KLineViewCalculator getkLineViewCalculator() {
		return kLineViewCalculator;
	}

	/**
	 * Uses the top four of six equal bands of (height - boxPadding) for the chart. Example: height
	 * 610, boxPadding 10 gives a band of 100 and a bottom of 400. Segment one is the vertical axis
	 * at firstLinePaddingLeft. Segment two is a vertical at the midpoint between that axis and the
	 * right edge: with left 0, right 480 and axis 60, that is 60 + 420/2 = 270. Segments three to
	 * five are horizontal grid lines at paddingTop + 100, 200 and 300.
	 */
	private void initKLineOuterRect() {

		int yRect3rdP = (height - boxPadding) / 6;
		int yRect5thP = yRect3rdP * 4;
		Rect kLineOuterRect = new Rect(paddingLeft, paddingTop, width
				- paddingRight, yRect5thP);
		kLinePlaneModel.setkLineOuterRect(kLineOuterRect);

		Point kLineLineSegmentStartPoint1st;
		Point kLineLineSegmentStopPoint1st;
		Point kLineLineSegmentStartPoint2nd;
		Point kLineLineSegmentStopPoint2nd;
		Point kLineLineSegmentStartPoint3rd;
		Point kLineLineSegmentStopPoint3rd;
		Point kLineLineSegmentStartPoint4th;
		Point kLineLineSegmentStopPoint4th;
		Point kLineLineSegmentStartPoint5th;
		Point kLineLineSegmentStopPoint5th;

		// 1st
		kLineLineSegmentStartPoint1st = new Point(firstLinePaddingLeft,
				paddingTop);
		kLineLineSegmentStopPoint1st = new Point(firstLinePaddingLeft,
				yRect5thP);

		// 2nd

		kLineLineSegmentStartPoint2nd = new Point(firstLinePaddingLeft
				+ (kLineOuterRect.left + kLineOuterRect.right - firstLinePaddingLeft)
				/ 2, paddingTop);
		kLineLineSegmentStopPoint2nd = new Point(firstLinePaddingLeft
				+ (kLineOuterRect.left + kLineOuterRect.right - firstLinePaddingLeft)
				/ 2, yRect5thP);
		// 3rd
		kLineLineSegmentStartPoint3rd = new Point(firstLinePaddingLeft,
				paddingTop + yRect3rdP);
		kLineLineSegmentStopPoint3rd = new Point(kLineOuterRect.right,
				paddingTop + yRect3rdP);
		// 4th
		kLineLineSegmentStartPoint4th = new Point(firstLinePaddingLeft,
				paddingTop + yRect3rdP * 2);
		kLineLineSegmentStopPoint4th = new Point(kLineOuterRect.right,
				paddingTop + yRect3rdP * 2);
		// 5th
		kLineLineSegmentStartPoint5th = new Point(firstLinePaddingLeft,
				paddingTop + yRect3rdP * 3);
		kLineLineSegmentStopPoint5th = new Point(kLineOuterRect.right,
				paddingTop + yRect3rdP * 3);
		// The order matters: initKLineViewRect reads entry 0 for the left edge of the plotting
		// area.
		Line[] kLineLineSegments = {
				new Line(kLineLineSegmentStartPoint1st,
						kLineLineSegmentStopPoint1st),
				new Line(kLineLineSegmentStartPoint2nd,
						kLineLineSegmentStopPoint2nd),
				new Line(kLineLineSegmentStartPoint3rd,
						kLineLineSegmentStopPoint3rd),
				new Line(kLineLineSegmentStartPoint4th,
						kLineLineSegmentStopPoint4th),
				new Line(kLineLineSegmentStartPoint5th,
						kLineLineSegmentStopPoint5th) };
		kLinePlaneModel.setkLineLineSegments(kLineLineSegments);
	}

	/**
	 * The strip between the left padding and the vertical axis. Touches here reset the selection
	 * on down and zoom on vertical drags.
	 */
	private void initKLineScalingRect() {
		int yRect3rdP = (height - boxPadding) / 6;
		int yRect5thP = yRect3rdP * 4;

		Rect kLineScalingRect = new Rect(paddingLeft, paddingTop,
				firstLinePaddingLeft, yRect5thP);
		kLinePlaneModel.setkLineScalingRect(kLineScalingRect);
	}

	/**
	 * Reads the outer rect's bottom, so it must run after initKLineOuterRect. With a band of 100
	 * and boxPadding 10, yRect4thP is 200, top is 400 + 10 = 410 and bottom is 400 + 10 + 200 - 2
	 * = 608. The midpoint vertical spans only top to top + yRect4thP, and a single horizontal
	 * splits that height in half.
	 */
	private void initKLineIndexRect() {
		int yRect3rdP = (height - boxPadding) / 6;
		int yRect4thP = yRect3rdP * 2;

		Rect kLineIndexOuterRect = new Rect(paddingLeft, yRect4thP * 2
				+ boxPadding, width - paddingRight, kLinePlaneModel
				.getkLineOuterRect().bottom
				+ boxPadding
				+ yRect4thP - 2);
		kLinePlaneModel.setkLineIndexOuterRect(kLineIndexOuterRect);

		Point kLineIndexLineSegmentStartPoint1st;
		Point kLineIndexLineSegmentStopPoint1st;
		Point kLineIndexLineSegmentStartPoint2nd;
		Point kLineIndexLineSegmentStopPoint2nd;
		Point kLineIndexLineSegmentStartPoint3rd;
		Point kLineIndexLineSegmentStopPoint3rd;

		// 1st
		kLineIndexLineSegmentStartPoint1st = new Point(firstLinePaddingLeft,
				kLineIndexOuterRect.top);
		kLineIndexLineSegmentStopPoint1st = new Point(firstLinePaddingLeft,
				kLineIndexOuterRect.bottom);

		// 2nd
		kLineIndexLineSegmentStartPoint2nd = new Point(firstLinePaddingLeft
				+ (kLineIndexOuterRect.left + kLineIndexOuterRect.right - firstLinePaddingLeft)
				/ 2, kLineIndexOuterRect.top);
		kLineIndexLineSegmentStopPoint2nd = new Point(firstLinePaddingLeft
				+ (kLineIndexOuterRect.left + kLineIndexOuterRect.right - firstLinePaddingLeft)
				/ 2, kLineIndexOuterRect.top + yRect4thP);
		// 3rd
		kLineIndexLineSegmentStartPoint3rd = new Point(firstLinePaddingLeft,
				kLineIndexOuterRect.top + yRect4thP / 2);
		kLineIndexLineSegmentStopPoint3rd = new Point(kLineIndexOuterRect.right,
				kLineIndexOuterRect.top + yRect4thP / 2);

		Line[] kLineIndexSegments = {
				new Line(kLineIndexLineSegmentStartPoint1st,
						kLineIndexLineSegmentStopPoint1st),
				new Line(kLineIndexLineSegmentStartPoint2nd,
						kLineIndexLineSegmentStopPoint2nd),
				new Line(kLineIndexLineSegmentStartPoint3rd,
						kLineIndexLineSegmentStopPoint3rd) };
		kLinePlaneModel.setkLineIndexSegments(kLineIndexSegments);
	}

	/**
	 * Plotting area to the right of the first vertical segment. It reads geometry through
	 * kLineView's plane model and stores the result in this view's kLinePlaneModel, so the outer
	 * rect and its segments must already be set.
	 */
	private void initKLineViewRect() {

		int kLineViewRectStartPointX = kLineView.getkLinePlaneModel()
				.getkLineLineSegments()[0].getStartX();
		int kLineViewRectStartPointY = kLineView.getkLinePlaneModel()
				.getkLineOuterRect().top;
		int kLineViewRectStopPointX = kLineView.getkLinePlaneModel()
				.getkLineOuterRect().right;
		int kLineViewRectStopPointY = kLineView.getkLinePlaneModel()
				.getkLineOuterRect().bottom;
		Rect kLineViewRect = new Rect(kLineViewRectStartPointX,
				kLineViewRectStartPointY, kLineViewRectStopPointX,
				kLineViewRectStopPointY);
		kLinePlaneModel.setkLineViewRect(kLineViewRect);
	}

	/**
	 * Index plotting area; touches inside it during a move show the floating box. The right edge
	 * is pulled in by 2 px.
	 */
	private void initKLineIndexViewRect() {
		int startPointX = kLineView.getkLinePlaneModel().getkLineIndexSegments()[0]
				.getStartX();
		int startPointY = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().top;

		int stopPointX = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().right - 2;
		int stopPointY = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().bottom;
		Rect kLineViewRect = new Rect(startPointX, startPointY, stopPointX,
				stopPointY);
		kLinePlaneModel.setkLineIndexViewRect(kLineViewRect);
	}

	/**
	 * The right edge is 70 minus the left edge, so a left of 10 gives a rect from 10 to 60.
	 */
	private void initKLineIndexChangedViewRect() {
		int startPointX = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().left;
		int startPointY = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().top;
		int stopPointX = 70 - startPointX;
		int stopPointY = kLineView.getkLinePlaneModel().getkLineIndexOuterRect().bottom;
		Rect kLineIndexViewRect = new Rect(startPointX, startPointY, stopPointX,
				stopPointY);
		kLinePlaneModel.setkLineIndexChangeRect(kLineIndexViewRect);
	}

	/**
	 * Removes any earlier floating box before inflating a new one, so repeated size changes do not
	 * stack copies. Two layout param sets are kept. The left set sits just inside the vertical
	 * axis and below the top padding; the right set sits 2 px from the right edge.
	 * changeFloatingBoxViewLayout swaps between them by identity, so these two instances must stay
	 * the only ones used.
	 */
	public void initKLineControls() {
		int leftOfLeftLayoutMarginLeft = firstLinePaddingLeft + 1;
		int leftOfLeftLayoutMarginTop = paddingTop + 1;
		int leftOfLeftLayoutMarginRight = 0;
		int leftOfLeftLayoutMarginBottom = 0;

		int leftOfRightLayoutMarginLeft = 0;
		int leftOfRightLayoutMarginTop = paddingTop + 1;
		int leftOfRightLayoutMarginRight = 2;
		int leftOfRightLayoutMarginBottom = 0;
		if (kLineFloatingBoxView != null) {
			this.removeView(kLineFloatingBoxView);
		}
		kLineFloatingBoxView = LayoutInflater.from(context).inflate(
				R.layout.market_kline_floatingbox, null);
		kLineFloatingBoxView.setVisibility(View.GONE);
		tvDate = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_date);
		tvTime = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_time);
		tvOpeningPrice = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_open);
		tvMostPrice = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_high);
		tvLowestPrice = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_low);
		tvLastReceived = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_close);
		tvRose = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_up);
		tvInHand = (TextView) kLineFloatingBoxView
				.findViewById(R.id.k_line_infos_volumn);
		leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.setMargins(leftOfLeftLayoutMarginLeft,
				leftOfLeftLayoutMarginTop, leftOfLeftLayoutMarginRight,
				leftOfLeftLayoutMarginBottom);

		rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.setMargins(leftOfRightLayoutMarginLeft,
				leftOfRightLayoutMarginTop, leftOfRightLayoutMarginRight,
				leftOfRightLayoutMarginBottom);
		this.addView(kLineFloatingBoxView, leftLayoutParams);
	}

	/**
	 * Like initKLineControls, this removes and re-inflates the bar on every size change. The fade
	 * runs from alpha 1 to 0.2 over 1000 ms.
	 */
	public void initScalingButton() {
		if (scaleBar != null) {
			this.removeView(scaleBar);
		}
		scaleBar = LayoutInflater.from(context).inflate(
				R.layout.market_kline_scaling, null);
		scaleBar.setVisibility(View.GONE);
		btn_toBig = (Button) scaleBar.findViewById(R.id.k_line_showhide_btn_big);
		btn_toSmall = (Button) scaleBar
				.findViewById(R.id.k_line_showhide_btn_small);

		btn_toBig.setOnClickListener(scaleClickListener);
		btn_toSmall.setOnClickListener(scaleClickListener);

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_plus_default);
		btn_toBig_height = bmp.getHeight();

		anim_toHide = new AlphaAnimation(1, 0.2f);
		anim_toHide.setDuration(1000);
		anim_toHide.setAnimationListener(toHideListener);

		// The bar must be added before updateViewLayout, which only applies to existing children.
		this.addView(scaleBar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Places the bar bottom on the chart bottom: with a band of 100 and a 40 px button, the
		// top margin is 400 - 40 = 360.
		params.topMargin = (height - boxPadding) / 6 * 4 - btn_toBig_height;
		this.updateViewLayout(scaleBar, params);
	}

	/**
	 * For types 0 and 1 with adjustment data present, every call rebuilds the adjusted list from
	 * kLineDataList, so each onDraw allocates new copies. Without data, or for any other type, the
	 * raw list is returned as-is.
	 */
	public List<MarketModel> getkLineDataList() {
		if (fuQuanType == 2) {
			return kLineDataList;
		}
		if (fuQuanType == 0) {
			// 前复权
			if (fuQuanData != null && fuQuanData.metaDatas != null
					&& fuQuanData.metaDatas.size() != 0) {
				calculateForwardFuQuan();
				return kLineMarketModelList_forward;
			} else {
				return kLineDataList;
			}
		} else if (fuQuanType == 1) {
			// 后复权
			if (fuQuanData != null && fuQuanData.metaDatas != null
					&& fuQuanData.metaDatas.size() != 0) {
				calculateBackwardFuQuan();
				return kLineMarketModelList_backward;
			} else {
				return kLineDataList;
			}
		} else {
			return kLineDataList;
		}

	}

	public void setkLineDataList(List<MarketModel> kLineDataList) {
		this.kLineDataList = kLineDataList;
	}

	public KLineViewModel[] getkLineViewModels() {
		return kLineViewModels;
	}

	public void setkLineViewModels(KLineViewModel[] kLineViewModels) {
		this.kLineViewModels = kLineViewModels;
		// Both adjusted lists are precomputed whenever new view models arrive and adjustment data
		// is present.
		if (fuQuanData != null && fuQuanData.metaDatas != null
				&& fuQuanData.metaDatas.size() != 0)
		{
			calculateForwardFuQuan();
			calculateBackwardFuQuan();
		}
	}

	/**
	 * Walks the raw list from last to first and inserts each copy at index 0, so the result keeps
	 * the raw order. Precondition: metaDatas is non-empty, because get(0) is read for every bar;
	 * callers check this. Bars dated before fqdate have all prices mapped by ((p - lrfh*1000)*10 +
	 * pgrate*pgprice*1000)/(10 + sgrate+zsrate+pgrate). The int cast truncates the result.
	 */
	private void calculateForwardFuQuan() {
		kLineMarketModelList_forward = new ArrayList<MarketModel>();
		// 除权除息列表
		ArrayList<M_KLineFuQuanModel.MetaData> metaDatas = fuQuanData.metaDatas;
		// 根据除权除息表中的时间，历史数据得出新数据
		for (int i = kLineDataList.size() - 1; i >= 0; i--) {
			MarketModel currentKLineModel = kLineDataList.get(i);
			// 因为模型对象的获取方法为值得引用，如果不新建对象，数据会覆盖 ，连累别人
			KLineModel forwardKLineModel = new KLineModel();
			copyKlineModel(currentKLineModel, forwardKLineModel);
			M_KLineFuQuanModel.MetaData metaData = metaDatas.get(0);

			float sgrate = metaData.sgrate + metaData.zsrate + metaData.pgrate;
			float lrfp = metaData.lrfh * 1000;
			float pgprice = metaData.pgprice * 1000;
			// Example: p = 11000, lrfh = 1, all rates 0 gives (10000*10)/10 = 10000; with sgrate
			// 10 it becomes 100000/20 = 5000.
			if (forwardKLineModel.getDate() < metaData.fqdate) {
				// 开盘价，高，低，收盘价
				forwardKLineModel.setOpeningPrice((int) (((forwardKLineModel
						.getOpeningPrice() - lrfp) * 10.0 + metaData.pgrate
						* pgprice)
						/ (10.0 + sgrate)));
				forwardKLineModel.setMostPrice((int) (((forwardKLineModel
						.getMostPrice() - lrfp) * 10.0 + metaData.pgrate
						* pgprice)
						/ (10.0 + sgrate)));
				forwardKLineModel.setLowestPrice((int) (((forwardKLineModel
						.getLowestPrice() - lrfp) * 10.0 + metaData.pgrate
						* pgprice)
						/ (10.0 + sgrate)));
				forwardKLineModel.setNewPrice((int) (((forwardKLineModel
						.getNewPrice() - lrfp) * 10.0 + metaData.pgrate
						* pgprice)
						/ (10.0 + sgrate)));
				forwardKLineModel
						.setLastReceived((int) (((forwardKLineModel
								.getLastReceived() - lrfp) * 10.0 + metaData.pgrate
								* pgprice) / (10.0 + sgrate)));
			}
			// On the event day only lastReceived is adjusted. showFloatingBoxView uses it as the
			// reference for change and colour, and the prior bar it refers to has been adjusted.
			if (forwardKLineModel.getDate() == metaData.fqdate) {
				forwardKLineModel
						.setLastReceived((int) (((forwardKLineModel
								.getLastReceived() - lrfp) * 10.0 + metaData.pgrate
								* pgprice) / (10.0 + sgrate)));
			}
			kLineMarketModelList_forward.add(0, forwardKLineModel);
		}

	}

	/**
	 * Inverse of the forward mapping, applied to bars dated on or after fqdate: (p*(10 + rates) -
	 * pgrate*pgprice*1000 + lrfh*1000*10)/10. Example: p = 5000, sgrate 10, lrfh 1 gives (5000*20
	 * + 10000)/10 = 11000, which undoes the forward example. Earlier bars are copied unchanged.
	 */
	private void calculateBackwardFuQuan() {
		kLineMarketModelList_backward = new ArrayList<MarketModel>();
		// 除权除息列表
		ArrayList<M_KLineFuQuanModel.MetaData> metaDatas = fuQuanData.metaDatas;
		// 根据除权除息表中的时间，历史数据得出新数据
		for (int i = kLineDataList.size() - 1; i >= 0; i--) {
			MarketModel currentKLineModel = kLineDataList.get(i);
			KLineModel backwardKLineModel = new KLineModel();
			copyKlineModel(currentKLineModel, backwardKLineModel);
			M_KLineFuQuanModel.MetaData metaData = metaDatas.get(0);
			float sgrate = metaData.sgrate + metaData.zsrate + metaData.pgrate;
			float lrfp = metaData.lrfh * 1000;
			float pgprice = metaData.pgprice * 1000;
			if (backwardKLineModel.getDate() >= metaData.fqdate) {
				// 开盘价，高，低，收盘价
				backwardKLineModel.setOpeningPrice((int) ((backwardKLineModel
						.getOpeningPrice() * (10.0 + sgrate) - metaData.pgrate
						* pgprice + lrfp * 10.0) / 10.0 ));
				backwardKLineModel.setMostPrice((int) ((backwardKLineModel
						.getMostPrice() * (10.0 + sgrate) - metaData.pgrate
						* pgprice + lrfp * 10.0) / 10.0));
				backwardKLineModel.setLowestPrice((int) ((backwardKLineModel
						.getLowestPrice() * (10.0 + sgrate) - metaData.pgrate
						* pgprice + lrfp * 10.0) / 10.0));
				backwardKLineModel.setNewPrice((int) ((backwardKLineModel
						.getNewPrice() * (10.0 + sgrate) - metaData.pgrate
						* pgprice + lrfp * 10.0) / 10.0));

				// On the event day lastReceived stays raw, matching the unadjusted close of the
				// preceding bar, which this method leaves alone.
				if (backwardKLineModel.getDate() != metaData.fqdate) {
					backwardKLineModel
							.setLastReceived((int) ((backwardKLineModel
									.getLastReceived() * (10.0 + sgrate) - metaData.pgrate
									* pgprice + lrfp * 10.0) / 10.0));
				}
			}
			kLineMarketModelList_backward.add(0, backwardKLineModel);
		}

	}

	/**
	 * Copies the nine fields the chart uses into a new object, so adjusting the copy never alters
	 * kLineDataList. A field missing here is lost from both adjusted lists.
	 */
	private void copyKlineModel(MarketModel currentKLineModel,
			MarketModel forwardKLineModel) {
		forwardKLineModel.setDate(currentKLineModel.getDate());
		forwardKLineModel.setTime(currentKLineModel.getTime());
		forwardKLineModel
				.setOpeningPrice(currentKLineModel.getOpeningPrice());
		forwardKLineModel.setMostPrice(currentKLineModel.getMostPrice());
		forwardKLineModel.setLowestPrice(currentKLineModel.getLowestPrice());
		forwardKLineModel.setNewPrice(currentKLineModel.getNewPrice());
		forwardKLineModel.setInHand(currentKLineModel.getInHand());
		forwardKLineModel.setAmountMoney(currentKLineModel.getAmountMoney());
		forwardKLineModel
				.setLastReceived(currentKLineModel.getLastReceived());
	}

	/**
	 * Nothing is recomputed here; the next getkLineDataList call or setkLineViewModels builds the
	 * adjusted lists from this data.
	 */
	public void setKLineFuQuanData(M_KLineFuQuanModel data) {
		this.fuQuanData = data;
	}

	public void setL2IndexData(M_KLineDDEModel modelDDE,
			M_KLineHisBigOrderModel modelHis, M_KLineZLXorSHXModel modelZLX,
			M_KLineZLXorSHXModel modelSHX) {
		this.ddeModel = modelDDE;
		this.hisBigOrderModel = modelHis;
		this.zlxModel = modelZLX;
		this.shxModel = modelSHX;
	}

	public M_KLineFuQuanModel getKLineFuQuanData() {
		return this.fuQuanData;
	}

	public void setKLineViewCalculator(KLineViewCalculator kLineViewCalculator) {
		this.kLineViewCalculator = kLineViewCalculator;
	}

	public int getTechnicalIndex() {
		return technicalIndex;
	}

	public void setTechnicalIndex(int technicalIndex) {
		this.technicalIndex = technicalIndex;
	}

	public int getkRectSpIndex() {
		return kRectSpIndex;
	}

	public void setkRectSpIndex(int kRectSpIndex) {
		this.kRectSpIndex = kRectSpIndex;
	}

	public View getkLineFloatingBoxView() {
		return kLineFloatingBoxView;
	}

	public void setkLineFloatingBoxView(View kLineFloatingBoxView) {
		this.kLineFloatingBoxView = kLineFloatingBoxView;
	}

	/**
	 * The order is required: the outer rect and its segments feed the view rect, the outer bottom
	 * feeds the index rect, and the index segments feed the index view rect. The overlays are
	 * rebuilt afterwards for the new height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		initKLineOuterRect();
		initKLineScalingRect();
		initKLineIndexRect();
		initKLineViewRect();
		initKLineIndexViewRect();
		initKLineIndexChangedViewRect();
		initKLineControls();
		initScalingButton();
	}

	/**
	 * Draws only when MarketActivity's menu type is 2 and the view is enabled; otherwise it hides
	 * the floating box and returns.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (2 != MarketActivity.getMenuType()) {
			kLineFloatingBoxView.setVisibility(View.GONE);
			return;
		}
		super.onDraw(canvas);
		if (!this.isEnabled()) {
			kLineFloatingBoxView.setVisibility(View.GONE);
			return;
		}

		// The calculator is created lazily and rebuilt when the orientation differs from the
		// recorded one, because its geometry depends on the current size.
		if (kLineViewCalculator == null
				|| this.getResources().getConfiguration().orientation != current_orientation) {
			kLineViewCalculator = new KLineViewCalculator(this,
					getkLineDataList());
			current_orientation = this.getResources().getConfiguration().orientation;
		}
		if (!previousKLineCycle.equals(currentLineCycle)) {
			kLineViewCalculator = new KLineViewCalculator(this,
					getkLineDataList());
			if (kLineFloatingBoxView.getVisibility() == View.VISIBLE) {
				kLineFloatingBoxView.setVisibility(View.GONE);
			}

			previousKLineCycle = currentLineCycle;
		}
		// The list is reassigned on every draw so a change of fuQuanType takes effect without
		// rebuilding the calculator.
		this.kLineViewCalculator.setkLineMarketModelList(getkLineDataList());
		// When the adjustment type changed while the box was showing, the box is hidden because
		// its figures belong to the old list. currentFuQuanType is updated only in that branch.
		if (getCurrentFuQuanType() != this.getFuQuanType()) {
			// 类型改变，不显示浮动框
			if (kLineFloatingBoxView.getVisibility() == View.VISIBLE) {
				kLineFloatingBoxView.setVisibility(View.GONE);
				setCurrentFuQuanType(getFuQuanType());
			}
		}

		// A new painter is built on each draw from the current canvas, calculator and this view.
		KLinePainter kLinePainter = new KLinePainter(canvas,
				this.kLineViewCalculator, this);
		kLinePainter.rendererKLineView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A down in the scaling strip clears the crosshair with zero-length lines, selects the
		// last bar and hides the box. Any other down resets fling speed and drag state.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = (int) event.getX();
			y = (int) event.getY();
			touchDownPointX=x;
			touchDownPointY=y;
			Rect kLineScalingRect = this.getkLinePlaneModel()
					.getkLineScalingRect();
			if (kLineScalingRect.contains(x, y)) {
				this.kLineFloatingBoxView.setVisibility(View.INVISIBLE);
				getkLinePlaneModel().setkLineVerticalLine(
						new Line(0, 0, 0, 0));
				getkLinePlaneModel().setIndexVerticalLine(
						new Line(0, 0, 0, 0));
				kLineView.getkLinePlaneModel().setkLineSelectedIndex(kLineViewCalculator.getkLineMarketModelList().size() - 1);
				invalidate();
				return true;
			}
			scrollSpeed=0;
			saveDistance = 0;
			touchDownX = x;
		}
		// For users whose role is "1" and when loginInfoRect is set, the box is split at tBoxX +
		// tBoxW/2 and tBoxY + tBoxH/2. The top-left part opens registration, the top-right part
		// opens the account screen with extras, and the bottom part shows a toast. Each case
		// consumes the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				"1".equals(BaseActivity.user.getRole()) && loginInfoRect!=null) {

			if (x >=loginInfoRect.left&& x <= tBoxX + tBoxW / 2 && y  >=loginInfoRect.top && y  <= tBoxY
					+ tBoxH / 2) {
				ScreenManager.forwardScreen(context, UserRegisterActivity.class);
				return true;
				
			}else if(x >tBoxX + tBoxW / 2 && x <=loginInfoRect.right && y >=loginInfoRect.top && y  <= tBoxY
					+ tBoxH / 2){
				Intent intent = new Intent();
				intent.putExtra("secondLevelName", "买卖总量");
				intent.putExtra("loginShowInfo", context.getString(R.string.sell_buy_tiline_info));
				ScreenManager.forwardScreen(context, intent, ChangeAccountActivity.class);
				return true;
			}else if(x >=loginInfoRect.left  && x <=loginInfoRect.right && y  >= tBoxY
					+ tBoxH / 2 && y  <=loginInfoRect.bottom){
				ToastUtil.promptLongTime(context,
						R.string.level_2_info);
				return true;
			}

		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int temp_x = (int) event.getX();
			int temp_y = (int) event.getY();

			float moveDisX = Math.abs(touchDownPointX - temp_x);
			float moveDisY = Math.abs(touchDownPointY - temp_y);
			// Either axis past 10 px marks the shared TimeLineView.isMoving flag, which is cleared
			// again at the fall-through below.
			if (moveDisX > touchMoveLimit || moveDisY > touchMoveLimit) {
				TimeLineView.isMoving = true;
			}
			Rect kLineScalingRect = kLineView.getkLinePlaneModel()
					.getkLineScalingRect();
			// A vertical drag in the scaling strip zooms once for each step of more than 5 px
			// since the last point. Example: y 300 to 290, and 300 > 295, so it zooms in; moving
			// downward zooms out.
			if (kLineScalingRect.contains(temp_x, temp_y)) {
				if (y > temp_y + 5) {
					amplificationRatio();

				} else if (y < temp_y - 5) {
					reductionRatio();
				}
				x = temp_x;
				y = temp_y;
				return true;
			}
			Rect kLineIndexRect = kLineView.getkLinePlaneModel()
					.getkLineIndexViewRect();
			// Moves inside the index plotting area drive the floating box instead of scrolling.
			if (kLineIndexRect.contains(temp_x, temp_y)) {
				kLineView.showFloatingBoxView(temp_x, temp_y);
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			Rect kLineViewRect = kLineView.getkLinePlaneModel().getkLineViewRect();
			// Converts pixel drag into whole bars of width kLineRatio + 1 and keeps the remainder.
			// Example: ratio 9 and a drag of 27 give 2 bars with 7 carried. Java's % keeps the
			// sign, so -27 gives -2 and -7. A rightward drag lowers the start index through
			// onMoveTo.
			if (kLineViewRect.contains((int) x, (int) y)) {
				float distance = x - touchDownX + saveDistance;
				int moveIndex = (int) (distance / (kLineViewCalculator
						.getkLineRatio() + 1));
				saveDistance = distance
						% (kLineViewCalculator.getkLineRatio() + 1);
				if (moveIndex != 0) {
					kLineView.onMoveTo(moveIndex);
				}
				touchDownX = x;
				return true;
			}
		}
		// Events not consumed above go to the gesture detector, which is created once after the
		// calculator exists, and then to the superclass.
		TimeLineView.isMoving = false;
		if (kLineViewGestureDetector == null) {
			kLineViewGestureDetector = new KLineViewGestureDetector(context,
					kLineViewCalculator, this);
		}
		kLineViewGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Shifts the visible window by moveKRectCount bars, clamps the start to 0 and to kRectCount -
	 * showKRectNum, and keeps the window width fixed. Example: 100 bars, 40 shown and start 50; a
	 * move of 20 gives 30, while a move of -70 gives 120, clamped to 60.
	 */
	public void onMoveTo(int moveKRectCount) {
		MarketViewModel kLineFrameOperationModel = this.kLineViewCalculator
				.getkLineFrameOperationModel();
		int startKRectIndex = kLineFrameOperationModel.getStartKRectIndex();
		int showKRectNum = kLineFrameOperationModel.getShowKRectNum();
		int kRectCount = kLineFrameOperationModel.getKRectCount();
		startKRectIndex = startKRectIndex - moveKRectCount;
		if (startKRectIndex <= 0) {
			startKRectIndex = 0;
		}
		if (startKRectIndex > kRectCount - showKRectNum) {
			startKRectIndex = kRectCount - showKRectNum;
		}
		kLineFrameOperationModel.setStartKRectIndex(startKRectIndex);
		kLineFrameOperationModel.setEndKRectIndex(startKRectIndex
				+ showKRectNum);
		kLineFloatingBoxView.setVisibility(View.GONE);
		this.invalidate();
	}
	/**
	 * Same bar conversion as the drag branch of onTouchEvent, but without a rect check.
	 * ScrollHandler uses it with a synthetic x. A down action only resets the fling and drag
	 * state.
	 */
	public void onMoveTo(MotionEvent event, float x, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			scrollSpeed=0;
			saveDistance = 0;
			touchDownX = x;
			return;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float distance = x - touchDownX + saveDistance;
			int moveIndex = (int) (distance / (kLineViewCalculator
					.getkLineRatio() + 1));
			saveDistance = distance
					% (kLineViewCalculator.getkLineRatio() + 1);
			if (moveIndex != 0) {
				onMoveTo(moveIndex);
			}
			touchDownX = x;
		}
	}

	/**
	 * Cycles the indicator from 0 up to 15 and then back to 0; a value outside 0 to 15 stays
	 * unchanged. Indicators 6 and above trigger the data check below, which casts context to
	 * MarketActivity. When a request is sent, no redraw happens here.
	 */
	public void switchTIView() {
		int currentTi = getTechnicalIndex();

		switch (currentTi) {

		case 0:
			setTechnicalIndex(1);
			break;
		case 1:
			setTechnicalIndex(2);
			break;
		case 2:
			setTechnicalIndex(3);
			break;
		case 3:
			setTechnicalIndex(4);
			break;
		case 4:
			setTechnicalIndex(5);
			break;
		case 5:
			setTechnicalIndex(6);
			break;
		case 6:
			setTechnicalIndex(7);
			break;
		case 7:
			setTechnicalIndex(8);
			break;
		case 8:
			setTechnicalIndex(9);
			break;
		case 9:
			setTechnicalIndex(10);
			break;
		case 10:
			setTechnicalIndex(11);
			break;
		case 11:
			setTechnicalIndex(12);
			break;
		case 12:
			setTechnicalIndex(13);
			break;
		case 13:
			setTechnicalIndex(14);
			break;
		case 14:
			setTechnicalIndex(15);
			break;
		case 15:
			setTechnicalIndex(0);
			break;
		}

		currentTi = getTechnicalIndex();

		if (currentTi != 0 && 1 != currentTi && 2 != currentTi
				&& 3 != currentTi && 4 != currentTi && 5 != currentTi) {
			// 该指标需要额外的K线数据，尚未加载时先请求
			if (!MarketData.kLineHasData()) {
				((MarketActivity) context).getDownloadingDlg().show();
				((MarketActivity) context).getMarketServiceImpl().checkKLineData(kLineView, currentLineCycle, "ordinary", MarketData.marketID, MarketData.stockCode);
			} else {
				invalidate();
			}
		} else {
			invalidate();
		}
	}

	/**
	 * Does nothing while loginInfoRect is set. The box is made visible before the hit-test, so a
	 * touch between bars leaves it showing with its previous text. Prices are coloured against
	 * lastReceived, and the close field shows newPrice.
	 */
	public void showFloatingBoxView(int touchX, int touchY) {
		if (loginInfoRect == null) {
			this.kLineFloatingBoxView.setVisibility(View.VISIBLE);
			MarketModel marketModel = getKLineMarketAtPosition(touchX, touchY);
			if (marketModel != null) {
				int i = this.getkLinePlaneModel().getkLineSelectedIndex();
				MarketModel kLineModel = (MarketModel) this.kLineViewCalculator
						.getkLineMarketModelList().get(i);
				int newPrice = marketModel.getNewPrice();
				int openingPrice = marketModel.getOpeningPrice();
				int lastReceived = marketModel.getLastReceived();
				int lowestPrice = marketModel.getLowestPrice();
				int mostPrice = marketModel.getMostPrice();
				String rose = StockDataTool.zhangfuString(newPrice,
						lastReceived);
				long inHand = marketModel.getInHand();
				tvDate.setText(marketModel.getDate() + "");
				String time = StringUtils.formatTime(marketModel.getTime());
				tvTime.setText(time);
				tvOpeningPrice.setTextColor(this.kLineViewCalculator
						.getUpsDownsColor4Frame(openingPrice, lastReceived));
				tvOpeningPrice.setText(StockDataTool.formatFloat(openingPrice,
						".", 2));
				tvMostPrice.setTextColor(this.kLineViewCalculator
						.getUpsDownsColor4Frame(mostPrice, lastReceived));
				tvMostPrice.setText(StockDataTool.formatFloat(mostPrice,
						".", 2));
				tvLowestPrice.setTextColor(this.kLineViewCalculator
						.getUpsDownsColor4Frame(lowestPrice, lastReceived));
				tvLowestPrice.setText(StockDataTool.formatFloat(lowestPrice,
						".", 2));
				tvLastReceived.setTextColor(this.kLineViewCalculator
						.getUpsDownsColor4Frame(newPrice, lastReceived));
				tvLastReceived.setText(StockDataTool.formatFloat(newPrice,
						".", 2));
				tvRose.setTextColor(this.kLineViewCalculator
						.getUpsDownsColor4Frame(newPrice, lastReceived));
				tvRose.setText(rose);
				tvInHand.setText(StockDataTool.volumeToString(inHand));
				changeFloatingBoxViewLayout(touchX, touchY);
			}
		}
	}

	/**
	 * Flips the box to the opposite side when the touch comes within one box width of the edge it
	 * occupies. Example: plotting left 60 and box width 150, so a touch at x 200 (≤ 210) moves a
	 * left box to the right. Touches in the middle keep the current side.
	 */
	public void changeFloatingBoxViewLayout(int touchX, int touchY) {
		Rect kLineRect = kLineView.getkLinePlaneModel().getkLineViewRect();
		int floatingX = kLineFloatingBoxView.getWidth();
		ViewGroup.LayoutParams lp = kLineFloatingBoxView.getLayoutParams();
		if (touchX <= kLineRect.left + floatingX) {
			if (lp == leftLayoutParams) {
				this.updateViewLayout(kLineFloatingBoxView, rightLayoutParams);
			}
		} else if (touchX >= kLineRect.right - floatingX) {
			if (lp == rightLayoutParams) {
				this.updateViewLayout(kLineFloatingBoxView, leftLayoutParams);
			}
		}
		this.invalidate();
	}

	/**
	 * Scans visible bars for a column containing the touch; the column's vertical extent runs from
	 * the index pane top to top + bottom. The visible index i maps to i + startKRectIndex in the
	 * full list, and an out-of-range lookup falls back to the window start. On a hit it centres
	 * crosshair lines on the bar in both panes and stores a KLineInfo. The info holds the bar
	 * volume, 5 and 10 volume averages, 5, 10 and 20 price averages and lastReceived, all read at
	 * the full-list index. It returns null when no column matches.
	 */
	private MarketModel getKLineMarketAtPosition(int x, int y) {
		MarketModel selectedKLineModel = null;
		KLineViewModel[] kLineViewModels = this.getkLineViewModels();
		int kLineViewModelsLength = kLineViewModels.length;
		int onSelectedIndex = -1;

		Rect kLineIndexOuterRect = kLinePlaneModel.getkLineIndexOuterRect();
		MarketViewModel mvm = this.kLineViewCalculator
				.getkLineFrameOperationModel();
		Rect rectTmp = null;
		int startKRectIndex = mvm.getStartKRectIndex();
		mvm.getEndKRectIndex();
		for (int i = 0; i < kLineViewModelsLength; i++) {
			rectTmp = kLineViewModels[i].getkRect();
			Rect rect = new Rect(rectTmp.left, kLineIndexOuterRect.top,
					rectTmp.right, kLineIndexOuterRect.top
							+ kLineIndexOuterRect.bottom);
			if (rect.contains(x, y)) {
				onSelectedIndex = i + startKRectIndex;
				try {
					selectedKLineModel = (MarketModel) this.kLineViewCalculator
							.getkLineMarketModelList().get(onSelectedIndex);
				} catch (Exception e) {
					onSelectedIndex = startKRectIndex;
					selectedKLineModel = (MarketModel) this.kLineViewCalculator
							.getkLineMarketModelList().get(onSelectedIndex);
				}
				kLinePlaneModel.setkLineSelectedIndex(onSelectedIndex);
				break;
			}

		}
		if (onSelectedIndex != -1) {
			Rect kLineRect = kLinePlaneModel.getkLineOuterRect();
			kLinePlaneModel.setkLineVerticalLine(new Line(rectTmp.left
					+ (rectTmp.right - rectTmp.left) / 2, kLineRect.top,
					rectTmp.left + (rectTmp.right - rectTmp.left) / 2,
					kLineRect.bottom));
			kLinePlaneModel.setIndexVerticalLine(new Line(rectTmp.left
					+ (rectTmp.right - rectTmp.left) / 2, kLineIndexOuterRect.top, rectTmp.left
					+ (rectTmp.right - rectTmp.left) / 2, kLineIndexOuterRect.bottom));

			long m5 = kLineViewCalculator.getkLineViewModel5()
					.getNewPriceAvg5()[onSelectedIndex];
			long m10 = kLineViewCalculator.getkLineViewModel10()
					.getNewPriceAvg10()[onSelectedIndex];
			long m20 = kLineViewCalculator.getkLineViewModel20()
					.getNewPriceAvg20()[onSelectedIndex];

			long mm5 = kLineViewCalculator.getkLineViewModel5().getVolume5()[onSelectedIndex];
			long mm10 = kLineViewCalculator.getkLineViewModel10().getVolume10()[onSelectedIndex];

			long selVol = ((MarketModel) kLineViewCalculator.getkLineMarketModelList().get(
					onSelectedIndex)).getInHand();
			String curVol = StockDataTool.volumeToString(selVol);

			int lastRecevied = selectedKLineModel.getLastReceived();

			kLinePlaneModel.setkLineInfo(kLinePlaneModel.new KLineInfo(curVol,
					mm5, mm10, m5, m10, m20, lastRecevied));
		}
		return selectedKLineModel;
	}

	/**
	 * Delegates the scale change to the calculator and redraws; the reverse step is
	 * reductionRatio.
	 */
	public void amplificationRatio() {
		this.kLineViewCalculator.amplificationRatio();
		this.invalidate();
	}

	public void reductionRatio() {
		this.kLineViewCalculator.reductionRatio();
		this.invalidate();
	}

	/**
	 * Cancels any running fade, shows the bar at once and schedules a new fade after one second,
	 * so repeated taps keep it visible.
	 */
	public void showScaleBar() {
		scaleBar.clearAnimation();
		scaleBar.postDelayed(new Runnable() {
			public void run() {
				scaleBar.startAnimation(anim_toHide);
			}
		}, 1000);
		scaleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The floating box is made invisible rather than gone, so it keeps its layout slot for the
	 * next show.
	 */
	@Override
	public void hidden() {
		this.setVisibility(GONE);
		this.kLineFloatingBoxView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void show() {
		this.setVisibility(VISIBLE);
		this.invalidate();
	}

	/**
	 * Starts or restarts the fling loop. Callers set scrollSpeed and scroolSpeedDec first, and the
	 * loop stops as soon as the speed is no greater than the deceleration.
	 */
	public void sleep(long dis) {
		scrollHandler.sleep(dis);
	}
}
