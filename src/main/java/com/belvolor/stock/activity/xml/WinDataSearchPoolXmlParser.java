/*
 * Converts an XML string of R elements into MarketModel entries for the search stock pool, reading
 * attributes by position. Indices 0, 1, 2, 7, 5 and 8 become code, market type, recent close, stay
 * days, join date and name. Indices 3, 4 and 6 are never read. Exceptions are logged, and the rows
 * collected so far, or null, are returned.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 赛大师选股（搜索个股池）-解析器<br>
 */
public class WinDataSearchPoolXmlParser extends XmlParser {

	/** XML解析错误 打印标签 */
	private static final String TAG = "WinDataSearchPoolXmlParser";

	/**
	 * 解析版块Xml数据
	 * 
	 * @param chStockModelStr
	 *            Xml数据字符串
	 * @return
	 */
	public static ArrayList<MarketModel> parseXML(String chStockModelStr) {
		ArrayList<MarketModel> chStockModelList = null;
		try {
			XmlPullParser xpp = getXmlPullParser(chStockModelStr);
			// 获得事件
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chStockModelList = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					// Because index 8 is read, each R must carry at least nine attributes; a
					// shorter one throws and stops the parse with the earlier rows kept.
					if ("R".equals(currentTagName)) {
						MarketModel chStockModel = new MarketModel();
						// 1.代码
						chStockModel.setChStockSecuCode(xpp
								.getAttributeValue(0));
						// 2.类别，Sh or Sz
						chStockModel.setChStockMarketType(xpp
								.getAttributeValue(1));
						// 3.最近收盘价格
						chStockModel.setyClose(xpp.getAttributeValue(2));
						// 4.停留天数
						chStockModel.setStayDays(xpp.getAttributeValue(7));
						// 5.纳入日期
						chStockModel.setJoinPoolTime(xpp.getAttributeValue(5));
						// 6.Name
						chStockModel.setChStockName(xpp.getAttributeValue(8));
						chStockModelList.add(chStockModel);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
		}
		return chStockModelList;
	}
}
