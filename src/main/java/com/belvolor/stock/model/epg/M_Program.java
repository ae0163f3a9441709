/*
 * Holds one programme-list entry, either read from a prog element of an XML feed or built directly
 * from a name, content and time. parse walks a pull parser from its current event and copies the
 * text of each known child element into the matching public field. It then marks the entry as read
 * when a cached download exists for its url, or for its playurl when url is empty. The type field
 * holds one of the TYPE_ codes, and the hqzb subclass reuses the no-argument constructor, the
 * fields and the read flag.
 */
package com.belvolor.stock.model.epg;

import com.android.tools.FileManager;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class M_Program {
	public static final String TAG_ME = "prog";
	private static final String TAG_level = "level";
	private static final String TAG_icon = "icon";
	private static final String TAG_progpicurl = "progpicurl";
	private static final String TAG_iconurl = "iconurl";
	private static final String TAG_customIcon = "customicon";
	private static final String TAG_action = "action";
	private static final String TAG_param = "param";
	private static final String TAG_url = "url";
	private static final String TAG_playurl = "playurl";
	private static final String TAG_title = "title";
	private static final String TAG_date = "date";
	private static final String TAG_id = "id";
	private static final String TAG_plevel = "plevel";
	private static final String TAG_count = "count";
	private static final String TAG_name = "name";
	private static final String TAG_subtype = "subtype";
	private static final String TAG_progtype = "progtype";

	/**
	 * Used by parse and by subclasses; leaves every field at its default, so type starts as
	 * TYPE_prog.
	 */
	protected M_Program() {
	}

	/**
	 * Builds an entry without XML; content given here is what getContent returns, and type stays
	 * TYPE_prog unless setType changes it.
	 */
	public M_Program(String name, String content, String time) {
		this.name = name;
		this.content = content;
		this.time = time;
	}

	public static final int TYPE_prog = 0;
	public static final int TYPE_channel = 1;
	public static final int TYPE_statistic = 2;
	public static final int TYPE_netflow = 3;
	public static final int TYPE_nativeChannel = 4;
	public static final int TYPE_indexList = 5;

	public static final int TYPE_keyBoardTest = 6;
	public static final int TYPE_hqzb = 7;
	public static final int TYPE_myAccount = 8;
	public static final int TYPE_prog_noCache = 9;
	public static final int TYPE_nativeMultiChannel = 10;
	public static final int TYPE_changeAccount = 11;
	public static final int TYPE_forgetPassword = 12;

	/**
	 * Defaults to TYPE_prog; parse overwrites it from a progtype element, and setType returns this
	 * so it can be chained after the constructor.
	 */
	public int type = TYPE_prog;

	public M_Program setType(int type) {
		this.type = type;
		return this;
	}

	public int subType;
	public String id;
	public String plevel;
	public String count;
	public String name;
	public String date;
	public String level;
	public String icon;
	public String costomIcon;
	public String progpicurl;
	public String iconurl;
	public String action;
	public String param;
	public String url;
	public String playurl;
	public String title;

	/**
	 * Set by parse only when FileManager returns a cached file for the entry's url or playurl;
	 * false otherwise.
	 */
	public boolean isReaded;

	/**
	 * Expects the parser at or before the opening prog tag. It stops on the matching END_TAG
	 * without calling next, so the caller's own next moves past </prog>; if the input ends first,
	 * the loop stops at END_DOCUMENT.
	 */
	public static M_Program parse(XmlPullParser parser) {
		M_Program ret = new M_Program();
		try {
			String nodeTag = null;
			int event = parser.getEventType();
			parseLoop:
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				// 文档开始，可做些初始化操作
				case XmlPullParser.START_DOCUMENT:
					break;
				// 元素开始，比如<ELEMENT>
				case XmlPullParser.START_TAG:
					// Remembers the current child element so the following TEXT event can be
					// routed to its field.
					nodeTag = parser.getName();
					break;
				// 元素结束， 比如</ELEMENT>
				case XmlPullParser.END_TAG:
					// Cleared so whitespace text between child elements, such as the newline after
					// </name>, is not written into the last field.
					nodeTag = null;
					if (TAG_ME.equals(parser.getName())) {
						break parseLoop;
					}
					break;
				// 元素中的文本内容
				case XmlPullParser.TEXT:
					if (TAG_progtype.equals(nodeTag)) {
						// A non-numeric progtype or subtype throws NumberFormatException, which
						// the catch below turns into the end of parsing; fields read so far are
						// kept and the read check still runs.
						ret.type = Integer.parseInt(parser.getText());
						break;
					}
					if (TAG_subtype.equals(nodeTag)) {
						ret.subType = Integer.parseInt(parser.getText());
						break;
					}
					if (TAG_id.equals(nodeTag)) {
						ret.id = parser.getText();
						break;
					}

					if (TAG_plevel.equals(nodeTag)) {
						ret.plevel = parser.getText();
						break;
					}

					if (TAG_count.equals(nodeTag)) {
						ret.count = parser.getText();
						break;
					}

					if (TAG_name.equals(nodeTag)) {
						ret.name = parser.getText();
						break;
					}

					if (TAG_date.equals(nodeTag)) {
						ret.date = parser.getText();
						// date is copied into time as well, so both fields hold the same text.
						ret.time = ret.date;
						break;
					}

					if (TAG_level.equals(nodeTag)) {
						ret.level = parser.getText();
						break;
					}

					if (TAG_icon.equals(nodeTag)) {
						ret.icon = parser.getText();
						break;
					}

					if (TAG_customIcon.equals(nodeTag)) {
						ret.costomIcon = parser.getText();
						break;
					}

					if (TAG_progpicurl.equals(nodeTag)) {
						ret.progpicurl = parser.getText();
						break;
					}

					if (TAG_iconurl.equals(nodeTag)) {
						ret.iconurl = parser.getText();
						break;
					}

					if (TAG_action.equals(nodeTag)) {
						ret.action = parser.getText();
						break;
					}

					if (TAG_param.equals(nodeTag)) {
						ret.param = parser.getText();
						break;
					}

					if (TAG_url.equals(nodeTag)) {
						ret.url = parser.getText();
						break;
					}

					if (TAG_playurl.equals(nodeTag)) {
						// Blank playurl text is ignored so an earlier non-blank value is not
						// replaced; a stored value is kept untrimmed.
						String url = parser.getText();
						if (url != null && url.trim().length() > 0) {
							ret.playurl = parser.getText();
						}
						break;
					}

					if (TAG_title.equals(nodeTag)) {
						// title is trimmed, unlike the other string fields.
						ret.title = parser.getText().trim();
						break;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// url takes precedence: playurl is looked up only when url is null or empty, so url ""
		// with a non-empty playurl checks the playurl.
		if (ret.url != null && ret.url.length() > 0) {
			File file = FileManager.getCacheDownloadedFile(ret.url);
			if (file != null) {
				ret.isReaded = true;
			}
		} else if (ret.playurl != null && ret.playurl.length() > 0) {
			File file = FileManager.getCacheDownloadedFile(ret.playurl);
			if (file != null) {
				ret.isReaded = true;
			}
		}

		return ret;
	}

	/**
	 * Drops the first 12 and last 4 characters; a 20-character date yields characters 12 to 15,
	 * and a string shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	private static String getTime(String date) {
		return date.substring(12, date.length() - 4);
	}

	public String content;
	public String time;

	/**
	 * Returns content as passed to the constructor; parse never sets it, so parsed entries give
	 * null unless a subclass overrides this.
	 */
	public String getContent() {
		return content;
	}
}
