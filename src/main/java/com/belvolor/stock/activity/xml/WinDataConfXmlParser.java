/*
 * Collects the text of every url, name and title element from an XML stream into three delimited
 * strings, returned as a three-element array in that order. URLs and names are comma-joined and
 * titles are semicolon-joined, keeping document order. Each URL has "&" rewritten to "&amp;".
 * Errors are logged and null is returned.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 财汇云视界XML解析器<br>
 * 
 * 这里定义的xml格式为：ZYSJCONF<br>
 * WINDOW TITLE URL<br>
 * /WINDOW<br>
 * WINDOW TITLE URL<br>
 * /WINDOW<br>
 * /ZYSJCONF<br>
 */
public final class WinDataConfXmlParser extends XmlParser {
	/** XML解析错误 打印标签 */
	private static final String TAG = "ZYSJConfXmlParser";

	/**
	 * 解析财汇云视界配置的Xml数据
	 * 
	 * @param in
	 *            Xml数据流
	 * @return
	 */
	public static String[] getConfigParams(InputStream in) {
		String[] wrappedArray = null;
		try {
			XmlPullParser xpp = getXmlPullParser(in);
			// 获得事件
			int eventType = xpp.getEventType();
			// 当前结点
			String currentTagName = null;

			// The three buffers grow independently, so their entries line up by index only if the
			// feed lists url, name and title the same number of times.
			StringBuffer urlString = new StringBuffer();
			StringBuffer nameString = new StringBuffer();
			StringBuffer titleString = new StringBuffer();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("url".equals(currentTagName)) {
						// 解析出来的数据 &需要进行转义
						urlString.append(xpp.nextText().replace("&", "&amp;"))
								.append(",");
					} else if ("name".equals(currentTagName)) {
						nameString.append(xpp.nextText()).append(",");
					} else if ("title".equals(currentTagName)) {
						titleString.append(xpp.nextText()).append(";");
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}

			// Removes the trailing separator left by the loop, so url values "a" and "b" go from
			// "a,b," to "a,b". If any of the three tags never appeared, its buffer is empty,
			// deleteCharAt(-1) throws, and the method returns null.
			urlString.deleteCharAt(urlString.length() - 1);
			nameString.deleteCharAt(nameString.length() - 1);
			titleString.deleteCharAt(titleString.length() - 1);

			wrappedArray = new String[] { urlString.toString(),
					nameString.toString(), titleString.toString() };

		} catch (Exception e) {
			Log.d(TAG, "Parse the XML file occurs errors:" + e.toString());
		}
		return wrappedArray;
	}

}
