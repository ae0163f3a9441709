/*
 * Builds a list of M_UC_Model objects from a pull-parser event stream, adding one model each time
 * a useritem element closes. The text of the most recent ip element is kept across items and
 * copied into every useritem that opens after it. Inside an open useritem, id, name and path child
 * elements fill that model. Any exception is printed, and the list built so far is returned; if no
 * parser could be obtained, the result is null.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.user.model.M_UC_Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用户中心图片列表XML解析<br>
 * 
 * 这里定义的用户xml格式为： userlist<br>
 * useritem<br>
 * attr1(ip)<br>
 * attr2(id)<br>
 * attr3(name)<br>
 * attr4(path)<br>
 * /useritem<br>
 * /userlist<br>
 */
public class UserCenterXmlParser extends XmlParser {

	/**
	 * 解析用户中心列表的Xml数据
	 * 
	 * @param is
	 *            Xml数据流
	 * @return
	 */
	public static List<M_UC_Model> parserUCListXml(InputStream is) {
		List<M_UC_Model> m_UC_List = null;
		M_UC_Model m_UC_model = null;
		try {
			XmlPullParser xpp = getXmlPullParser(is);
			int eventType = xpp.getEventType();
			// Starts empty, so items that appear before any ip element get an empty ip.
			String ip = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String currentName;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					m_UC_List = new ArrayList<M_UC_Model>();
					break;
				case XmlPullParser.START_TAG:
					currentName = xpp.getName();

					if ("ip".equals(currentName)) {
						ip = xpp.nextText();
					}

					// The break returns straight away, so the useritem tag itself is never matched
					// against the child tag names below.
					if ("useritem".equals(currentName)) {
						m_UC_model = new M_UC_Model();
						m_UC_model.setIp(ip);
						break;
					}

					// A null model means no useritem is open, so id, name or path tags outside an
					// item are ignored.
					if (m_UC_model != null) {
						if ("id".equals(currentName)) {
							m_UC_model.setId(xpp.nextText());
						} else if ("name".equals(currentName)) {
							m_UC_model.setName(xpp.nextText());
						} else if ("path".equals(currentName)) {
							m_UC_model.setPath(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:

					currentName = xpp.getName();
					if ("useritem".equals(currentName)) {
						m_UC_List.add(m_UC_model);
						// Clearing the model stops stray child tags between items from writing
						// into a model that is already in the list.
						m_UC_model = null;
					}

					break;
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_UC_List;
	}
}
