/*
 * Reads a response XML into a two-slot array, with the retcode text in slot 0 and the retdesc text
 * in slot 1.
 */
package com.belvolor.stock.activity.xml;

import org.xmlpull.v1.XmlPullParser;

public final class ModPwdXmlParser extends XmlParser {

	public static String[] getModPwdResp(byte[] buf) {
		String[] contents = null;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(buf);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Either slot stays null when its tag is absent, a repeated tag overwrites the
					// earlier value, and the text is kept unparsed.
					contents = new String[2];
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("retcode".equals(currentTagName)) {
						contents[0] = xpp.nextText();
					} else if ("retdesc".equals(currentTagName)) {
						contents[1] = xpp.nextText();
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}
}
