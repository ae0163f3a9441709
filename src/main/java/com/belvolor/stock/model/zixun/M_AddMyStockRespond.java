package com.belvolor.stock.model.zixun;

import org.xmlpull.v1.XmlPullParser;

public class M_AddMyStockRespond {
	public static final String TAG_ME = "DyjDelStockResponse";
	
	public static final int RESPOND_success = 0;
	
	private static final String TAG_retcode = "retcode";
	private static final String TAG_description = "description";
	
	public int retcode;
	public String description; //描述
	
	/**
	 * Scans to the end of the document, remembering the last start tag, and fills retcode and
	 * description from text under those tags. retcode starts at -1 so that a reply that breaks off
	 * before its retcode is not RESPOND_success; on a later error the partly filled result is
	 * returned.
	 */
	public static M_AddMyStockRespond parse(XmlPullParser parser) {
		M_AddMyStockRespond ret = new M_AddMyStockRespond();
		ret.retcode = -1;
		try {
			String tag = null;
			int event = parser.getEventType();
			while(event!=XmlPullParser.END_DOCUMENT) {
				if(event==XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if(event==XmlPullParser.TEXT) {
					if(TAG_retcode.equals(tag)) {
						ret.retcode = Integer.parseInt(parser.getText());
					} else if(TAG_description.equals(tag)) {
						ret.description = parser.getText(); 
					}
				}
				event = parser.next();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret; 
	}
	
}
