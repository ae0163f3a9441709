/*
 * A stock quote record that Android can pass in a Parcel and Java can serialize, with a different
 * subset of its fields carried depending on the list screen. Static name arrays pair each screen's
 * getter names with its setter names. The getters back writeToParcel; the setters back CREATOR.
 * Both go through invokeGetterMethod and invokeSetterMethod, which walk the reflected `methods`
 * array and handle only the names in the active list. readMethodNames and writeMethodNames are
 * process-wide state: every instance is written and rebuilt with whatever pair is installed at
 * that moment. Equality and hashing use only the market ID and the formatted stock code.
 */
package com.belvolor.stock.activity.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvolor.stock.activity.common.tools.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;

public class MarketModel implements Parcelable, Serializable {
	private static final long serialVersionUID = 3040212496243270642L;

	/**
	 * Built once when the class loads from getDeclaredMethods, so it holds every method declared
	 * here, static or instance, of any access, but no inherited ones. The reflection API does not
	 * promise any order for this array. Both parcel directions walk it, so the byte order in a
	 * Parcel follows this array and not the order of the name lists.
	 */
	public static Method[] methods = MarketModel.class.getDeclaredMethods();

	/**
	 * 行情列表数据Model
	 */
	/**
	 * 自定义
	 */
	public static String[] marketListReadMethodNames = new String[] { "getMarketID", "getStockName", "getNewPrice",
			"getRose", "getUpsDowns", "getOpeningPrice", "getMostPrice", "getLowestPrice", "getInHand",
			"getAmountMoney", "getRiseNumber", "getPlateNumber", "getDownNumber", "getStockCode" };
	/**
	 * 自定义
	 */
	public static String[] marketListWriteMethodNames = new String[] { "setMarketID", "setStockName", "setNewPrice",
			"setRose", "setUpsDowns", "setOpeningPrice", "setMostPrice", "setLowestPrice", "setInHand",
			"setAmountMoney", "setRiseNumber", "setPlateNumber", "setDownNumber", "setStockCode" };
	/**
	 * 自选股列表或最近浏览数据列表支持的方法
	 */
	public static String[] recentlyViewedReadMethodNames = new String[] { "getMarketID", "getStockName",
			"getNowPrice", "getRisedecline", "getChangeValue", "getLastReceived", "getVolume", "getAmountMoney",
			"getMostPrice", "getLowestPrice", "getExchange", "getVolumeRatio", "getAmplitude", "getStockCode" };
	/**
	 * 自选股列表或最近浏览数据列表支持的方法
	 */
	public static String[] recentlyViewedWriteMethodNames = new String[] { "setMarketID", "setStockName",
			"setNowPrice", "setRisedecline", "setChangeValue", "setLastReceived", "setVolume", "setAmountMoney",
			"setMostPrice", "setLowestPrice", "setExchange", "setVolumeRatio", "setAmplitude", "setStockCode" };
	/**
	 * 最近浏览数据，分类排行列表支持的方法(为什么与recentlyViewedReadMethodNames是同一个array？)
	 */
	public static String[] classificationRankingReadMethodNames = recentlyViewedReadMethodNames;
	/**
	 * 自选股列表或最近浏览数据列表支持的方法(为什么与recentlyViewedReadMethodNames是同一个array？)
	 */
	public static String[] stockListReadMethodNames = recentlyViewedReadMethodNames;
	/**
	 * These two are the same array objects as recentlyViewedWriteMethodNames, not copies. Changing
	 * an element through any of the three names changes it for all three lists.
	 */
	public static String[] classificationRankingWriteMethodNames = recentlyViewedWriteMethodNames;
	public static String[] stockListWriteMethodNames = recentlyViewedWriteMethodNames;

	/** 搜索页的综合排行 **/
	public static String[] comprehensiveRankingReadMethodNames = new String[] { "getMarketID", "getStockName",
			"getSnowPrice", "getRose" };

	/**
	 * Matching is exact and case-sensitive, so "getSnowPrice" and "setSnowPrice" are picked up but
	 * getsNowPrice and setsNowPrice are not, even though all four use the same sNowPrice field.
	 */
	public static String[] comprehensiveRankingWriteMethodNames = new String[] { "setMarketID", "setStockName",
			"setSnowPrice", "setRose" };

	/** 现在被引用的 **/
	public static String[] readMethodNames = marketListReadMethodNames;
	/**
	 * The defaults are the 14-entry market list pair. The getters named in readMethodNames drive
	 * writeToParcel and the setters in writeMethodNames drive createFromParcel. A Parcel only
	 * reads back correctly if the k-th matched getter and the k-th matched setter in `methods`
	 * refer to the same property with the same primitive or String type.
	 */
	public static String[] writeMethodNames = marketListWriteMethodNames;

	/** 现在被引用的 **/
	public static String[] getReadMethodNames() {
		return readMethodNames;
	}

	/**
	 * Replaces the list for every instance in the process, and takes effect from the next
	 * writeToParcel. Install the matching write list too before any Parcel written under this list
	 * is read back.
	 */
	public static void setReadMethodNames(String[] readMethodNames) {
		MarketModel.readMethodNames = readMethodNames;
	}

	public static String[] getWriteMethodNames() {
		return writeMethodNames;
	}

	/**
	 * CREATOR reads this at unparcel time, not at parcel time. The list installed when a Parcel is
	 * read must therefore match the read list that was installed when it was written.
	 */
	public static void setWriteMethodNames(String[] writeMethodNames) {
		MarketModel.writeMethodNames = writeMethodNames;
	}

	/**
	 * 行情模块的表头数据
	 */
	public static final String[] getMarketPricesTitleNames() {
		// A new array is built on each call. Its 14 headings line up by index with
		// marketListReadMethodNames: heading 0 goes with getMarketID, heading 1 with getStockName,
		// and so on through heading 13 with getStockCode.
		return new String[] { "市场标识", "名称", "现价", "涨幅", "涨跌", "开盘价", "最高", "最低", "总手", "总额", "上涨家数", "平盘家数",
				"下跌家数", "代码" };
	}

	public static final String[] getMarketPricesReadMethodNames() {
		// Returns the shared static array itself. A caller that writes into it changes what the
		// default read list parcels.
		return marketListReadMethodNames;
	}

	public static final String[] getMarketPricesWriteMethodNames() {
		return marketListWriteMethodNames;
	}

	/**
	 * 概念-涨速
	 */
	public static final String[] getChStockTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "蓄势价", "蓄势时间" };
	}

	public static final String[] getChStockReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 概念-冲关
	 */
	public static final String[] getChStockUpTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "冲关价", "冲关时间" };
	}

	public static final String[] getChStockUpReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 资金-短线入场
	 */
	public static final String[] getMoneyShortLineEntranceTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "3日涨幅", "3日动能", "5日动能" };
	}

	public static final String[] getMoneyShortLineEntranceReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 资金-中线布局
	 */
	public static final String[] getMoneyMiddleLineTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "20日动能", "5日动能", "5日力度" };
	}

	public static final String[] getMoneyMiddleLineReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 股息成长(基本面)
	 */
	public static final String[] getValueGrowthTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "持股变化", "市盈率", "EPS增幅" };

	}

	public static final String[] getValueGrowthReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 机构(技术面)
	 */
	public static final String[] getValueOrganizationReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 机构(技术面)
	 */
	public static final String[] getOrganizationTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "60日评级", "户数变化" };
	}

	/***
	 * 赢盈数据-当日金池
	 **/
	public static final String[] getWinDataGoldenPoolReadMethodNames() {
		return marketListReadMethodNames;
	}

	public static final String[] getWinDataGoldenPoolTitleNames() {
		return new String[] { "", "名称", "进入时间", "进入价格", "现价", "今日涨幅", "代码" };
	}

	/***
	 * 赢盈数据-查询
	 **/
	public static final String[] getWinDataSearchReadMethodNames() {
		return marketListReadMethodNames;
	}

	public static final String[] getWinDataSearchPoolTitleNames() {
		return new String[] { "", "名称", "进入时间", "在池时间", "昨收", "现价", "今日涨幅", "代码" };
	}

	public static final String[] getMyStockListReadMethodNames() {
		// Unlike the other read-name getters, this builds a new array on each call. It mixes
		// String getters for the ch-prefixed fields with getMarketID (byte), getLastReceived,
		// getMostPrice and getLowestPrice (int), so a parcel using it would write a mix of byte,
		// int and String slots.
		return new String[] { "getMarketID", "getChStockName", "getChStockNowPrice", "getChStockAmountOfIncrease",
				"getChStockUpDown", "getLastReceived", "getChStockTotalVolume", "getChStockCash", "getMostPrice",
				"getLowestPrice", "getChStockHsl", "getChStockLb", "getChStockZf", "getChStockSecuCode" };
	}

	// 我的自选股
	public static final String[] getMyStockListTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "涨跌", "昨收", "总手", "总额", "最高", "最低", "换手", "量比", "振幅",
				"代码" };
	}

	// 播警台
	public static final String[] getWarnningReadMethodNames() {
		// An empty list matches no method. If installed as the read list, writeToParcel writes
		// nothing at all.
		return new String[0];
	}

	/**
	 * 分类监控列表表头数据
	 */
	public static final String[] getPlateMonitorListTitleNames() {
		return new String[] { "", "名称", "指数", "涨幅", "换手", "涨速", "加权均价", "市场比", "市盈率", "上涨家数", "平盘家数",
				"下跌家数" };
	}

	public static final String[] getPlateMonitorListReadMethodNames() {
		return marketListReadMethodNames;
	}

	/**
	 * 搜索页的综合排行
	 */
	public static final String[] getComprehensiveRankingTitleNames() {
		return new String[] { "", "股票名称", "现价", "涨幅" };
	}

	public static String[] getComprehensiveRankingReadMethodNames() {
		return comprehensiveRankingReadMethodNames;
	}

	public static String[] getComprehensiveRankingWriteMethodNames() {
		return comprehensiveRankingWriteMethodNames;
	}

	/**
	 * 分时统计列表表头数据
	 */
	public static final String[] getSectionMonitorTitleNames() {
		return new String[] { "", "名称", "指数 ", "涨幅", "换手", "涨速", "加权均价", "市场比", "市盈率", "上涨家数", "平盘家数",
				"下跌家数" };
	}

	public static final String[] getSectionMonitorReadMethodNames() {
		// The read names for this screen come from SectionMonitorModel, not from the arrays
		// declared in this class.
		return SectionMonitorModel.getSectionmonitorlistreadmethodnames();
	}

	/**
	 * 最近浏览数据列表表头数据
	 */
	public static final String[] getRecentlyViewedTitleNames() {
		// The same 14 headings as getStockTitleNames and getClassificationRankingTitleNames. They
		// line up by index with recentlyViewedReadMethodNames, for example heading 2 with
		// getNowPrice and heading 13 with getStockCode.
		return new String[] { "", "名称", "现价", "涨幅", "涨跌", "昨收", "总手", "总额", "最高", "最低", "换手", "量比", "振幅",
				"代码" };
	}

	public static final String[] getRecentlyViewedReadMethodNames() {
		return recentlyViewedReadMethodNames;
	}

	public static final String[] getRecentlyViewedWriteMethodNames() {
		return recentlyViewedWriteMethodNames;
	}

	/***
	 * 自选股的表头数据
	 */
	public static final String[] getStockTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "涨跌", "昨收", "总手", "总额", "最高", "最低", "换手", "量比", "振幅",
				"代码" };
	}

	public static final String[] getStockListReadMethodNames() {
		return stockListReadMethodNames;
	}

	public static final String[] getStockListWriteMethodNames() {
		return stockListWriteMethodNames;
	}

	/**
	 * 最近浏览数据，分类排行列表表头数据
	 */
	public static final String[] getClassificationRankingTitleNames() {
		return new String[] { "", "名称", "现价", "涨幅", "涨跌", "昨收", "总手", "总额", "最高", "最低", "换手", "量比", "振幅",
				"代码" };

	}

	public static final String[] getClassificationRankingReadMethodNames() {
		return classificationRankingReadMethodNames;
	}

	public static final String[] getClassificationRankingWriteMethodNames() {
		return classificationRankingWriteMethodNames;
	}


	/**
	 * 大盘走势详细数据的实体模型
	 */
	protected byte marketID;
	/**
	 * Kept as a number, so any leading zeros in a code string are lost on parsing: "000001" is
	 * stored as 1.
	 */
	protected int stockCode;
	protected String stockName;
	protected int lastReceived;
	protected int openingPrice;
	protected int newPrice;
	protected long nowPrice;
	protected String sNowPrice;// 头指数点位
	protected int changeValue;
	protected String schangeValue;// 指数点位的涨跌
	protected int risedecline;
	protected String rose;
	protected String UpsDowns;
	protected int trading;
	protected int limit;
	protected long volume;
	protected long amountMoney;
	protected int commissionBuy;
	protected int commissionSale;
	protected int volumeRatio;
	protected long amplitude;
	protected int exchange;
	protected int mostPrice;
	protected int lowestPrice;
	protected int averagePrice;
	protected long inHand;
	protected int total;
	protected int date;
	protected int time;
	protected byte tickFlag;
	protected int tickL2flag;
	protected short riseNumber;
	protected short plateNumber;
	protected short downNumber;
	protected long totalBuy;
	protected long totalSell;
	private int flag;// 标志位，有值表示记录处于选中状态，0表示记录处于非选中状态。

	/**
	 * Text copies of the quote. setChStockSecuCode and setChStockMarketType also update the
	 * numeric stockCode and marketID; the other setters here only store the string.
	 */
	private String chStockMarketType;
	private String chStockSecuCode;
	private String chStockName;
	private String chStockNowPrice;
	private String chStockAmountOfIncrease;
	private String chStockPoisedPrice;
	private String chStockUpPrice;
	private String chStockDownPrice;
	private String chStockPoisedTime;
	private String chStockTotalVolume;
	private String chStockCash;
	private String chStockHigh;
	private String chStockLow;
	private String chStockHsl;
	private String chStockLb;
	private String chStockZf;
	private String chStockUpDown;
	private String chStockYClose;
	private String moneyThreeDaysUpDownPercent;
	private String moneyThreeDaysEnergy;
	private String moneyFiveDaysEnergy;
	private String shareHoldingChange;
	private String priceEarning;
	private String epsGrowingRate;
	private String organizationGrade;
	private String middleLineTwentyDaysEnergy;
	private String middleLineFiveDaysEnergy;
	private String middleLineFiveDaysStrength;

	private String shortName;
	private String hySecuCode;
	private String nowValue;

	private String deltaPercent;
	private String changeRate;
	private String upSpeed;
	private String avePrice;
	private String marketRadio;
	private String pe;
	
	private String downNum;
	private String upNum;
	private String samNum;
	
	private String joinPoolPrice;//进入价格
	private String joinPoolTime;//进入时间
	private String stayDays;//在池天数;
	private boolean isChecked;//是否被选中

	private String yClose;
	private String chStockZt;
	private String chStockDt;
	private String userNumberChange;

	/**
	 * CREATOR uses this to get an empty instance, then fills it only through the setters on the
	 * active write list. Every other field keeps its Java default (0, null or false).
	 */
	public MarketModel() {
	}

	/**
	 * The int is narrowed to a byte, so values outside -128..127 wrap (200 becomes -56). A code
	 * that is not a decimal integer makes parseInt throw NumberFormatException.
	 */
	public MarketModel(int MarketID, String StockCode) {
		this.marketID = (byte) MarketID;
		this.stockCode = Integer.parseInt(StockCode);
	}

	public MarketModel(byte marketID, int stockCode, String stockName) {
		this.marketID = marketID;
		this.stockCode = stockCode;
		this.stockName = stockName;
	}

	/**
	 * Fills both the text fields and their numeric twins. parseByte throws if the market type is
	 * not a number in -128..127; parseInt throws if the code is not numeric.
	 */
	public MarketModel(String chStockMarketType, String chStockName, String chStockSecuCode) {
		this.chStockMarketType = chStockMarketType;
		this.chStockName = chStockName;
		this.chStockSecuCode = chStockSecuCode;
		this.marketID = Byte.parseByte(chStockMarketType);
		this.stockName = chStockName;
		this.stockCode = Integer.parseInt(chStockSecuCode);
	}

	/**
	 * Sets only the two strings. marketID and stockCode stay 0, so equals and hashCode treat every
	 * instance built this way as the same stock until the numeric fields are set.
	 */
	public MarketModel(String chStockMarketType, String chStockSecuCode) {
		this.chStockMarketType = chStockMarketType;
		this.chStockSecuCode = chStockSecuCode;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getHySecuCode() {
		return hySecuCode;
	}

	public void setHySecuCode(String hySecuCode) {
		this.hySecuCode = hySecuCode;
	}

	public String getNowValue() {
		return nowValue;
	}

	public void setNowValue(String nowValue) {
		this.nowValue = nowValue;
	}

	public String getDeltaPercent() {
		return deltaPercent;
	}

	public void setDeltaPercent(String deltaPercent) {
		this.deltaPercent = deltaPercent;
	}

	public String getChangeRate() {
		return changeRate;
	}

	public void setChangeRate(String changeRate) {
		this.changeRate = changeRate;
	}

	public String getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(String upSpeed) {
		this.upSpeed = upSpeed;
	}

	public String getAvePrice() {
		return avePrice;
	}

	public void setAvePrice(String avePrice) {
		this.avePrice = avePrice;
	}

	public String getMarketRadio() {
		return marketRadio;
	}

	public void setMarketRadio(String marketRadio) {
		this.marketRadio = marketRadio;
	}

	public String getPe() {
		return pe;
	}

	public void setPe(String pe) {
		this.pe = pe;
	}

	public String getUpNum() {
		return upNum;
	}

	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}

	public String getSamNum() {
		return samNum;
	}

	public void setSamNum(String samNum) {
		this.samNum = samNum;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getChStockUpPrice() {
		return chStockUpPrice;
	}

	public void setChStockUpPrice(String chStockUpPrice) {
		this.chStockUpPrice = chStockUpPrice;
	}

	public String getChStockDownPrice() {
		return chStockDownPrice;
	}

	public void setChStockDownPrice(String chStockDownPrice) {
		this.chStockDownPrice = chStockDownPrice;
	}

	/**
	 * Reads the same field as getSnowPrice. Only the getSnowPrice spelling appears in the name
	 * lists, so only that one takes part in parceling.
	 */
	public String getsNowPrice() {
		return sNowPrice;
	}

	public void setsNowPrice(String sNowPrice) {
		this.sNowPrice = sNowPrice;
	}

	/**
	 * The return type is boolean, which invokeGetterMethod does not handle, so this flag is never
	 * written to a Parcel, even if its name is listed.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getChStockHsl() {
		return chStockHsl;
	}

	public void setChStockHsl(String chStockHsl) {
		this.chStockHsl = chStockHsl;
	}

	public String getChStockLb() {
		return chStockLb;
	}

	public void setChStockLb(String chStockLb) {
		this.chStockLb = chStockLb;
	}

	public String getChStockZf() {
		return chStockZf;
	}

	public void setChStockZf(String chStockZf) {
		this.chStockZf = chStockZf;
	}

	public String getChStockHigh() {
		return chStockHigh;
	}

	public void setChStockHigh(String chStockHigh) {
		this.chStockHigh = chStockHigh;
	}

	public String getChStockLow() {
		return chStockLow;
	}

	public void setChStockLow(String chStockLow) {
		this.chStockLow = chStockLow;
	}

	public String getChStockCash() {
		return chStockCash;
	}

	public void setChStockCash(String chStockCash) {
		this.chStockCash = chStockCash;
	}

	public String getChStockTotalVolume() {
		return chStockTotalVolume;
	}

	public void setChStockTotalVolume(String chStockTotalVolume) {
		this.chStockTotalVolume = chStockTotalVolume;
	}

	public String getChStockUpDown() {
		return chStockUpDown;
	}

	public void setChStockUpDown(String chStockUpDown) {
		this.chStockUpDown = chStockUpDown;
	}

	public String getChStockYClose() {
		return chStockYClose;
	}

	public void setChStockYClose(String chStockYClose) {
		this.chStockYClose = chStockYClose;
	}

	public String getyClose() {
		return yClose;
	}

	public void setyClose(String yClose) {
		this.yClose = yClose;
	}

	public String getStayDays() {
		return stayDays;
	}

	public void setStayDays(String stayDays) {
		this.stayDays = stayDays;
	}

	public String getJoinPoolTime() {
		return joinPoolTime;
	}

	public void setJoinPoolTime(String joinPoolTime) {
		this.joinPoolTime = joinPoolTime;
	}

	public String getJoinPoolPrice() {
		return joinPoolPrice;
	}

	public void setJoinPoolPrice(String joinPoolPrice) {
		this.joinPoolPrice = joinPoolPrice;
	}

	public String getOrganizationGrade() {
		return organizationGrade;
	}

	public void setOrganizationGrade(String organizationGrade) {
		this.organizationGrade = organizationGrade;
	}

	public String getUserNumberChange() {
		return userNumberChange;
	}

	public void setUserNumberChange(String userNumberChange) {
		this.userNumberChange = userNumberChange;
	}

	public String getMiddleLineTwentyDaysEnergy() {
		return middleLineTwentyDaysEnergy;
	}

	public void setMiddleLineTwentyDaysEnergy(String middleLineTwentyDaysEnergy) {
		this.middleLineTwentyDaysEnergy = middleLineTwentyDaysEnergy;
	}

	public String getMiddleLineFiveDaysEnergy() {
		return middleLineFiveDaysEnergy;
	}

	public void setMiddleLineFiveDaysEnergy(String middleLineFiveDaysEnergy) {
		this.middleLineFiveDaysEnergy = middleLineFiveDaysEnergy;
	}

	public String getMiddleLineFiveDaysStrength() {
		return middleLineFiveDaysStrength;
	}

	public void setMiddleLineFiveDaysStrength(String middleLineFiveDaysStrength) {
		this.middleLineFiveDaysStrength = middleLineFiveDaysStrength;
	}

	public String getChStockZt() {
		return chStockZt;
	}

	public void setChStockZt(String chStockZt) {
		this.chStockZt = chStockZt;
	}

	public String getChStockDt() {
		return chStockDt;
	}

	public void setChStockDt(String chStockDt) {
		this.chStockDt = chStockDt;
	}

	public String getPriceEarning() {
		return priceEarning;
	}

	public void setPriceEarning(String priceEarning) {
		this.priceEarning = priceEarning;
	}

	public String getShareHoldingChange() {
		return shareHoldingChange;
	}

	public void setShareHoldingChange(String shareHoldingChange) {
		this.shareHoldingChange = shareHoldingChange;
	}

	public String getEpsGrowingRate() {
		return epsGrowingRate;
	}

	public void setEpsGrowingRate(String epsGrowingRate) {
		this.epsGrowingRate = epsGrowingRate;
	}

	public String getMoneyThreeDaysUpDownPercent() {
		return moneyThreeDaysUpDownPercent;
	}

	public void setMoneyThreeDaysUpDownPercent(String moneyThreeDaysUpDownPercent) {
		this.moneyThreeDaysUpDownPercent = moneyThreeDaysUpDownPercent;
	}

	public String getMoneyThreeDaysEnergy() {
		return moneyThreeDaysEnergy;
	}

	public void setMoneyThreeDaysEnergy(String moneyThreeDaysEnergy) {
		this.moneyThreeDaysEnergy = moneyThreeDaysEnergy;
	}

	public String getMoneyFiveDaysEnergy() {
		return moneyFiveDaysEnergy;
	}

	public void setMoneyFiveDaysEnergy(String moneyFiveDaysEnergy) {
		this.moneyFiveDaysEnergy = moneyFiveDaysEnergy;
	}

	public String getChStockPoisedTime() {
		return chStockPoisedTime;
	}

	public void setChStockPoisedTime(String chStockPoisedTime) {
		this.chStockPoisedTime = chStockPoisedTime;
	}

	public String getChStockSecuCode() {
		return chStockSecuCode;
	}

	public void setChStockSecuCode(String chStockSecuCode) {
		this.chStockSecuCode = chStockSecuCode;
		// A null or non-numeric code throws NumberFormatException from parseInt. The string field
		// has already been assigned by then, so the two fields can disagree afterwards.
		this.stockCode = Integer.parseInt(chStockSecuCode);
	}

	public String getChStockMarketType() {
		return chStockMarketType;
	}

	public void setChStockMarketType(String chStockMarketType) {
		this.chStockMarketType = chStockMarketType;
		// Throws NumberFormatException for text outside the byte range. The string field is set
		// first, so it keeps the new value even when the parse fails.
		this.marketID = Byte.parseByte(chStockMarketType);
	}

	public String getChStockName() {
		return chStockName;
	}

	public void setChStockName(String chStockName) {
		this.chStockName = chStockName;
	}

	public String getChStockNowPrice() {
		return chStockNowPrice;
	}

	public void setChStockNowPrice(String chStockNowPrice) {
		this.chStockNowPrice = chStockNowPrice;
	}

	public String getChStockAmountOfIncrease() {
		return chStockAmountOfIncrease;
	}

	public void setChStockAmountOfIncrease(String chStockAmountOfIncrease) {
		this.chStockAmountOfIncrease = chStockAmountOfIncrease;
	}

	public String getChStockPoisedPrice() {
		return chStockPoisedPrice;
	}

	public void setChStockPoisedPrice(String chStockPoisedPrice) {
		this.chStockPoisedPrice = chStockPoisedPrice;
	}

	public byte getMarketID() {
		return marketID;
	}

	/**
	 * Changes only the byte. chStockMarketType is not kept in step from this direction.
	 */
	public void setMarketID(byte marketID) {
		this.marketID = marketID;
	}

	public int getStockCode() {
		return stockCode;
	}

	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public int getLastReceived() {
		return lastReceived;
	}

	public void setLastReceived(int lastReceived) {
		this.lastReceived = lastReceived;
	}

	public int getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	public long getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(long nowPrice) {
		this.nowPrice = nowPrice;
	}

	/**
	 * This is the spelling named in the comprehensive ranking lists. Its String type means the
	 * value goes through writeString and readString.
	 */
	public String getSnowPrice() {
		return sNowPrice;
	}

	public void setSnowPrice(String sNowPrice) {
		this.sNowPrice = sNowPrice;
	}

	public int getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(int changeValue) {
		this.changeValue = changeValue;
	}

	public String getSchangeValue() {
		return schangeValue;
	}

	public void setSchangeValue(String schangeValue) {
		this.schangeValue = schangeValue;
	}

	public int getRisedecline() {
		return risedecline;
	}

	public void setRisedecline(int risedecline) {
		this.risedecline = risedecline;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public long getAmountMoney() {
		return amountMoney;
	}

	public void setAmountMoney(long amountMoney) {
		this.amountMoney = amountMoney;
	}

	public int getVolumeRatio() {
		return volumeRatio;
	}

	public void setVolumeRatio(int volumeRatio) {
		this.volumeRatio = volumeRatio;
	}

	public long getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(long amplitude) {
		this.amplitude = amplitude;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public int getMostPrice() {
		return mostPrice;
	}

	public void setMostPrice(int mostPrice) {
		this.mostPrice = mostPrice;
	}

	public int getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(int lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getRose() {
		return rose;
	}

	public void setRose(String rose) {
		this.rose = rose;
	}

	public String getUpsDowns() {
		return UpsDowns;
	}

	public void setUpsDowns(String upsDowns) {
		this.UpsDowns = upsDowns;
	}

	public int getTrading() {
		return trading;
	}

	public void setTrading(int trading) {
		this.trading = trading;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public long getInHand() {
		return inHand;
	}

	public void setInHand(long inHand) {
		this.inHand = inHand;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public short getRiseNumber() {
		return riseNumber;
	}

	public void setRiseNumber(short riseNumber) {
		this.riseNumber = riseNumber;
	}

	public short getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(short plateNumber) {
		this.plateNumber = plateNumber;
	}

	public short getDownNumber() {
		return downNumber;
	}

	public void setDownNumber(short downNumber) {
		this.downNumber = downNumber;
	}

	public int getOpeningPrice() {
		return openingPrice;
	}

	public void setOpeningPrice(int openingPrice) {
		this.openingPrice = openingPrice;
	}

	public int getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(int averagePrice) {
		this.averagePrice = averagePrice;
	}

	public int getCommissionBuy() {
		return commissionBuy;
	}

	public void setCommissionBuy(int commissionBuy) {
		this.commissionBuy = commissionBuy;
	}

	public int getCommissionSale() {
		return commissionSale;
	}

	public void setCommissionSale(int commissionSale) {
		this.commissionSale = commissionSale;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public byte getTickFlag() {
		return tickFlag;
	}

	public void setTickFlag(byte tickFlag) {
		this.tickFlag = tickFlag;
	}

	public int getTickL2flag() {
		return tickL2flag;
	}

	public void setTickL2flag(int tickL2flag) {
		this.tickL2flag = tickL2flag;
	}

	public long getTotalBuy() {
		return totalBuy;
	}

	public void setTotalBuy(long totalBuy) {
		this.totalBuy = totalBuy;
	}

	public long getTotalSell() {
		return totalSell;
	}

	public void setTotalSell(long totalSell) {
		this.totalSell = totalSell;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int Flag) {
		this.flag = Flag;
	}

	@Override
	public String toString() {
		// Lists only the numeric quote fields and the text fields stockName, sNowPrice,
		// schangeValue, rose and UpsDowns. None of the ch-prefixed strings appear, and neither do
		// flag or isChecked.
		return "MarketModel [marketID=" + marketID + ", stockCode=" + stockCode + ", stockName=" + stockName
				+ ", lastReceived=" + lastReceived + ", openingPrice=" + openingPrice + ", newPrice=" + newPrice
				+ ", nowPrice=" + nowPrice + ", sNowPrice=" + sNowPrice + ", changeValue=" + changeValue
				+ ", schangeValue=" + schangeValue + ", risedecline=" + risedecline + ", rose=" + rose + ", UpsDowns="
				+ UpsDowns + ", trading=" + trading + ", limit=" + limit + ", volume=" + volume + ", amountMoney="
				+ amountMoney + ", riseNumber=" + riseNumber + ", plateNumber=" + plateNumber + ", downNumber="
				+ downNumber + ", commissionBuy=" + commissionBuy + ", commissionSale=" + commissionSale
				+ ", volumeRatio=" + volumeRatio + ", amplitude=" + amplitude + ", exchange=" + exchange
				+ ", mostPrice=" + mostPrice + ", lowestPrice=" + lowestPrice + ", averagePrice=" + averagePrice
				+ ", inHand=" + inHand + ", total=" + total + ", date=" + date + ", time=" + time + ", totalBuy="
				+ totalBuy + ", totalSell=" + totalSell + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written here is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// What gets written depends entirely on the static read list installed at call time, not
		// on anything stored in this instance.
		invokeGetterMethod(this, dest, getReadMethodNames());
	}

	public static void invokeGetterMethod(MarketModel target, Parcel dest, String[] methodNames) {
		try {
			// For each declared method whose name is in the list, the value is read reflectively
			// and one slot is written for it according to its return type. With the default list,
			// getMarketID writes one byte, getRiseNumber one int and getInHand one long.
			for (Method method : methods) {
				String methodName = method.getName();
				if (isContainMethodName(methodName, methodNames)) {

					String returnTypeName = method.getReturnType().getSimpleName();

					// invoke returns the value boxed. The casts below unbox it, which relies on
					// the box type matching the reported return type name.
					Object objValue = method.invoke(target);

					if ("byte".equalsIgnoreCase(returnTypeName)) {
						dest.writeByte((byte) objValue);
					} else if ("short".equalsIgnoreCase(returnTypeName)) {
						// A short is widened and stored as an int. invokeSetterMethod reads it
						// back with readInt and narrows it with a (short) cast, so the two sides
						// stay the same width.
						dest.writeInt((short) objValue);
					} else if ("int".equalsIgnoreCase(returnTypeName)) {
						dest.writeInt((int) objValue);
					} else if ("long".equalsIgnoreCase(returnTypeName)) {
						dest.writeLong((long) objValue);
					} else if ("String".equalsIgnoreCase(returnTypeName)) {
						// Parcel.writeString accepts null and readString returns it as null, so
						// null text fields survive the round trip.
						dest.writeString((String) objValue);
					}

				}
			}
		} catch (Exception e) {
			// A failure stops the loop where it happens. The Parcel keeps the slots already
			// written and gets none for the remaining getters; the exception is only printed.
			e.printStackTrace();
		}

	}

	/**
	 * The entry point Android looks up to rebuild instances. It must read slots in the same order
	 * and with the same widths that writeToParcel used.
	 */
	public static final Creator<MarketModel> CREATOR = new Creator<MarketModel>() {

		@Override
		public MarketModel createFromParcel(Parcel source) {

			MarketModel target = new MarketModel();

			// Uses whatever write list is installed when the Parcel is read, so it must be the
			// partner of the read list that was active when the Parcel was written.
			invokeSetterMethod(target, source, getWriteMethodNames());

			return target;
		}

		@Override
		public MarketModel[] newArray(int size) {
			// Returns an array of nulls for Parcel's array handling; nothing is instantiated.
			return new MarketModel[size];
		}
	};

	public static void invokeSetterMethod(MarketModel target, Parcel source, String[] methodNames) {
		try {

			int i = 0;

			for (Method method : methods) {
				String methodName = method.getName();

				if (isContainMethodName(methodName, methodNames)) {

					// Assumes every matched name takes at least one parameter. A getter name
					// placed in a write list would throw ArrayIndexOutOfBoundsException here,
					// which the catch below swallows, ending the read.
					String parameterName = method.getParameterTypes()[0].getSimpleName();

					if ("byte".equalsIgnoreCase(parameterName)) {
						method.invoke(target, source.readByte());
					} else if ("short".equalsIgnoreCase(parameterName)) {
						// Reverses the int widening used for short fields when writing. For
						// example, riseNumber 12 goes out as the int 12 and comes back as the
						// short 12.
						method.invoke(target, (short) source.readInt());
					} else if ("int".equalsIgnoreCase(parameterName)) {
						method.invoke(target, source.readInt());
					} else if ("long".equalsIgnoreCase(parameterName)) {
						method.invoke(target, source.readLong());
					} else if ("String".equalsIgnoreCase(parameterName)) {
						method.invoke(target, source.readString());
					}

					i++;
				}
			}
		} catch (Exception e) {
			// Setters after the failure point are skipped, so the returned object keeps default
			// values in those fields and the rest of the Parcel is left unread.
			e.printStackTrace();
		}
	}

	/**
	 * A linear, exact, case-sensitive scan of the list; an empty list returns false. A null list,
	 * or a null element reached before a match, throws NullPointerException. Each parcel pass
	 * calls this once per declared method.
	 */
	public static boolean isContainMethodName(String origin, String[] methodNames) {
		for (String name : methodNames) {
			if (name.equals(origin)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MarketModel) {
			MarketModel another = (MarketModel) o;
			// Two quotes are equal when their stock codes format to the same text and their market
			// IDs match. No other field is compared, so differing prices or names do not matter.
			return StringUtils.stockCodeToString(getStockCode()).equals(
					StringUtils.stockCodeToString(another.getStockCode()))
					&& (getMarketID() == another.getMarketID());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two inputs as equals. Two equal quotes produce the same formatted
		// code string and the same market ID, so their hashes are always equal.
		return StringUtils.stockCodeToString(getStockCode()).hashCode() + String.valueOf(getMarketID()).hashCode();
	}

}
