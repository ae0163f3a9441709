/*
 * Reads hot-stock XML held in a string into CHStockModel objects, one per R element. Every field
 * is taken from that element's attributes by position. Errors are logged at debug level instead of
 * thrown.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.CHStockModel;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HotStockXmlParser extends XmlParser {

	private static final String TAG = "HotStockXmlParser";

	public static List<CHStockModel> parseXML(String hotStockModelStr) {
		// Null only if the parser cannot be created. After START_DOCUMENT, an error returns the
		// entries gathered so far.
		List<CHStockModel> chStockModelList = null;

		try {
			XmlPullParser xpp = getXmlPullParser(hotStockModelStr);
			int eventType = xpp.getEventType();
			CHStockModel chStockModel = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chStockModelList = new ArrayList<CHStockModel>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();

					if ("R".equals(currentTagName)) {
						// Attributes are read by index, not by name: 0 code, 1 market type, 2
						// name, 3 focus percent, 5 current price, 6 increase. An R element with
						// fewer than seven attributes makes getAttributeValue throw and ends the
						// parse.
						chStockModel = new CHStockModel();
						chStockModel.setSecuCode(xpp.getAttributeValue(0));
						chStockModel.setStockName(xpp.getAttributeValue(2));
						chStockModel.setNowPrice(xpp.getAttributeValue(5));
						chStockModel.setFocusPercent(xpp.getAttributeValue(3));
						chStockModel.setAmountOfIncrease(xpp.getAttributeValue(6));
						chStockModel.setMarketType(xpp.getAttributeValue(1));
						chStockModelList.add(chStockModel);
					}
					break;
				case XmlPullParser.END_TAG:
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
