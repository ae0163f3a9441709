/*
 * Renders a stock quote table with a fixed left pane and a horizontally scrollable right pane,
 * each with its own title row and content rows, plus a centered loading bar that starts hidden.
 * setModel drives all of it: the type id picks a list of getter names and title names, and
 * calculateMaxWidth measures each column by calling those getters through reflection.
 * calcLineWidth then widens the columns to the screen, setTitle builds the title row, and setModel
 * builds one row per model with per-type text colors and number formatting. Column 0 is never
 * drawn, column 1 goes to the fixed pane and the rest go to the moveable pane. Title and row
 * clicks go to the inherited onClickListener, and sort state is shared with BaseActivity.user.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.android.tools.custom.view.CustomHorizontalScrollView;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情组件
 */
public class MarketListView extends BaseRelativeLayout {
	/** 垂直滚动scrollview */
	private MyScrollView verticalScrollView;
	/**
	 * Containers from the inflated layout. Each refresh replaces their children, with one row
	 * wrapper per title container and one vertical list per content container.
	 */
	private LinearLayout marketFixTitle;
	private LinearLayout marketMoveableTitle;
	private LinearLayout marketFixContent;
	private LinearLayout marketMoveableContent;

	/** 排序使用的类型ID（仅自选类型 15 时设置） */
	private int sorttypeId = 0;
	public MyScrollView getVerticalScrollView() {
		return verticalScrollView;
	}

	public void setVerticalScrollView(MyScrollView verticalScrollView) {
		this.verticalScrollView = verticalScrollView;
	}

	/** 内容项间行列间隔 */
	private static final int LINE_MARGIN = 5;
	/**
	 * Used as each cell's right margin, and also as the smallest width calculateMaxWidth will give
	 * a content column.
	 */
	private static final int ITEM_MARGIN = 5;

	/** 屏宽 */
	private int screenWidth = 0;

	/** 特殊图标所占的宽度 */
	private int picWidth = 0;

	/** 标题栏数 */
	private int titleArrayLength = 0;

	/** 标题栏分别的文本框数组 */
	private TextView[] titleView = new TextView[11];

	/** 加载等待过度 */
	private View loadingBar;

	public MarketListView(Context context) {
		super(context);
		init(context);
	}

	public MarketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MarketListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * calcLineWidth reads screenWidth and picWidth, so callers should set both before setModel;
	 * with screenWidth left at 0 the column-widening branch never runs.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	/**
	 * Inflates the layout into this view, finds the panes, and registers the title and content
	 * horizontal scroll views as each other's fling listener. It then adds the loading bar on top,
	 * centered.
	 */
	@Override
	protected void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View marketListView = inflater.inflate(R.layout.market_list_view_scrolls,this);

		verticalScrollView = (MyScrollView) marketListView
				.findViewById(R.id.market_vertical_moveable_content_scroll);

		setVerticalScrollView(verticalScrollView);

		CustomHorizontalScrollView customTitleHorizontalScrollView = (CustomHorizontalScrollView) marketListView
				.findViewById(R.id.market_horizontal_moveable_title_scroll);

		customTitleHorizontalScrollView.setTouchAble(true);

		CustomHorizontalScrollView customContentHorizontalScrollView = (CustomHorizontalScrollView) marketListView
				.findViewById(R.id.market_horizontal_moveable_content_scroll);

		customContentHorizontalScrollView.setTouchAble(true);

		customTitleHorizontalScrollView
				.setFlingListener(customContentHorizontalScrollView);

		customContentHorizontalScrollView
				.setFlingListener(customTitleHorizontalScrollView);

		/** 固定标题 */
		marketFixTitle = (LinearLayout) marketListView
				.findViewById(R.id.market_title_fix_name);
		/** 可动标题 */
		marketMoveableTitle = (LinearLayout) marketListView
				.findViewById(R.id.market_horizontal_moveable_title);

		/** 固定内容 */
		marketFixContent = (LinearLayout) marketListView
				.findViewById(R.id.market_title_fix_content);
		/** 可动内容 */
		marketMoveableContent = (LinearLayout) marketListView
				.findViewById(R.id.market_horizontal_moveable_content);

		/**  loadingBar  */
		loadingBar = inflater.inflate(R.layout.loading_bar, null);
		// The loading bar is added last so it sits above the table panes in this RelativeLayout.
		loadingBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingBar, params);
	}

	/* 通过反射机制获取标题和内容的的最大长度 */
	private void calculateMaxWidth(int[] colWidths, List<MarketModel> market_list,
			String[] titleNames,int typeId) {
		// Each column width is the widest measured value of that column's getter across all rows
		// (at least ITEM_MARGIN) plus 1. For example, values measuring 40 and 62 px give 63.
		// Titles from column 1 on can then widen a column. Measuring uses a 16dip TextView paint,
		// the same size the cells use.
		try {
			TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			Paint paint = text.getPaint();
			String[] methodNames =getAppointMethodNames(typeId);
			int length = methodNames.length;
			int size = market_list.size();

			// contentTextWidth keeps the last width measured, so a getter that throws is compared
			// using the previous row's measurement, or -1 for the first row.
			int contentTextWidth = -1;
			int maxColWidth = ITEM_MARGIN;
			/** 内容最大列宽 */
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < size; j++) {
					MarketModel market = market_list.get(j);
					try {
						Method method = market.getClass().getDeclaredMethod(
								methodNames[i]);
						String sValue = String.valueOf(method.invoke(market));
						contentTextWidth = (int) paint.measureText(sValue);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (contentTextWidth > maxColWidth) {
						maxColWidth = contentTextWidth;
					}
				}
				// The measurement state is reset here so each column starts fresh.
				colWidths[i] = maxColWidth + 1;
				contentTextWidth = -1;
				maxColWidth = ITEM_MARGIN;
			}

			/** 标题栏最大列宽 */
			int k = colWidths.length;
			for (int i = 0; i < k; i++) {
				if (i == 0) {
					continue;
				}
				int titleWidth = (int) paint.measureText(titleNames[i]);
				// If the title measures 70 px against a content width of 63, the column becomes 90
				// (title plus 20 of padding). A shorter title leaves the content width as it is.
				if (titleWidth >= colWidths[i]) {
					colWidths[i] = titleWidth+20;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a table type id from 0 to 16 to the getter names whose results fill the columns, in
	 * order. Any other id yields null, and setModel's getColCount call then throws inside its try
	 * block.
	 */
	private String[] getAppointMethodNames(int typeId) {
		String methodNames [] = null;
		switch (typeId) {
		case 0:
			methodNames = MarketModel.getStockListReadMethodNames();
			break;
		case 1:
			methodNames = MarketModel.getWarnningReadMethodNames();
			break;
		case 2:
			methodNames = MarketModel.getMarketPricesReadMethodNames();
			break;
		case 3:
			methodNames = MarketModel.getComprehensiveRankingReadMethodNames();
			break;
		case 4:
			methodNames = MarketModel.getSectionMonitorReadMethodNames();
			break;
		case 5:
			methodNames = MarketModel.getClassificationRankingReadMethodNames();
			break;
		case 6:
			methodNames = MarketModel.getRecentlyViewedReadMethodNames();
			break;
		case 7:
			methodNames = MarketModel.getChStockReadMethodNames();
			break;
		case 8:
			methodNames = MarketModel.getChStockUpReadMethodNames();
			break;
		case 9:
			methodNames = MarketModel.getMoneyShortLineEntranceReadMethodNames();
			break;
		case 10:
			methodNames = MarketModel.getMoneyMiddleLineReadMethodNames();
			break;
		case 11:
			methodNames = MarketModel.getValueGrowthReadMethodNames();
			break;
		case 12:
			methodNames = MarketModel.getValueOrganizationReadMethodNames();
			break;
		case 13:
			methodNames = MarketModel.getWinDataGoldenPoolReadMethodNames();
			break;
		case 14:
			methodNames = MarketModel.getWinDataSearchReadMethodNames();
			break;
		case 15:
			methodNames = MarketModel.getMyStockListReadMethodNames();
			break;
		case 16:
			methodNames = MarketModel.getPlateMonitorListReadMethodNames();
			break;						
		}
		return methodNames;
	}

	/**
	 * Gives the header text for each type id, index for index with getAppointMethodNames; index 0
	 * is never shown. Unknown ids return null.
	 */
	private String[] getAppointTitleNames(int typeId) {
		String [] titleNames = null;
		switch (typeId) {
		case 0:
			titleNames = MarketModel.getStockTitleNames();
			break;
		case 1:
			titleNames = MarketModel.getWarnningReadMethodNames();
			break;
		case 2:
			titleNames = MarketModel.getMarketPricesTitleNames();
			break;
		case 3:
			titleNames = MarketModel.getComprehensiveRankingTitleNames();
			break;
		case 4:
			titleNames = MarketModel.getSectionMonitorTitleNames();
			break;
		case 5:
			titleNames = MarketModel.getClassificationRankingTitleNames();
			break;
		case 6:
			titleNames = MarketModel.getRecentlyViewedTitleNames();
			break;
		case 7:
			titleNames = MarketModel.getChStockTitleNames();
			break;
		case 8:
			titleNames = MarketModel.getChStockUpTitleNames();
			break;
		case 9:
			titleNames = MarketModel.getMoneyShortLineEntranceTitleNames();
			break;
		case 10:
			titleNames = MarketModel.getMoneyMiddleLineTitleNames();
			break;
		case 11:
			titleNames = MarketModel.getValueGrowthTitleNames();
			break;
		case 12:
			titleNames = MarketModel.getOrganizationTitleNames();
			break;
		case 13:
			titleNames = MarketModel.getWinDataGoldenPoolTitleNames();
			break;
		case 14:
			titleNames = MarketModel.getWinDataSearchPoolTitleNames();
			break;
		case 15:
			titleNames = MarketModel.getMyStockListTitleNames();
			break;	
		case 16:
			titleNames = MarketModel.getPlateMonitorListTitleNames();
			break;			
		}
		return titleNames;
	}
	/**
	 * The column count comes from the getter list, not the titles.
	 */
	private int getColCount(int typeId) {
		return getAppointMethodNames(typeId).length;
	}
	
	/* 实现动态计算单元格宽度 */
	public int[] calcLineWidth(int[] array) {
		// If the columns are narrower than the screen, the spare width is split evenly. With width
		// 400, pWidth 30 and {50,80,100}, the total is 230, so each column gains 170/3 = 56,
		// giving {106,136,156}. Any result at or below pWidth becomes pWidth+15.
		int pWidth = getPicWidth();
		int width = getScreenWidth();
		int totalLength = 0;
		for (int i = 0; i < array.length; i++) {
			totalLength += array[i];
		}
		int[] result = new int[array.length];
		if (totalLength < width) {
			for (int i = 0; i < array.length; i++) {
				result[i] = array[i] + ((width - totalLength) / array.length);
				if (result[i] <= pWidth) {
					result[i] = pWidth+15;
				}
			}
		} else {
			// When the columns already fill the screen, the input array itself is adjusted and
			// returned. For example, with width 150, pWidth 30 and {20,35,100}, 20 becomes 45 and
			// 35 becomes 45 because 35-30 < 7, while 100 stays, giving {45,45,100}.
			for (int i = 0; i < array.length; i++) {
				if(array[i] <= pWidth){
					array[i] = pWidth+15; 
				}
				if(array[i]-pWidth < 7){
					array[i] = array[i]+10;
				}
				
			}
			result = array;
		}
		return result;
	}

	/**
	 * Builds one title cell per title from index 1 on, sized to columnMaxWidth, then replaces the
	 * old title rows. It relies on sorttypeId already being set by setModel for the current type.
	 */
	public void setTitle(String[] titleNames, int[] columnMaxWidth) {
		try {
			LinearLayout fixTitle = new LinearLayout(context);
			LinearLayout moveAbleTitle = new LinearLayout(context);
			int length = titleNames.length;
			// For type 15 the title count minus three is stored on the shared user object, next to
			// the sort views stored below.
			if(sorttypeId == 15){
				titleArrayLength = length - 3;
				BaseActivity.user.setLength(titleArrayLength);
			}
			
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					continue;
				}
				TextView tv = new TextView(context);

				// 排序方向：0 升序，1 降序，-2 未排序
				if (tv.getTag() == null) {
					// A title matching the user's current sort column gets the ascending icon when
					// the sort type is "0" and the descending icon when it is "1". Any other title
					// is marked unsorted with direction -2.
					if(titleNames[i].equals(BaseActivity.user.getCurrentSortColumn())){
						if (String.valueOf(0).equals(BaseActivity.user.getCurrentSortType())) {
							tv.setTag(new HolderTag(
									-1, 0,
									R.drawable.btn_asc));
						}else if(String.valueOf(1).equals(BaseActivity.user.getCurrentSortType())){
							tv.setTag(new HolderTag(
									-1, 1,
									R.drawable.btn_desc));
						}
					}else{
						tv.setTag(new HolderTag(-1, -2,
								R.drawable.btn_title));
					}
				}
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				// The background is picked again from the tag's direction so it matches the tag's
				// state.
				HolderTag tag = (HolderTag) tv.getTag();
				if(tag.getSortDirection()==-2){
					tv.setBackgroundResource(R.drawable.btn_title);
				}else if(tag.getSortDirection()==0){
					tv.setBackgroundResource(R.drawable.btn_asc);
				}else if(tag.getSortDirection()==1){
					tv.setBackgroundResource(R.drawable.btn_desc);
				}
				
				tv.setText(titleNames[i]);
				// The cell height is the text size in pixels plus 6, the same formula the content
				// cells use, so titles and rows line up.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						columnMaxWidth[i],
						(int) tv.getTextSize()
								+ 6);
				params.rightMargin = ITEM_MARGIN;
				// Index 1 goes to the fixed pane and every higher index goes to the scrollable
				// pane; index 0 never gets here.
				if (i == 0 || i == 1) {
					fixTitle.addView(tv, params);
				} else {
					moveAbleTitle.addView(tv, params);
				}
				// For type 15, titles other than 0, 1 and 13 are stored in titleView at i-2, and
				// the array is handed to the user object so sort icons can be changed later.
				if(sorttypeId == 15){
					if(i == 0 || i == 1 || i== 13){
						continue;
					}
					titleView[i-2] = tv;
				}
				
				if (i != 0) {
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// All title backgrounds are reset to unsorted before the listener
							// runs, so the listener is left to set the sorted icon on the clicked
							// title.
							if (onClickListener != null) {
								resetTitleViews();
								onClickListener.OnTitleClickListener(v);
							}
						}
					});
				}
				if(sorttypeId == 15){
					BaseActivity.user.setSortTextView(titleView);
				}
				
			}
			// The old titles are removed only after the new row is built, so an exception in the
			// loop leaves the previous titles in place.
			clearTitleAllViews();
			addMarketTitleViews(fixTitle, moveAbleTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two refreshes cannot interleave their remove and add steps on the panes. The
	 * list and type are kept for getModel before any view is built.
	 */
	public synchronized void setModel(List<MarketModel> market_list,int typeId) {
		try {
			this.market_list = market_list;
			market_typId = typeId;
			int[] columnMaxWidth = new int[getColCount(typeId)];
			String []titleNames=getAppointTitleNames(typeId);
			
			calculateMaxWidth(columnMaxWidth, market_list, titleNames,typeId);
			// sorttypeId must be set before setTitle runs, because setTitle reads it to decide the
			// type 15 handling.
			if(typeId == 15){
				sorttypeId = typeId;
			} else {
				sorttypeId = 0;
			}
			
			setTitle(getAppointTitleNames(typeId), calcLineWidth(columnMaxWidth));
			
			String [] methodNames = getAppointMethodNames(typeId);
			
			int count = columnMaxWidth.length;
			LinearLayout linerLayoutFixContent = new LinearLayout(context);
			linerLayoutFixContent.setOrientation(LinearLayout.VERTICAL);

			LinearLayout linerLayoutMoveAbleContent = new LinearLayout(context);
			linerLayoutMoveAbleContent.setOrientation(LinearLayout.VERTICAL);

			LinearLayout fixContent;
			LinearLayout moveAbleContent;

			// Rows are built from a copy of the list, so a change to the caller's list during the
			// loop does not affect this pass.
			MarketModel[] objList = market_list
			.toArray(new MarketModel[] {});
			
			CopyOnWriteArrayList<MarketModel> market__list =new CopyOnWriteArrayList<MarketModel>(objList); 
			
			for (int k = 0; k <  market__list.size(); k++) {
				MarketModel market = market__list.get(k);
				fixContent = new LinearLayout(context);
				moveAbleContent = new LinearLayout(context);

				// Both halves of a row carry the same HolderTag wrapping the model, so a click on
				// either side can find the stock it shows.
				if (fixContent.getTag() == null) {
					fixContent.setTag(new HolderTag(market));
				}
				
				if (moveAbleContent.getTag() == null) {
					moveAbleContent.setTag(new HolderTag(market));
				}
				
				// Index 0 is skipped as in the titles. Column 1 is left-aligned in the fixed pane
				// and the other columns are right-aligned.
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						continue;
					}
					String methodName = methodNames[i];
					TextView tv = new TextView(context);
					if (i == 1) {
						tv.setGravity(Gravity.LEFT);
					} else {
						tv.setGravity(Gravity.RIGHT);
					}

					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					// 以下类型按涨跌幅等数据着色
					if(7 ==typeId ||
					8 == typeId||
					9 == typeId ||
					10 == typeId ||
					11 == typeId||
					12 == typeId ||
					15 == typeId ||
					16 == typeId ||
					13 == typeId||
					14 == typeId){
						// The default color is solid_blue. For every type in this group except 16,
						// it comes from the stock's change value through getZFColor, and it is
						// then used for the price, change and, for type 15, up/down columns.
						int color = R.color.solid_blue;
						if(16 != typeId){
							String amountOfIncrease = market
									.getChStockAmountOfIncrease();
							if (amountOfIncrease != null) {
								color = StringUtils.getZFColor(amountOfIncrease);
							}
						}
						
						
						if ("getChStockNowPrice".equals(methodName) ||"getChStockAmountOfIncrease".equals(methodName)) {
							
								tv.setTextColor(getResources().getColor(color));
							
						}
						
						// For type 9, the three-day change and the three- and five-day energy
						// columns are colored by their own values.
						if(9 == typeId){
							int moneyThreeDaysColor = StringUtils
									.getZFColor(market
											.getMoneyThreeDaysUpDownPercent());
							if ("getMoneyThreeDaysUpDownPercent"
									.equals(methodName)) {

								tv.setTextColor(getResources().getColor(
										moneyThreeDaysColor));
							}
							int moneyThreeDaysEnergyColor = StringUtils
							.getEnergyColor(market
									.getMoneyThreeDaysEnergy());
							if ("getMoneyThreeDaysEnergy"
									.equals(methodName)) {
								tv.setTextColor(getResources().getColor(
										moneyThreeDaysEnergyColor));
							}
							
							int moneyFiveDaysEnergyColor = StringUtils
							.getEnergyColor(market
									.getMoneyFiveDaysEnergy());
							if ("getMoneyFiveDaysEnergy"
									.equals(methodName)) {
								tv.setTextColor(getResources().getColor(
										moneyFiveDaysEnergyColor));
							}
						}
						
						
						if(10 == typeId){
							
							int middleLineTwentyDaysColor = StringUtils
							.getEnergyColor(market
									.getMiddleLineTwentyDaysEnergy());
							if ("getMiddleLineTwentyDaysEnergy"
									.equals(methodName)) {
								tv.setTextColor(getResources().getColor(
										middleLineTwentyDaysColor));
							}
							
							int middleLineFiveDaysColor = StringUtils
							.getEnergyColor(market
									.getMiddleLineFiveDaysEnergy());
							if ("getMiddleLineFiveDaysEnergy"
									.equals(methodName)) {
								tv.setTextColor(getResources().getColor(
										middleLineFiveDaysColor));
							}
							
							int middleLineFiveStrengthColor = StringUtils
							.getEnergyColor(market
									.getMiddleLineFiveDaysStrength());
							if ("getMiddleLineFiveDaysStrength"
									.equals(methodName)) {
								tv.setTextColor(getResources().getColor(
										middleLineFiveStrengthColor));
							}
						}
						// 我的自选 模块颜色
						if(15 == typeId ){
							// For type 15, the highest and lowest prices are colored by their
							// percentage change against the last received price, as computed by
							// StockDataTool.zhangfuString.
							if ("getChStockTotalVolume".equals(methodName) || "getChStockCash".equals(methodName) || "getChStockLb".equals(methodName)) {
								
								tv.setTextColor(getResources().getColor(R.color.solid_yellow));	
							}
							if ("getChStockUpDown".equals(methodName)) {
								
								tv.setTextColor(getResources().getColor(color));
								
							}else if ("getMostPrice".equals(methodName)) {
								tv.setTextColor(getResources().getColor(StringUtils.getZFColor(StockDataTool.zhangfuString(market.getMostPrice(), market.getLastReceived()))));	
							}else if ("getLowestPrice".equals(methodName)) {
								tv.setTextColor(getResources().getColor(StringUtils.getZFColor(StockDataTool.zhangfuString(market.getLowestPrice(), market.getLastReceived()))));	
							}
							
								
						}
						//板块监控独有颜色
						if(16 == typeId ){
							// For type 16, the up count is red and the down count is green, while
							// the delta and speed columns are colored by their values.
							if ("getUpNum".equals(methodName)) {
								tv.setTextColor(getResources().getColor(R.color.solid_red));	
							}else if ("getDownNum".equals(methodName)) {
								tv.setTextColor(getResources().getColor(R.color.solid_green));	
							}else if ("getDeltaPercent".equals(methodName)) {
								int deltaPercentColor = StringUtils.getEnergyColor(market.getDeltaPercent());
								tv.setTextColor(getResources().getColor( deltaPercentColor));	
							}else if ("getUpSpeed".equals(methodName)) {
								int upSpeedColor = StringUtils.getEnergyColor(market.getUpSpeed());
								tv.setTextColor(getResources().getColor( upSpeedColor));	
							}
					
						}
					}
					//市场行情独有颜色
					if(2 == typeId ){
						// getUpsDownsColor returns an ARGB color, so its result goes straight to
						// setTextColor. The StringUtils helpers return color resource ids, which
						// go through getResources().getColor.
						if ("getNewPrice".equals(methodName)) {
							int newPriceColor = getUpsDownsColor(	
									market.getNewPrice(),
									market.getLastReceived());
							tv.setTextColor(newPriceColor);	
						} else if ("getRose".equals(methodName)) {
							int deltaPercentColor = StringUtils.getEnergyColor(market
									.getRose());
							tv.setTextColor(getResources().getColor(
									deltaPercentColor));
						} else if ("getUpsDowns".equals(methodName)) {
							int updsDownsColor = StringUtils.getEnergyColor(market
									.getUpsDowns());
							tv.setTextColor(getResources().getColor(
									updsDownsColor));
						} else if ("getOpeningPrice".equals(methodName)) {
							int openingPriceColor = getUpsDownsColor(market
									.getOpeningPrice(), market.getLastReceived());
							tv.setTextColor( openingPriceColor);
							
						}else if ("getInHand".equals(methodName)) {
							tv.setTextColor(Color.YELLOW);
						}else if ("getAmountMoney".equals(methodName)) {
							tv.setTextColor(Color.YELLOW);
						}else if ("getRiseNumber".equals(methodName)) {
							tv.setTextColor(getResources().getColor(
									R.color.solid_red));
						}else if ("getPlateNumber".equals(methodName)) {
							tv.setTextColor(getResources().getColor(
									R.color.solid_white));
						}else if ("getMostPrice".equals(methodName)) {
							int  upSpeedColor = getUpsDownsColor(market.getMostPrice(), market.getLastReceived());
							
							tv.setTextColor( upSpeedColor);	
						}else if ("getLowestPrice".equals(methodName)) {
							int  upSpeedColor = getUpsDownsColor(market.getLowestPrice(), market.getLastReceived());
							tv.setTextColor(upSpeedColor);	
						}else if ("getDownNumber".equals(methodName)) {
							tv.setTextColor(getResources().getColor(
									R.color.solid_green));
						}else if ("getStockCode".equals(methodName)) {
							tv.setTextColor(Color.WHITE);
						}else if ("getStockName".equals(methodName)) {
							tv.setTextColor(Color.WHITE);
						}
							
					}
					// A getter that fails leaves o null, and the cell then shows the text "null"
					// unless one of the formatting cases below replaces it.
					Object o =null;
					try {
						Method method = market.getClass().getDeclaredMethod(
								methodName);
						 o = method.invoke(market);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 对部分字段进行格式化显示
					if ("getNewPrice".equals(methodName)) {
						o = StockDataTool.formatFloat(
								market.getNewPrice(), ".", 2);
						
					} else if ("getOpeningPrice".equals(methodName)) {
						o = StockDataTool.formatFloat(
								market.getOpeningPrice(), ".", 2);
					} else if ("getInHand".equals(methodName)) {
						o =  StockDataTool.volumeToString(market.getInHand());
					}else if ("getAmountMoney".equals(methodName)) {
						o =  StockDataTool.totalCashToString(market.getAmountMoney());
						
					}else if ("getMostPrice".equals(methodName)) {
						o = StockDataTool.formatFloat(
								market.getMostPrice(), ".", 2);
						
					}else if ("getLowestPrice".equals(methodName)) {
						o = StockDataTool.formatFloat(
								market.getLowestPrice(), ".", 2);
					}else if ("getLastReceived".equals(methodName)) {
						o = StockDataTool.formatFloat(
								market.getLastReceived(), ".", 2);
					}else if ("getStockCode".equals(methodName)) {
						o = StringUtils.stockCodeToString(market.getStockCode());
					}
					
					tv.setText(String.valueOf(o));
					
					// Each cell gets the widened width for its column, so rows line up with the
					// title cells sized by the same calcLineWidth.
					LinearLayout.LayoutParams customerParams = new LinearLayout.LayoutParams(
							calcLineWidth(columnMaxWidth)[i],
							(int) tv.getTextSize()
									+ 6);
					customerParams.rightMargin = ITEM_MARGIN;
					if (i == 0) {
						tv.setGravity(Gravity.CENTER);
					}
					
					if (i == 0 || i == 1) {
						fixContent.addView(tv, customerParams);
					} else {
						moveAbleContent.addView(tv, customerParams);
					}
				}

				// Both halves of a row pass their own view to the listener, and its HolderTag
				// gives the model.
				fixContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClickListener != null) {
							onClickListener.OnContentItemClickListener(v);
						}

					}
				});

				moveAbleContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClickListener != null) {
							onClickListener.OnContentItemClickListener(v);
						}
					}
				});

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Each row gets a LINE_MARGIN gap above it, and rows that ended up with no cells
				// are not added.
				layoutParams.topMargin = LINE_MARGIN;

				if (fixContent.getChildCount() > 0) {
					linerLayoutFixContent.addView(fixContent, layoutParams);
					fixContent
							.setBackgroundResource(R.drawable.text_background_alpha);
				}
				if (moveAbleContent.getChildCount() > 0) {
					linerLayoutMoveAbleContent
							.addView(moveAbleContent, layoutParams);
					moveAbleContent
							.setBackgroundResource(R.drawable.text_background_alpha);
				}
			}
			// As with the titles, the old rows are removed only once every new row is built.
			clearContentAllViews();
			addMarketContentViews(linerLayoutFixContent,linerLayoutMoveAbleContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private int market_typId = 0;
	private List<MarketModel> market_list = null;
	/**
	 * Returns the last list and type passed to setModel under the keys "myTypeId" and
	 * "myMarketListView". Before the first setModel these are 0 and null.
	 */
	public Map<String ,Object> getModel(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myTypeId", market_typId);
		map.put("myMarketListView", market_list);
		return map;
	}
	
	
	/**
	 * The wrappers are added only when they have children, so an empty title set leaves that pane
	 * blank after clearing.
	 */
	private void addMarketTitleViews(LinearLayout fixTitle,
			LinearLayout moveAbleTitle) {
		if (fixTitle.getChildCount() > 0) {
			marketFixTitle.addView(fixTitle);
		}
		if (moveAbleTitle.getChildCount() > 0) {
			marketMoveableTitle.addView(moveAbleTitle);
		}
	}
	
	private void addMarketContentViews(
			LinearLayout linerLayoutFixContent,
			LinearLayout linerLayoutMoveAbleContent) {
		if (linerLayoutFixContent.getChildCount() > 0) {
			marketFixContent.addView(linerLayoutFixContent);
		}
		if (linerLayoutMoveAbleContent.getChildCount() > 0) {
			marketMoveableContent
					.addView(linerLayoutMoveAbleContent);
		}
	}
	/**
	 * Called right before new titles are added, so each pane holds at most one title row.
	 */
	private void clearTitleAllViews() {
		if (marketFixTitle.getChildCount() > 0) {
			marketFixTitle.removeAllViews();
		}
		if (marketMoveableTitle.getChildCount() > 0) {
			marketMoveableTitle.removeAllViews();
		}
	}

	private void clearContentAllViews() {
		if (marketFixContent.getChildCount() > 0) {
			marketFixContent.removeAllViews();
		}
		if (marketMoveableContent.getChildCount() > 0) {
			marketMoveableContent.removeAllViews();
		}
	}

	/**
	 * Sets every title cell back to the unsorted background. In the fixed pane only the first cell
	 * is reset, and that is the only cell setTitle puts there.
	 */
	private void resetTitleViews(){
		int fixCount = marketFixTitle.getChildCount();
		if (fixCount > 0) {
			LinearLayout linearLayout = (LinearLayout) marketFixTitle
					.getChildAt(0);
			TextView tv = (TextView) linearLayout.getChildAt(0);
			tv.setBackgroundResource(R.drawable.btn_title);
		}

		int moveableCount = marketMoveableTitle.getChildCount();
		if (moveableCount > 0) {
			LinearLayout linearLayout = (LinearLayout) marketMoveableTitle
					.getChildAt(0);
			int childmoveableCount = linearLayout.getChildCount();

			for (int i = 0; i < childmoveableCount; i++) {
				TextView tv = (TextView) linearLayout.getChildAt(i);
					tv.setBackgroundResource(R.drawable.btn_title);
			}

		}
	}
	
	/**
	 * Returns red when the price is above the reference, green when it is below and white when
	 * equal. For example, 1050 against 1000 gives red.
	 */
	public   int getUpsDownsColor(long newPrice, int oldPrice){
		if (newPrice > oldPrice) {
			return Color.RED;
		} else if (newPrice < oldPrice) {
			return Color.GREEN;
		} else {
			return Color.WHITE;
		}
	}

}
