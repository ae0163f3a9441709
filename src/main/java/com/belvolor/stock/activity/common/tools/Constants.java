package com.belvolor.stock.activity.common.tools;

/**
 * Values shared by the market screens.
 */
public class Constants {

	/** set when a news detail moved to the previous or next item; the hub then reloads its list */
	public static boolean NEWS_HAS_CLICK_NEXTORPRE = false;

	/** set when the user leaves the start screen: the login stops retrying */
	public static boolean retryCanceled = false;

	/** automatic refresh period in ms, -1 for none (SettingsActivity) */
	public static int autoRefreshTime = 6000;

	/** markets of the summary ranking (left spinner) */
	public static final String[] sMarketNames = { "沪A", "深A", "沪B", "深B", "中小板", "创业板" };

	private static final String[] RANKINGS = { "涨幅排名", "跌幅排名", "5分钟涨速", "5分钟跌速", "成交额排名",
			"今日涨停", "今日跌停", "量比排名", "振幅排名", "委比前列", "委比后列", "换手率排名" };

	private static final String[] MARKET_FILES = { "sha", "sza", "shb", "szb", "zxb", "cyb" };

	private static final String[] RANKING_FILES = { "zf", "df", "zs", "ds", "cje", "zt", "dt", "lb",
			"zhf", "wbq", "wbh", "hsl" };

	/** rankings of each market (right spinner) */
	public static final String[][] sListContents = new String[sMarketNames.length][];

	/** MFTP file of each market and ranking, e.g. "/fm/sha_zf.xml" */
	public static final String[][] paths = new String[MARKET_FILES.length][RANKING_FILES.length];

	static {
		for (int i = 0; i < MARKET_FILES.length; i++) {
			sListContents[i] = RANKINGS;
			for (int j = 0; j < RANKING_FILES.length; j++) {
				paths[i][j] = "/fm/" + MARKET_FILES[i] + "_" + RANKING_FILES[j] + ".xml";
			}
		}
	}

	/** quote request of each category ranking; the sort type and "|count|offset" follow */
	public static final String[] categoryRankingArray = {
			"http://quote.example/Quote.dll?USER=DEMO?CMD=CATEGORY_SORT&amp;CODE=1|",
			"http://quote.example/Quote.dll?USER=DEMO?CMD=CATEGORY_SORT&amp;CODE=2|",
			"http://quote.example/Quote.dll?USER=DEMO?CMD=CATEGORY_SORT&amp;CODE=3|" };

	/** sort choices of the category ranking and the sort type each sends */
	public static final String[] categoryRankingSort = { "涨幅", "跌幅", "成交额", "涨速", "换手率", "量比", "振幅" };
	public static final int[] sortType = { 2, 2, 4, 3, 5, 6, 7 };

	/** sortable column titles of my stocks, in the order of their header views (SortUtil) */
	public static final String[] sortColumName = { "现价", "涨幅", "涨跌", "昨收", "总手", "总额", "最高", "最低",
			"换手", "量比", "振幅" };

	/** price adjustments of the K line: forward, backward, none */
	public static final String[] XDS = { "前复权", "后复权", "不复权" };

	public static final String[] KLINE_CYCLE_NAMES = { "5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线", "月线" };

	public static final String[] TECHNICAL_INDEX_NAMES = { "VOL", "MACD", "RSI", "WR", "KDJ", "BOLL" };

	/** analysis indicators, KLineView index 6 on */
	public static final String[] L2_TECHNICAL_INDEX_NAMES = { "DDX", "DDY", "DDZ", "大单能量", "大单差", "大单买入", "大单卖出", "大单累计", "主力线", "散户线" };

	public static final String[] TIMELINE_INDEX_NAMES = { "量", "买卖总量", "涨跌家数" };
	public static final String[] TIMELINE_STOCK_AB_NAMES = { "量", "量比", "买卖总量" };
	public static final String[] TIMELINE_STOCK_SZ_NAMES = { "量", "量比" };
}
