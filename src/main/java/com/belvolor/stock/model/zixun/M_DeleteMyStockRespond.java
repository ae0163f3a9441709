package com.belvolor.stock.model.zixun;

import org.xmlpull.v1.XmlPullParser;

public class M_DeleteMyStockRespond {
	public static final String TAG_ME = "DyjAddStockResponse";
	
	public static final int RESPOND_success = 0;
	
	private static final String TAG_retcode = "retcode";
	private static final String TAG_description = "description";
	
	public int retcode;
	public String description; //描述
	
	/**
	 * Scans to the end of the document, remembering the last start tag, and fills retcode and
	 * description from text under those tags, logging the description. retcode starts at -1 so that a
	 * reply that breaks off before its retcode is not RESPOND_success; on a later error the partly
	 * filled result is returned.
	 */
	public static M_DeleteMyStockRespond parse(XmlPullParser parser) {
		M_DeleteMyStockRespond ret = new M_DeleteMyStockRespond();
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
						com.android.tools.Log.d("M-DeleteMyStock:","description:"+ret.description);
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
