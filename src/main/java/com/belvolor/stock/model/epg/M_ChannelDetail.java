/*
 * Builds a channel's detail (paging fields plus a program list) from XML in one of two formats.
 * parse reads a channel element whose proglist holds prog items, which M_Program.parse handles.
 * parseHqzb reads Root with R items, which M_Program_hqzb.parse_2 handles. programs stays null
 * when the XML has no proglist or Root, and both methods print any exception and return what they
 * filled so far.
 */
package com.belvolor.stock.model.epg;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_ChannelDetail{
	// ================================================================base info
	public static final String TAG_ME = "channel";
	public static final String TAG_total = "total";
	public static final String TAG_curr = "curr";
	public static final String TAG_lasturl = "lasturl";
	public static final String TAG_nexturl = "nexturl";
	public static final String TAG_proglist = "proglist";
	public static final String TAG_startSendTag = "startSendTag";
	public static final String TAG_endSendTag = "endSendTag";
	public static final String TAG_myTitle = "myTitle";
	
	public int total;// 节目数
	public int curr;// 当前页
	public String lasturl;// 上页的url
	public String nexturl;// 下页的url
	public String startSendTag;
	public String endSendTag;
	public String title;
	
	// ================================================================prog list
	public ArrayList<M_Program> programs;

	
	/**
	 * Simple fields take the text under the last start tag. Parsing ends at the closing channel
	 * tag or at the end of the document.
	 */
	public static M_ChannelDetail parse(XmlPullParser parser){
		M_ChannelDetail detail = new M_ChannelDetail();
		try {
			int EventType = parser.getEventType();
			String tag = null;
			while (EventType != XmlPullParser.END_DOCUMENT) {
				switch (EventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// The inner loop stays inside proglist, so a prog start tag is read as a
					// program only there. Once the loop breaks on the closing proglist tag, the
					// outer loop's next call moves past it.
					if(TAG_proglist.equals(tag)){
						detail.programs = new ArrayList<M_Program>();
						EventType = parser.next();
						// read programs until the closing proglist tag, then go on with the outer loop
						progLoop:
						while(EventType != XmlPullParser.END_DOCUMENT){
							switch(EventType){
							case XmlPullParser.START_TAG:
								if("prog".equals(parser.getName())){
									M_Program prog = M_Program.parse(parser);
									detail.programs.add(prog);
								}
								break;
							case XmlPullParser.END_TAG:
								if(TAG_proglist.equals(parser.getName()))
									break progLoop;
								break;
							}							
							EventType = parser.next();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					if (TAG_ME.equals(parser.getName())) {
						return detail;
					}
					break;
				case XmlPullParser.TEXT:
					if(TAG_total.equals(tag)){
						// A non-numeric total or curr throws NumberFormatException, which stops
						// parsing and returns the detail filled so far.
						detail.total = Integer.parseInt(parser.getText());
					}else if(TAG_curr.equals(tag)){
						detail.curr = Integer.parseInt(parser.getText());
					}else if(TAG_lasturl.equals(tag)){
						detail.lasturl = parser.getText();
					}else if(TAG_nexturl.equals(tag)){
						detail.nexturl = parser.getText();
					}else if(TAG_startSendTag.equals(tag)){
						detail.startSendTag = parser.getText();
					}else if(TAG_endSendTag.equals(tag)){
						detail.endSendTag = parser.getText();
					}else if(TAG_myTitle.equals(tag)){
						detail.title = parser.getText();
					}
					break;
				}

				EventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
	
	//hqzb
	public static final String TAG_hqzb = "Root";
	/**
	 * Runs to the end of the document rather than to a closing tag, and a second Root keeps the
	 * existing list.
	 */
	public static M_ChannelDetail parseHqzb(XmlPullParser parser){
		M_ChannelDetail detail = new M_ChannelDetail();
		try {
			int EventType = parser.getEventType();
			String tag = null;
			while (EventType != XmlPullParser.END_DOCUMENT) {
				switch (EventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if(TAG_hqzb.equals(tag)){
						if(detail.programs == null)
							detail.programs = new ArrayList<M_Program>();
					}else if("R".equals(tag)){
						M_Program_hqzb prog = M_Program_hqzb.parse_2(parser);
						detail.programs.add(prog);
					}
					break;
				}

				EventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

}
