/*
 * Reads a news-list XML stream into M_NewsInfo_Model entries, one per newsitem element. Each entry
 * is stamped with the last ip value read before it opened and filled from its id, name and path
 * children. Errors print a stack trace, and the entries completed so far are returned.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.info.model.M_NewsInfo_Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 资讯信息XML文件的解析类
 */
public class InfoXmlParser extends XmlParser {
	/**
	 * 解析信息XML文件，生产信息实例
	 * 
	 * @param inputStream
	 *            xml文件的输入流
	 * @return 信息实例列表
	 * 
	 */
	public static List<M_NewsInfo_Model> parserNewsInfoXml(InputStream inputStream) {

		List<M_NewsInfo_Model> newsInfoList = null;

		try {

			XmlPullParser xpp = getXmlPullParser(inputStream);

			int eventtype = xpp.getEventType();
			M_NewsInfo_Model newsInfo_Model = null;
			// Empty when no ip element precedes a newsitem. An ip read later affects only items
			// opened after it.
			String ip="";

			while (eventtype != XmlPullParser.END_DOCUMENT) {
				switch (eventtype) {
				case XmlPullParser.START_DOCUMENT:
					newsInfoList = new ArrayList<M_NewsInfo_Model>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					
					if("ip".equals(currentTagName)){
						ip = xpp.nextText();
					}
					
					if ("newsitem".equals(currentTagName)) {
						newsInfo_Model = new M_NewsInfo_Model();
						newsInfo_Model.setIp(ip);
					} else {
						// Tags outside an open newsitem are ignored, apart from ip, which is
						// handled above.
						if (newsInfo_Model != null) {

							if ("id".equals(currentTagName)) {
								newsInfo_Model.setId(xpp.nextText());
							}

							if ("name".equals(currentTagName)) {
								newsInfo_Model.setName(xpp.nextText());
							}

							if ("path".equals(currentTagName)) {
								newsInfo_Model.setPath(xpp.nextText());
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if ("newsitem".equals(xpp.getName())) {
						// Added only at the closing tag, so an item interrupted by a parse error
						// is not in the result.
						newsInfoList.add(newsInfo_Model);
						newsInfo_Model = null;
					}
					break;
				}
				eventtype = xpp.next();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return newsInfoList;
	}

	
	 
}
