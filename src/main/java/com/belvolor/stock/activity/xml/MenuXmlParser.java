/*
 * Builds the menu channel tree from XML bytes. The top-level loop collects channel elements into
 * MenuModel objects. On a subchannellist tag it hands the same pull parser to parserSubListXml,
 * which consumes events up to the subchannellist end tag and returns its ListModel children, so
 * the outer loop resumes just after the nested list. Top-level channels are kept ordered by
 * ordernumber, while nested ones keep document order.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.model.ListModel;
import com.belvolor.stock.activity.model.MenuModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MenuXmlParser extends XmlParser {

	/**
	 * Parser MenuListXml.
	 * 
	 * @param content
	 *            Xml content byte
	 * @return MenuModel_List
	 */
	public static ArrayList<MenuModel> parserMenuListXml(byte[] content) {
		ArrayList<MenuModel> menuList = null;
		MenuModel model = null;
		int eventType;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(content);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					menuList = new ArrayList<MenuModel>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("channel".equals(currentTagName)) {
						model = new MenuModel();
						// Channel tags inside a subchannellist are consumed by parserSubListXml,
						// so they never replace the model opened here.
						break;
					} else if (model != null) {
						if ("id".equals(currentTagName)) {
							model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							model.setName(xpp.nextText());
						} else if ("engname".equals(currentTagName)) {
							model.setEngname(xpp.nextText());
						} else if ("iconurl".equals(currentTagName)) {
							model.setIconUrl(xpp.nextText());
						} else if ("url".equals(currentTagName)) {
							model.setUrl(xpp.nextText());
						} else if ("action".equals(currentTagName)) {
							model.setAction(xpp.nextText());
						} else if ("channelcode".equals(currentTagName)) {
							model.setChannelcode(xpp.nextText());
						} else if ("ordernumber".equals(currentTagName)) {
							model.setOrdernumber(xpp.nextText());
						} else if ("subchannelurl".equals(currentTagName)) {
							model.setSubchannelurl(xpp.nextText());
						} else if ("subchannellist".equals(currentTagName)) {
							// Passes the live parser. On return it sits on the subchannellist end
							// tag, which the next() below steps past, so the outer switch never
							// sees that tag or the nested channel tags.
							model.setSubList(parserSubListXml(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("channel".equals(currentTagName)) {
						// ordernumber is a 1-based position. The channel is inserted before the
						// first channel whose ordernumber is equal or higher, so the list stays
						// sorted when channels arrive out of order or with gaps. A missing
						// ordernumber fails to parse and ends the parse.
						int order = Integer.parseInt(model.getOrdernumber());
						// Equal ordernumbers go in front of existing ones, so two channels
						// numbered 2 end up in reverse arrival order; arrivals 3, 1, 2 give [1, 2,
						// 3].
						int index = 0;
						while (index < menuList.size()
								&& Integer.parseInt(menuList.get(index).getOrdernumber()) < order) {
							index++;
						}
						menuList.add(index, model);
						model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menuList;
	}

	/**
	 * Parser SubChannel MenuListXml.
	 * 
	 * @param xpp
	 *            XmlPullParser
	 * @return SubChannelList
	 */
	private static ArrayList<ListModel> parserSubListXml(XmlPullParser xpp) {
		// Starts with the parser on the subchannellist start tag, which matches no branch. Nested
		// channels are appended in document order without sorting, and the list is empty if the
		// element holds no channel.
		ArrayList<ListModel> subList = new ArrayList<ListModel>();
		ListModel model = null;
		int eventType;
		String currentTagName;
		try {
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("channel".equals(currentTagName)) {
						model = new ListModel();
						break;
					} else if (model != null) {
						if ("id".equals(currentTagName)) {
							model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							model.setName(xpp.nextText());
						} else if ("engname".equals(currentTagName)) {
							model.setEngname(xpp.nextText());
						} else if ("iconurl".equals(currentTagName)) {
							model.setIconUrl(xpp.nextText());
						} else if ("url".equals(currentTagName)) {
							model.setUrl(xpp.nextText());
						} else if ("action".equals(currentTagName)) {
							model.setAction(xpp.nextText());
						} else if ("channelcode".equals(currentTagName)) {
							model.setChannelcode(xpp.nextText());
						} else if ("ordernumber".equals(currentTagName)) {
							model.setOrdernumber(xpp.nextText());
						} else if ("subchannelurl".equals(currentTagName)) {
							model.setSubchannelurl(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("channel".equals(currentTagName)) {
						subList.add(model);
						model = null;
					}
					// Returns with the parser still on this end tag, which is what lets the
					// caller's next() continue after the nested list.
					if (model == null && "subchannellist".equals(currentTagName)) {
						return subList;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

}
