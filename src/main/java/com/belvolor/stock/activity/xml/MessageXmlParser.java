/*
 * Turns a message XML response into ChannelModel entries, one per info element, read from its id,
 * type, content and publishTime children. A retcode of 0 must come before the info elements
 * because it creates the list. Errors are logged and end the parse, which returns whatever was
 * collected.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.epg.model.ChannelModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parse message XML
 */
public class MessageXmlParser extends XmlParser {
	private static final String TAG = "MessageXmlParser";

	public static ArrayList<ChannelModel> parser(byte[] buf) {
		ArrayList<ChannelModel> channelModelList = null;
		ChannelModel channelModel = null;
		// Holds the name of the current event and is refreshed after each next() below; it starts
		// empty so the first event matches nothing.
		String currentTagName = "";
		int eventType;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(buf);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("retcode".equals(currentTagName)) {
						String retcode = xpp.nextText();
						if (0 == Integer.parseInt(retcode)) {
							channelModelList = new ArrayList<ChannelModel>();
						} else {
							// A nonzero retcode stops at once, and the result is null unless an
							// earlier retcode was 0.
							return channelModelList;
						}
					} else if ("info".equals(currentTagName)) {
						channelModel = new ChannelModel();
					} else if ("id".equals(currentTagName)
							&& channelModel != null) {
						channelModel.setId(xpp.nextText());
					} else if ("type".equals(currentTagName)
							&& channelModel != null) {
						// A non-numeric type throws and ends the parse, keeping the messages
						// collected so far.
						String level = xpp.nextText();
						channelModel.setLevel(Integer.parseInt(level));
					} else if ("content".equals(currentTagName)
							&& channelModel != null) {
						channelModel.setDesc(xpp.nextText());
					} else if ("publishTime".equals(currentTagName)
							&& channelModel != null) {
						channelModel.setDate(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("info".equals(currentTagName)) {
						channelModelList.add(channelModel);
						channelModel = null;
					}
					break;
				}
				eventType = xpp.next();
				currentTagName = xpp.getName();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
		}
		return channelModelList;
	}

}
