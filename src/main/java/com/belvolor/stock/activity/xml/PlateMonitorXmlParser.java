/*
 * Parses XML strings in which each R element carries its values as positional attributes.
 * parseListXML maps twelve attributes onto a MarketModel per row, and parseDetail maps six onto a
 * CHStockModel. Both create the list at START_DOCUMENT and log and swallow any exception. They
 * return the rows collected so far, or null if the parser could not be created.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PlateMonitorXmlParser extends XmlParser {

	private static final String TAG = "PlateMonitorXmlParser";

	public static ArrayList<MarketModel> parseListXML(String str) {

		XmlPullParser xpp;
		ArrayList<MarketModel> marketModelList = null;
		MarketModel marketModel = null;

		try {
			xpp = getXmlPullParser(str);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					marketModelList = new ArrayList<MarketModel>();
					break;

				case XmlPullParser.END_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();

					if ("R".equals(currentTagName)) {
						marketModel = new MarketModel();

						// Index order is fixed: 0 code, 1 short name, 2 current value. Indices 3
						// to 8 are trimmed numeric text. Indices 9 to 11 go untrimmed to setUpNum,
						// setDownNum and setSamNum.
						marketModel.setHySecuCode(xpp.getAttributeValue(0));
						marketModel.setShortName(xpp.getAttributeValue(1));

						marketModel.setNowValue(xpp.getAttributeValue(2));
						// trim() is applied only to attributes 3 to 8. A missing value there, or
						// any index past the attribute count, throws and stops the whole parse,
						// keeping only the rows already added.
						marketModel.setDeltaPercent(xpp.getAttributeValue(3).trim());
						marketModel.setChangeRate(xpp.getAttributeValue(4).trim());
						marketModel.setUpSpeed(xpp.getAttributeValue(5).trim());
						marketModel.setAvePrice(xpp.getAttributeValue(6).trim());
						marketModel.setMarketRadio(xpp.getAttributeValue(7).trim());
						marketModel.setPe(xpp.getAttributeValue(8).trim());
						marketModel.setUpNum(xpp.getAttributeValue(9));
						marketModel.setDownNum(xpp.getAttributeValue(10));
						marketModel.setSamNum(xpp.getAttributeValue(11));

						marketModelList.add(marketModel);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse Plate Monitor List Model occurs errors:" + e.toString());
		}

		return marketModelList;

	}

	public static ArrayList<CHStockModel> parseDetail(String str) {

		XmlPullParser xpp;
		ArrayList<CHStockModel> marketModelList = null;
		CHStockModel marketModel = null;

		try {
			xpp = getXmlPullParser(str);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					marketModelList = new ArrayList<CHStockModel>();
					break;

				case XmlPullParser.END_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();

					if ("R".equals(currentTagName)) {
						marketModel = new CHStockModel();

						// Positions differ from parseListXML: here 2 is the market type and 3 the
						// price, and only 4 and 5 are trimmed.
						marketModel.setSecuCode(xpp.getAttributeValue(0));
						marketModel.setStockName(xpp.getAttributeValue(1));
						marketModel.setMarketType(xpp.getAttributeValue(2));
						marketModel.setNowPrice(xpp.getAttributeValue(3));
						marketModel.setAmountOfIncrease(xpp.getAttributeValue(4).trim());
						marketModel.setDdeString(xpp.getAttributeValue(5).trim());

						// Each R row is added as soon as its start tag is read. No end-tag
						// handling is needed, because all values live in attributes.
						marketModelList.add(marketModel);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse Plate Monitor Detail Model occurs errors:" + e.toString());
		}

		return marketModelList;

	}
}
