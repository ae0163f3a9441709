/*
 * Parses a program-list XML into ChannelModel items, from either a byte array or a stream. Both
 * public entry points forward to one private parser. Each prog element becomes one item whose id,
 * name, date, url, param and subtitle come from child elements. The latest desc text seen before
 * that prog is copied onto the item. Exceptions, including whatever ExceptionUtil.throwException
 * raises for retcode, reach the caller.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.exception.ExceptionUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NewsInfoXmlParser extends XmlParser {
	public static ArrayList<ChannelModel> parserTextListXml(byte[] xml) throws Exception {
		ArrayList<ChannelModel> newsInfoList = parser(xml, null);
		return newsInfoList;
	}

	public static ArrayList<ChannelModel> parserTextListXml(InputStream in) throws Exception {
		ArrayList<ChannelModel> newsInfoList = parser(null, in);
		return newsInfoList;
	}

	private static ArrayList<ChannelModel> parser(byte[] xml, InputStream in) throws Exception {
		ArrayList<ChannelModel> newsInfoList = null;
		XmlPullParser xpp = null;
		// The byte array is preferred whenever it is non-null; only a null array makes the stream
		// path run.
		if (xml != null) {
			xpp = getXmlPullParser(xml);
		} else {
			xpp = getXmlPullParser(in);
		}
		int event = xpp.getEventType();
		String tag = "";
		ChannelModel newsInfo = null;
		String firsttitle = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				newsInfoList = new ArrayList<ChannelModel>();
				break;

			case XmlPullParser.END_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				tag = xpp.getName();
				if ("retcode".equals(tag)) {
					ExceptionUtil.throwException(Integer.parseInt(xpp.nextText()));
				} else if ("desc".equals(tag)) {
					// A desc value applies to every later prog until another desc replaces it, so
					// items after a second desc carry the new text.
					firsttitle = xpp.nextText();
				} else if ("prog".equals(tag)) {
					newsInfo = new ChannelModel();
					newsInfo.setDesc(firsttitle);
				} else if (newsInfo != null) {
					if ("id".equals(tag)) {
						newsInfo.setId(xpp.nextText());
					} else if ("name".equals(tag)) {
						newsInfo.setName(xpp.nextText());
					} else if ("date".equals(tag)) {
						newsInfo.setDate(xpp.nextText());
					} else if ("url".equals(tag)) {
						newsInfo.setUrl(xpp.nextText());
					} else if ("param".equals(tag)) {
						newsInfo.setParam(xpp.nextText());
					} else if ("subtitle".equals(tag)) {
						newsInfo.setSubtitle(xpp.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tag = xpp.getName();
				if ("prog".equals(tag)) {
					// The item is added only at the prog end tag, then cleared, so a prog's
					// children must all appear before its closing tag.
					newsInfoList.add(newsInfo);
					newsInfo = null;
				}
				break;
			}
			event = xpp.next();
		}
		return newsInfoList;
	}
}
