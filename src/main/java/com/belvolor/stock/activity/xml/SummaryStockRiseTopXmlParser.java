/*
 * Converts a ranking XML string into CHStockModel rows, one per R element. Name, code, market type
 * and rise-days value are read from attributes by position, and datetype selects which positions.
 * The list is created at START_DOCUMENT, and errors are logged and swallowed, so callers receive
 * null or a partial list.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.CHStockModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SummaryStockRiseTopXmlParser extends XmlParser {  
    private static final String TAG = "SummaryStockRiseTopXmlParser";
    
    public static ArrayList<CHStockModel> parseXML(String chStockModelStr,int datetype) {
 	    XmlPullParser xpp;
        ArrayList<CHStockModel> summaryStockModelList = null;
        CHStockModel chStockModel = null;
 
        try {
            xpp = getXmlPullParser(chStockModelStr);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    	summaryStockModelList = new ArrayList<CHStockModel>();
                        break;
 
                    case XmlPullParser.END_DOCUMENT:
                        break;
 
                    case XmlPullParser.START_TAG:
                        String currentTagName = xpp.getName();
 
                        if ("R".equals(currentTagName)) {
                        	
                            chStockModel = new CHStockModel();
                            
                            // With datetype 2 the fields sit at attributes 2 to 5. Any other value
                            // shifts them up by one and reads the rise-days value from the index
                            // equal to datetype itself: datetype 6 reads attribute 6, and datetype
                            // 1 reads attribute 1.
                            if(2==datetype){
                            	 chStockModel.setStockName(xpp.getAttributeValue(4));
                                 chStockModel.setSecuCode(xpp.getAttributeValue(3));
                                 // Market type is derived, not read. A value starting with 6 gives
                                 // "0" and anything else gives "1", so 612 gives 0 and 301 gives
                                 // 1. A missing attribute makes startsWith throw and ends the
                                 // parse.
                                 chStockModel.setMarketType(xpp.getAttributeValue(2).startsWith("6")?"0":"1");
                                 chStockModel.setRiseDays(xpp.getAttributeValue(5));
                            }else{
                            	 chStockModel.setStockName(xpp.getAttributeValue(5));
                                 chStockModel.setSecuCode(xpp.getAttributeValue(4));
                                 chStockModel.setMarketType(xpp.getAttributeValue(3).startsWith("6")?"0":"1");
                                 chStockModel.setRiseDays(xpp.getAttributeValue(datetype));
                            }
                           
                            
                            summaryStockModelList.add(chStockModel);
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
            Log.d(TAG, "Parse SummaryStock Model occurs errors:" + e.toString());
        }
 
        return summaryStockModelList;
 
         
    }
}
