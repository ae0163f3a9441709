/*
 * Extracts plain strings from user-center XML bytes. parser gathers the text of every url element
 * that follows the first prog, and parserDetail returns the name and desc text of a set element.
 * Both log and swallow exceptions and return null when the required opening element never appears.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**用户中心资费规则和产品概述<br>*/
public final class UserCenterDetailXmlParser extends XmlParser{
	private static final String TAG = "UserCenterDetailXmlParser";

	public static List<String> parser(byte[] result){
		XmlPullParser xpp;
		List<String> resultList = null;
		
		try {
			xpp = getXmlPullParser(result);
			int eventType = xpp.getEventType();
			String tag = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					if("prog".equals(tag)){
						if(resultList == null){
							// The list is created once, at the first prog, and reused by later
							// prog elements, so urls from all of them end up in one list. The
							// capacity 3 is only a sizing hint.
							resultList = new ArrayList<String>(3);
						}
						
					}else if(resultList != null && "url".equals(tag)){
						resultList.add(xpp.nextText());
					}
					break;
					
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse the XML file occurs errors:"+e.toString());
		}
		
		return resultList;
	}
	
	public static String[] parserDetail(byte[] result){
		XmlPullParser xpp;
		boolean isFind = false;
		String[] detailArray = null;
		
		try {
			xpp = getXmlPullParser(result);
			int eventType = xpp.getEventType();
			String tag = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					if("set".equals(tag)){
						isFind = true;
						// Each set starts a fresh two-slot array, with slot 0 for name and slot 1
						// for desc. A second set before any desc discards the first name.
						detailArray = new String[2];
						
					}else if(isFind && "name".equals(tag)){
						detailArray[0] = xpp.nextText();
						
					}else if(isFind && "desc".equals(tag)){
						detailArray[1] = xpp.nextText();
						// Returning on the first desc after a set stops parsing there. If the
						// document ends first, the array is returned with slot 1 null.
						return detailArray;
					}
					break;
					
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse the XML file occurs errors:"+e.toString());
		}
		
		return detailArray;
	}
}
