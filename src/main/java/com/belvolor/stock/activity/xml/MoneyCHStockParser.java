/*
 * Turns a fund-flow XML string into a list of MarketModel rows, one per R element, reading every
 * value from the element's attributes by position. The first three attributes fill the code,
 * market type and name, and the category argument decides which three model fields receive
 * attributes 3 to 5. Any parse failure is logged and swallowed. Callers get null if the parser
 * could not be built, or else the rows collected before the error.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 *资金流向
 */
public class MoneyCHStockParser extends XmlParser {  
    private static final String TAG = "MoneyCHStockParser";
    
    public static ArrayList<MarketModel> parseXML(String chStockModelStr,int category) {
    	
 	    XmlPullParser xpp;
        ArrayList<MarketModel> chStockModelList = null;
        MarketModel chStockModel = null;
 
        try {
            xpp = getXmlPullParser(chStockModelStr);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    	// The list exists only once START_DOCUMENT is seen, so a failure inside
                    	// getXmlPullParser yields null rather than an empty list.
                    	chStockModelList = new ArrayList<MarketModel>();
                        break;
 
                    case XmlPullParser.END_DOCUMENT:
                        break;
 
                    case XmlPullParser.START_TAG:
                        String currentTagName = xpp.getName();
 
                        if ("R".equals(currentTagName)) {
                            chStockModel = new MarketModel();
 
                            // Attributes are read by index, so the server must send them in a
                            // fixed order. An R element with fewer than six attributes makes
                            // getAttributeValue throw, which ends the loop through the catch.
                            chStockModel.setChStockSecuCode(xpp.getAttributeValue(0));
                            chStockModel.setChStockMarketType(xpp.getAttributeValue(1));
                            chStockModel.setChStockName(xpp.getAttributeValue(2));
                           
                          
                            // Category 1 fills the three-day and five-day fields. Any other value
                            // fills the medium-line fields, with attribute 3 going to the five-day
                            // strength and 4 and 5 to the energies. Each value gets a literal %
                            // appended, so an attribute of 2.5 is stored as 2.5%.
                            if(1==category){//1 表示：近3日资金流向
                            	chStockModel.setMoneyThreeDaysUpDownPercent(xpp.getAttributeValue(3)+"%");
                                chStockModel.setMoneyThreeDaysEnergy(xpp.getAttributeValue(4)+"%");
                                chStockModel.setMoneyFiveDaysEnergy(xpp.getAttributeValue(5)+"%");
                            }else{//中线资金
                            	chStockModel.setMiddleLineTwentyDaysEnergy(xpp.getAttributeValue(4)+"%");
                            	chStockModel.setMiddleLineFiveDaysEnergy(xpp.getAttributeValue(5)+"%");
                            	chStockModel.setMiddleLineFiveDaysStrength(xpp.getAttributeValue(3)+"%");
                            }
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
