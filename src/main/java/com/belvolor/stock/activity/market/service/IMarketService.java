/*
 * Constant holder for the market screens. It defines layout resource ids for each view, string
 * keys, and int codes 0 to 6 that name the list categories, from the watchlist and warnings
 * through the rankings to recently viewed.
 */
package com.belvolor.stock.activity.market.service;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.service.IMainService;

/**
 * description 行情服务接口
 */
public interface IMarketService extends IMainService {

	
	/**
	 * Each id is a layout resource from the generated R class, so renaming a layout file renames
	 * the constant's source.
	 */
	public static final int TIMELINE_VIEW_ID = R.layout.market_detail;
	public static final int KLINE_VIEW_ID = R.layout.market_kline_view;
	public static final int MARKET_LIST_VIEW_ID = R.layout.market_list_view;
	public static final int MARKET_LIST_FIX_VIEW_ID = R.layout.market_win_data_ydjy;
	public static final int MARKET_WARNINGDATA_LIST_VIEW_ID = R.layout.market_warning_list;
	
	public static final String TIMELINE_KEY = "timelinekey";
	public static final String KLINE_KEY = "klinekey";
	public static final String MARKET_LIST_KEY = "marketlistkey";
	
	/**
	 * Named as the key for the type id; the category codes below run from MYSTOCK = 0 to
	 * RECENTLYVIEWED = 6.
	 */
	public static final String TYPE_ID_KEY = "typeIdKey";
	
	
	//我的自选
	public static final int MYSTOCK = 0;
	//我的预警
	public static final int MYWARNING = 1;
	//沪深a股
	public static final int MARKETPRICES = 2;
	//综合排行
	public static final int COMPREHENSIVERANKING = 3;
	//板块监测
	public static final int SECTIONMONITOR = 4;
	//分类排行
	public static final int ClASSIFICATIONRANKING = 5;
	//最近浏览
	public static final int RECENTLYVIEWED = 6;
	
}
