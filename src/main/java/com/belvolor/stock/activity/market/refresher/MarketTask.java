package com.belvolor.stock.activity.market.refresher;

import java.util.TimerTask;

/**
 * 用来描述行情定时任务的基类
 *
 */
public abstract class MarketTask extends TimerTask{
	
}
