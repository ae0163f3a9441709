package com.belvolor.stock.activity.market.model;

/**
 * 所用到行情的常量
 * 
 * 
 */
public final class MarketConstant {

	/**
	 * 周线
	 */
	public static final String IN_WEEKLY = "W";
	/**
	 * 日线
	 */
	public static final String IN_DAILY = "D";
	/**
	 * 30分钟
	 */
	public static final String IN_THIRTY_MINUTES = "M30";
	/**
	 * 15分钟
	 */
	public static final String IN_FIFTEEN_MINUTES = "M15";
	/**
	 * 60分钟
	 */
	public static final String IN_SIXTY_MINUTES = "M60";
	/**
	 * 5分钟
	 */
	public static final String IN_FIVE_MINUTES = "M5";
	
	/**
	 * 分时
	 */
	public static final String IN_ONLINE = "O";
	
	/**
	 * K线默认不复权值 
	 */
	public static final int REHABILITATION_NONE = 2;
	
	/**
	 * K线默认前复权的值 
	 */
	public static final int REHABILITATION_FORWARD = 0;
	
	/**
	 * K线默认复权的值 
	 */
	public static final int REHABILITATION_BACK = 1;
	
	/**
	 * 技术指标VOL   
	 */
	public static final int VOL_TECHNICALINDEX = 0;
	
	/**
	 * 技术指标MACD   
	 */
	public static final int MACD_TECHNICALINDEX = 1;
	
	/**
	 * 技术指标RSI   
	 */
	public static final int RSI_TECHNICALINDEX = 2;
	
	/**
	 * 技术指标WR   
	 */
	public static final int WR_TECHNICALINDEX = 3;
	
	/**
	 * 技术指标KDJ   
	 */
	public static final int KDJ_TECHNICALINDEX = 4;
	
	/**
	 * 技术指标BOLL   
	 */
	public static final int BOLL_TECHNICALINDEX = 5;
	
	
	/**
	 * 技术指标DDX   
	 */
	public static final int DDX_TECHNICALINDEX = 6;
	
	/**
	 * 技术指标DDY   
	 */
	public static final int DDY_TECHNICALINDEX = 7;
	
	/**
	 * 技术指标DDZ   
	 */
	public static final int DDZ_TECHNICALINDEX = 8;
	
	/**
	 * 技术指标大单委托能量   
	 */
	public static final int BIG_ORDER_ENERGY_TECHNICALINDEX = 9;
	
	/**
	 * 技术指标大单买卖差   
	 */
	public static final int BIG_DIFF_TECHNICALINDEX = 10;
	
	
	/**
	 * 技术指标大单买   
	 */
	public static final int BIG_BUY_TECHNICALINDEX = 11;
	
	/**
	 * 技术指标大单卖   
	 */
	public static final int BIG_SELL_TECHNICALINDEX = 12;
	
	/**
	 * 技术指标大单累计   
	 */
	public static final int BIG_ACCU_TECHNICALINDEX = 13;
	
	/**
	 * 技术指标增量线
	 */
	public static final int ZLX_TECHNICALINDEX = 14;
	
	/**
	 * 技术指标筛选线 
	 */
	public static final int SHX_TECHNICALINDEX = 15;

    /**
     * 最后一个技术指标
     */
    public static final int LAST_TECHNICALINDEX = 15;
	
	/**
	 * 默认的技术指标的值 
	 */
	public static final int DEFAULT_TECHNICALINDEX = 0;
	/**
	 * k线的距离
	 */
	public static final int KRECT_SPACE = 1;
	/**
	 * k线的最小宽度 
	 */
	public static final int MIN_KRECT_WIDTH = 1;
	/**
	 * K线的实体的间隔
	 */
	public static final int[] KRECT_SP = {MIN_KRECT_WIDTH,MIN_KRECT_WIDTH+2,MIN_KRECT_WIDTH+4,MIN_KRECT_WIDTH+8,MIN_KRECT_WIDTH+14};
	/**
	 * 五日均线
	 */
	public static final int AVERAGE_FIVE = 5;
	/**
	 * 十日均线
	 */
	public static final int AVERAGE_TEN = 10;
	/**
	 * 二十日均线 
	 */
	public static final int AVERAGE_TWENTY = 20;
	
	
	
	/**
	 * 分时图左侧标签
	 */
	public static final String[] FB_TITLE_NAMES= {"日期"," 时间 ","开盘","最高","最低","收盘","涨幅","总手"};
	
	

}
