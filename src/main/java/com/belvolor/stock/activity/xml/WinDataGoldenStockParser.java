/*
 * Converts an XML string of R elements into MarketModel entries for the golden stock pool, reading
 * five attributes by position: market type, code, join period, join price and name. Any other tag
 * is skipped. The list is created at START_DOCUMENT, so a parser that fails before that event
 * yields null. Any exception is logged, and the rows collected so far are returned.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 赛大师选股(黄金个股池)-解析器<br>
 * 
 * 这里定义的xml格式为：TICKLIST<br>
 * R T="" C="" D="" P="" N=""/<br>
 * R T="" C="" D="" P="" N=""/<br>
 * /TICKLIST<br>
 */
public class WinDataGoldenStockParser extends XmlParser {

	/** XML解析错误 打印标签 */
	private static final String TAG = "WinDataGoldenStockParser";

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
					// The positional reads need at least five attributes in this fixed order;
					// reordering the feed's attributes shifts every field, and a shorter R throws
					// and ends parsing.
					if ("R".equals(currentTagName)) {
						MarketModel chStockModel = new MarketModel();
						// 1.类别，Sh or Sz
						chStockModel.setChStockMarketType(xpp
								.getAttributeValue(0));
						// 2.代码
						chStockModel.setChStockSecuCode(xpp
								.getAttributeValue(1));
						// 3.纳入周期
						chStockModel.setJoinPoolTime(xpp.getAttributeValue(2));
						// 4.纳入价格
						chStockModel.setJoinPoolPrice(xpp.getAttributeValue(3));
						// 5.Name
						chStockModel.setChStockName(xpp.getAttributeValue(4));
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
