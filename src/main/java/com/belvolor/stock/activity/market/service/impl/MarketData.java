/*
 * Static store shared across the market screens: the time-line list, view and URL, the order-book
 * URL, model and view, the per-cycle K-line lists, the extra K-line datasets, the current market
 * ID and stock code, and the last motion event. Callers read and replace these fields directly.
 * iniKLineData clears the K-line part. kLineHasData then checks whether the extras needed by
 * KLineView's current technicalIndex and fuQuanType are present, so a missing extra can be
 * detected before the chart is drawn.
 */
package com.belvolor.stock.activity.market.service.impl;

import android.view.MotionEvent;

import com.belvolor.stock.activity.custom.view.HandicapView;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.custom.view.model.M_KLineDDEModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineFuQuanModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineHisBigOrderModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineZLXorSHXModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

public class MarketData {
	
	//分时信息
	public static List<MarketModel> timeLineMarketList = null;

	public static TimeLineView timeLineView = null;
	
	public static String timeLineUrl = null;
	
	//K线数据--复权数据、DDE等
	public  static M_KLineFuQuanModel fuQuanData = null;
	
	public static M_KLineDDEModel ddeData = null;
	
	public static M_KLineHisBigOrderModel hisBigOrderData = null;
	
	public static M_KLineZLXorSHXModel zlxData = null;
	
	public static M_KLineZLXorSHXModel shxData = null;
	
	//盘口数据
	public static String pankouUrl = null;
	
	//盘口View
	public static HandicapView handicapView = null;
	
	public static MarketModel pankouModel = null;
	
	//K线数据---各周期列表
	public static List[] kLineMarketList = new ArrayList[7];
	
	public static byte marketID;
	
 	public static String stockCode = null;

	//标识当前操作为点击操作
	public static final int CLICK_TYPE = 0;
	
	//标识刷新操作
	public static final int REFRESH_TYPE = 1;
	
	
	//K线View
	public static KLineView kLineView = null;
	
	public static MotionEvent event = null;

	/**
	 * Maps a cycle code to its slot: M5→0, M15→1, M30→2, M60→3, D1→4, D5→5, D30→6, so "D1" returns
	 * kLineMarketList[4]. Any other code returns null, as does a slot that has not been filled
	 * yet. A null code throws NullPointerException from equals.
	 */
	public static List getKLineMarketList(String kLineCycle) {
		List marketList = null;
		if (kLineCycle.equals("M5"))
			marketList = kLineMarketList[0];
		else if (kLineCycle.equals("M15"))
			marketList = kLineMarketList[1];
		else if (kLineCycle.equals("M30"))
			marketList = kLineMarketList[2];
		else if (kLineCycle.equals("M60"))
			marketList = kLineMarketList[3];
		else if (kLineCycle.equals("D1"))
			marketList = kLineMarketList[4];
		else if (kLineCycle.equals("D5"))
			marketList = kLineMarketList[5];
		else if (kLineCycle.equals("D30"))
			marketList = kLineMarketList[6];
		
		return marketList;
		
	}
	
	//初始化与K线相关的数据
	public static void iniKLineData() {
			if (ddeData != null)
				ddeData = null;
			if (shxData != null)
				shxData = null;
			if (zlxData != null)
				zlxData = null;
			if (fuQuanData != null)
				fuQuanData = null;
			if (hisBigOrderData != null)
				hisBigOrderData = null;
			if (stockCode != null)
				stockCode = null;
			// A fresh array has seven null slots, so every cycle's cached list is dropped and
			// getKLineMarketList returns null for each cycle until it is refilled.
			kLineMarketList = new ArrayList[7];
	}
	
	/*
	 * 判断当前技术指标及复权类型所需的特有数据是否已存在
	 * 
	 * 技术指标6~8需要DDE数据，9~13需要历史大单数据，14需要主力线数据，15需要散户线数据；
	 * 复权类型不为2时需要复权数据
	 */
	public static boolean kLineHasData() {
		// Starts true and is only ever cleared, so any single missing dataset makes the result
		// false. For example, technicalIndex 7 with ddeData null gives false, and so does
		// fuQuanType 0 with fuQuanData null.
		boolean hasData = true;
		if ((KLineView.technicalIndex == 6
				|| KLineView.technicalIndex == 7 || KLineView.technicalIndex == 8)
				&& ddeData == null)
			hasData = false;
		
		if ((KLineView.technicalIndex == 9
				|| KLineView.technicalIndex == 10
				|| KLineView.technicalIndex == 11
				|| KLineView.technicalIndex == 12 || KLineView.technicalIndex == 13)
				&& hisBigOrderData == null)
			hasData = false;
		
		if (KLineView.technicalIndex == 14
				 && zlxData == null)
			hasData = false;
		
		if (KLineView.technicalIndex == 15
				 && shxData == null)
			hasData = false;
		
		// This check runs whatever technicalIndex is; fuQuanType 2 is the only value that needs no
		// fuQuanData.
		if (KLineView.fuQuanType != 2) {
			if (fuQuanData == null)
				hasData = false;
		}
		
		return hasData;
	}
	
}
