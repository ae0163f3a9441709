/*
 * Reads the user's watch-list XML from bytes into MarketModel entries that hold only a stock code
 * and a market type. A stockinfo start tag opens a model, child stockcode and markettype elements
 * fill it, and the matching end tag adds it to the list. The retcode element is handed to
 * ExceptionUtil, and nothing is caught here, so every exception reaches the caller.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.exception.ExceptionUtil;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 查询自选股票
 */
public class MyStockListXmlParser extends XmlParser {
	public static List<MarketModel> getMyStockList(byte[] xml) throws Exception {
		List<MarketModel> myStockList = new ArrayList<MarketModel>();
		MarketModel marketModel = null;
		XmlPullParser xpp = getXmlPullParser(xml);
		int event = xpp.getEventType();
		String tag = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;

			case XmlPullParser.END_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				// tag is refreshed after each next() call, so it names the current event. For text
				// events getName returns null and no branch matches.
				if ("retcode".equals(tag)) {
					// A non-numeric retcode throws NumberFormatException, which propagates because
					// this method has no catch.
					int reCode = Integer.parseInt(xpp.nextText());
					ExceptionUtil.throwException(reCode);
				} else if ("stockinfo".equals(tag) && myStockList != null) {
					marketModel = new MarketModel();
				} else if ("stockcode".equals(tag) && marketModel != null) {
					marketModel.setChStockSecuCode(xpp.nextText());
				} else if ("markettype".equals(tag) && marketModel != null) {
					marketModel.setChStockMarketType(xpp.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				if ("stockinfo".equals(tag) && marketModel != null) {
					myStockList.add(marketModel);
					// Clearing the model keeps stockcode or markettype tags outside a stockinfo
					// from overwriting the entry that was just added.
					marketModel = null;
				}
				break;
			}
			event = xpp.next();
			tag = xpp.getName();
		}
		return myStockList;
	}
}
