/*
 * Reads the user's alert-list XML from bytes into MarketModel entries, one per alertinfo element.
 * Each entry holds the stock code, market type, and high and low prices taken from child elements.
 * retcode is handed to ExceptionUtil.throwException, and nothing is caught here, so parse errors
 * reach the caller.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.exception.ExceptionUtil;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 查询预警股票
 */
public class QueryAlertXmlParser extends XmlParser {
	public static List<MarketModel> getMyAlertList(byte[] xml) throws Exception {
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
				// tag names the current event because it is refreshed after each next(). A
				// non-numeric retcode throws NumberFormatException.
				if ("retcode".equals(tag)) {
					int reCode = Integer.parseInt(xpp.nextText());
					ExceptionUtil.throwException(reCode);
				} else if ("alertinfo".equals(tag) && myStockList != null) {
					marketModel = new MarketModel();
				} else if ("stockcode".equals(tag) && marketModel != null) {
					marketModel.setChStockSecuCode(xpp.nextText());
				} else if ("markettype".equals(tag) && marketModel != null) {
					marketModel.setChStockMarketType(xpp.nextText());
				} else if ("highprice".equals(tag) && marketModel != null) {
					marketModel.setChStockUpPrice(xpp.nextText());
				} else if ("lowprice".equals(tag) && marketModel != null) {
					marketModel.setChStockDownPrice(xpp.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				// An entry is added only when its alertinfo closes with a model open. The model is
				// then cleared, so child tags outside an alertinfo are skipped.
				if ("alertinfo".equals(tag) && marketModel != null) {
					myStockList.add(marketModel);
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
