/*
 * Holds one stock's code and market, either read from a pull parser inside one stock element or
 * built directly.
 */
package com.belvolor.stock.model.epg;

import com.android.tools.Log;

import org.xmlpull.v1.XmlPullParser;

public class M_MyStock {
	// 报文标签
	private static final String TAG_stockcode = "stockcode";
	private static final String TAG_markettype = "markettype";
	// 市场类型代码
	private static final String MARKET_sh = "65537";
	private static final String MARKET_sz = "131073";
	//股票代码
	public String code;;
	//市场名
	public String market;
	public String isIndex;
	// 个股标签名, 随登录方式(用户/游客)而改变
	public static String TAG_ME = "indivinfo";
	private M_MyStock(){
		
	}
	public M_MyStock(String code, String market){
		this.code = code;
		this.market =market;
		if(market.equals(MARKET_sh)){
		}else if(market.equals(MARKET_sz)){
		}
	}
	
	/**
	 * Reads the text of stockcode and markettype until the stock's own end tag and returns there,
	 * leaving the shared parser on that tag for the caller's next(). If that tag never appears, it
	 * reads to the end of the document.
	 */
	public static M_MyStock parse(XmlPullParser parser){
		M_MyStock ret = new M_MyStock();
		try {
			int eventType = parser.getEventType();
			String tagName = null;;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG){
					tagName = parser.getName();
					
				}else if (eventType == XmlPullParser.END_TAG){	
					tagName = null;
					if (TAG_ME.equals(parser.getName()))
						return ret;
				}else if (eventType == XmlPullParser.TEXT){
					if (TAG_stockcode.equals(tagName)) {
						ret.code = parser.getText();
						Log.d("MyStock:", "MyStock:code:"+ret.code);
						System.out.println("ret.code:"+ret.code);
					}
					else if(TAG_markettype.equals(tagName)){
						ret.market = parser.getText();
						// 市场代码转成0,1
						if(ret.market.equals(MARKET_sh)){
							ret.market ="0";
						}else if(ret.market.equals(MARKET_sz)){
							ret.market ="1";
						}
						
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
