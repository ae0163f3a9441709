/*
 * Scans stock XML held in a string and keeps only the R elements whose attribute at index 3 equals
 * type. A MarketModel is built from each kept element's attributes by position. The time goes
 * through StringUtils.formatChStockPoisedTime, and the price goes through format2String with 2.
 * Errors are logged at debug level, and the list built so far is returned.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class CHStockXmlParser extends XmlParser {

	private static final String TAG = "CHStockXmlParser";

	public static ArrayList<MarketModel> parseXML(String chStockModelStr,
			int type) {
		// This stays null only if the parser cannot be created. Otherwise it is allocated at
		// START_DOCUMENT, the parser's first event.
		ArrayList<MarketModel> chStockModelList = null;

		try {
			XmlPullParser xpp = getXmlPullParser(chStockModelStr);
			int eventType = xpp.getEventType();
			MarketModel chStockModel = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chStockModelList = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						// A non-numeric type attribute makes parseInt throw. That ends the whole
						// parse rather than skipping one row.
						if (Integer.parseInt(xpp.getAttributeValue(3)) == type) {
							chStockModel = new MarketModel();
							chStockModel.setChStockSecuCode(xpp
									.getAttributeValue(0));
							chStockModel.setChStockMarketType(xpp
									.getAttributeValue(1));
							chStockModel.setChStockName(xpp.getAttributeValue(2));
							chStockModel.setChStockPoisedTime(StringUtils.formatChStockPoisedTime(xpp
									.getAttributeValue(4)));
							chStockModel.setChStockPoisedPrice(StringUtils
									.format2String(
											Double.valueOf(
													xpp.getAttributeValue(5))
													.doubleValue(), 2));
							chStockModelList.add(chStockModel);
						}
					}
					// 请注意，在解析真正的业务XML数据过程中，不要加任何的日志。
				case XmlPullParser.END_TAG:
					// START_TAG falls through to this break, so both cases simply end the switch.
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
