/*
 * Extracts one news detail from XML bytes into a ChannelModel. A set element creates the model,
 * and its later name, desc and wapurl children fill it. The text of an id element is remembered
 * and attached when desc is read.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.epg.model.ChannelModel;

import org.xmlpull.v1.XmlPullParser;

public class InfoDetailXmlParser extends XmlParser {
	

	private static final String TAG = "InfoDetailXmlParser";
	
	public static ChannelModel parser(byte[] data) {
		ChannelModel newsInfo = null;  
		// The id may arrive before set. It is copied onto the model only when desc is read, so an
		// id appearing after desc is not stored.
		String id = null;
		try {

			XmlPullParser xpp = getXmlPullParser(data);

			int eventtype = xpp.getEventType();

			while (eventtype != XmlPullParser.END_DOCUMENT) {
				switch (eventtype) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					// 记录新闻ID
					if("id".equals(currentTagName))
					{
						id =  xpp.nextText();
					}
					
					// A second set element replaces the model, discarding what the first one
					// collected.
					if ("set".equals(currentTagName)) {
						newsInfo = new ChannelModel();
					}else {
						if(newsInfo!= null)
						{
							if ("name".equals(currentTagName)) {
								newsInfo.setName(xpp.nextText());
							} else if ("desc".equals(currentTagName)) {
								newsInfo.setDesc(xpp.nextText());
								// 新闻ID随desc一起设置
								newsInfo.setId(id);
							} else if ("wapurl".equals(currentTagName)) {
								newsInfo.setWapUrl(xpp.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventtype = xpp.next();
			}

		} catch (Exception e) {

			Log.d(TAG,"Parse the Info Detail XML file occurs errors:" + e.toString());

		}

		// Null when no set element was seen or the parser could not be created. If parsing failed
		// later, this may be a partly filled model.
		return newsInfo;
	}
}
