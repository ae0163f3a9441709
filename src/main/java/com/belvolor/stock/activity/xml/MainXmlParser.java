/*
 * Reads a list XML stream into M_List_Model entries, each stamped with the last ip value read and
 * filled from id, name and path children. Unlike the news parser, an entry opens and closes on any
 * tag whose name contains "item". Errors print a stack trace, and the entries completed so far are
 * returned.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.model.M_List_Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 主列表XML文件的解析类
 */
public class MainXmlParser extends XmlParser {
	/**
	 * 解析列表来的XML文件
	 * 
	 * @param inputStream
	 *            xml文件的输入流
	 * @return 信息实例列表
	 * 
	 */
	public static List<M_List_Model> parserTextListXml(InputStream inputStream) {

		List<M_List_Model> m_Main_List = null;

		try {

			XmlPullParser xpp = getXmlPullParser(inputStream);

			int eventtype = xpp.getEventType();
			M_List_Model m_main_model = null;
			// Empty when no ip element precedes an item. A later ip applies only to items opened
			// after it.
			String ip ="";

			while (eventtype != XmlPullParser.END_DOCUMENT) {
				switch (eventtype) {
				case XmlPullParser.START_DOCUMENT:
					m_Main_List = new ArrayList<M_List_Model>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					if("ip".equals(currentTagName)){
						ip =  xpp.nextText();
					}
					
					//如果是item
					if (currentTagName.indexOf("item")!=-1) {
						m_main_model = new M_List_Model();
						m_main_model.setIp(ip);
					} else {
						if (m_main_model != null) {

							if ("id".equals(currentTagName)) {
								m_main_model.setId(xpp.nextText());
							}

							if ("name".equals(currentTagName)) {
								m_main_model.setName(xpp.nextText());
							}

							if ("path".equals(currentTagName)) {
								m_main_model.setPath(xpp.nextText());
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					// Closing tags match the same way, so each end tag whose name contains "item"
					// adds the current model.
					if ( xpp.getName().indexOf("item")!=-1 ) {
						m_Main_List.add(m_main_model);
						m_main_model = null;
					}
					break;
				}
				eventtype = xpp.next();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return m_Main_List;
	}

	
	 
}
