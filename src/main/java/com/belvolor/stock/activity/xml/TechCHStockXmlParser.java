/*
 * Turns an XML string into CHStockModel rows, one per R element, taking market type, name and code
 * from attributes 0, 1 and 2 in that order. All other elements are ignored. The list is created at
 * START_DOCUMENT, and any exception is logged and swallowed. The result is null if the parser
 * cannot be built, and otherwise holds only the rows read before any error.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.CHStockModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class TechCHStockXmlParser extends XmlParser {  
    private static final String TAG = "TechCHStockXmlParser";
    
    public static ArrayList<CHStockModel> parseXML(String chStockModelStr) {
 
 	    XmlPullParser xpp;
        ArrayList<CHStockModel> chStockModelList = null;
        CHStockModel chStockModel = null;
 
        try {
            xpp = getXmlPullParser(chStockModelStr);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    	chStockModelList = new ArrayList<CHStockModel>();
                        break;
 
                    case XmlPullParser.END_DOCUMENT:
                        break;
 
                    case XmlPullParser.START_TAG:
                        String currentTagName = xpp.getName();
 
                        if ("R".equals(currentTagName)) {
                        	
                            chStockModel = new CHStockModel();
                            // Market type comes first here, whereas parseDetail in
                            // PlateMonitorXmlParser reads the code first. An R element with fewer
                            // than three attributes throws and ends the parse.
                            chStockModel.setMarketType(xpp.getAttributeValue(0));
                            chStockModel.setStockName(xpp.getAttributeValue(1));
                            chStockModel.setSecuCode(xpp.getAttributeValue(2));
                            
                            // Rows are added in document order and never de-duplicated, so a
                            // repeated R element appears twice.
                            chStockModelList.add(chStockModel);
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
            Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
        }
 
        return chStockModelList;
 
         
    }
}
