/*
 * Collects every channel element in a pull-parser stream into a list of M_ChannelDetail, reading
 * to the end of the document. An exception stops the scan, and the items read so far are returned.
 */
package com.belvolor.stock.model.epg;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_MultiChannel {
	public static final String TAG_ME = "channels";

	public ArrayList<M_ChannelDetail> channels;

	private M_MultiChannel(){
		channels = new ArrayList<M_ChannelDetail>();
	}
	
	public static M_MultiChannel parse(XmlPullParser parser){
		M_MultiChannel ret = new M_MultiChannel();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG){
					String tagName = parser.getName();
					if ("channel".equals(tagName)){
						M_ChannelDetail detial = M_ChannelDetail.parse(parser);
						ret.channels.add(detial);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
