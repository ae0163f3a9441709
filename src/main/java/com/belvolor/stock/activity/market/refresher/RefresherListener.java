package com.belvolor.stock.activity.market.refresher;

import java.util.TimerTask;

/**
 * description 刷新者监听器，用于控制刷新器的刷新工作
 * 
 */
public interface RefresherListener {

	/**
	 * 停止行情刷新操作，用于暂时不需要刷新的时候
	 */
	public void stopMarketTask();
	
	/**
	 * 开始行情刷新操作，用于自动或手动刷新的触发
	 * @param marketTask
	 */
	public void startMarketTask(TimerTask marketTask);
}
