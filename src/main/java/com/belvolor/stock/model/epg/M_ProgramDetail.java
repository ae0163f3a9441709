/*
 * Parses a programme detail document into a top-level id, name and sendflag plus a list of item
 * elements, each holding a list of set elements. M_ProgramDetail.parse drives one pull parser and,
 * on each item start tag, hands the same parser to PItem.parse, which hands it to PSet.parse for
 * each set. Each nested parse returns at its own closing tag, so the caller resumes right after
 * it. After parsing, the first set of the first item supplies the display name and description.
 */
package com.belvolor.stock.model.epg;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_ProgramDetail {

	public static final String TAG_ME = "prog";
	private static final String TAG_sendflag = "sendflag";
	private static final String TAG_name = "name";
	private static final String TAG_id = "id";

	public String id;
	public String name;
	public String sendflag;
	/**
	 * Filled from the first item's first set by parse, or passed to the public constructor; null
	 * when there is no such set.
	 */
	public String formatedName;
	public String formatedDesc;
	/**
	 * Created only when an item element is seen, so it stays null, not empty, for a detail with no
	 * items.
	 */
	public ArrayList<PItem> items;

	private M_ProgramDetail() {

	}

	public M_ProgramDetail(String formatedName, String formatedDesc) {
		this();
		this.formatedName = formatedName;
		this.formatedDesc = formatedDesc;
	}

	/**
	 * Unlike M_Program.parse, this loop has no stop on </prog> and runs until END_DOCUMENT,
	 * consuming the rest of the input.
	 */
	public static M_ProgramDetail parse(XmlPullParser parser) {
		M_ProgramDetail ret = new M_ProgramDetail();
		try {
			String nodeTag = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				// 文档开始，可做些初始化操作
				case XmlPullParser.START_DOCUMENT:
					break;
				// 元素开始，比如<ELEMENT>
				case XmlPullParser.START_TAG:
					nodeTag = parser.getName();
					// Name and desc elements inside an item are consumed by PItem.parse, so only
					// name elements outside items reach the detail's own name field.
					if (PItem.TAG_ME.equals(nodeTag)) {
						if (ret.items == null)
							ret.items = new ArrayList<M_ProgramDetail.PItem>();
						PItem item = PItem.parse(parser);
						ret.items.add(item);
					}
					break;
				// 元素结束， 比如</ELEMENT>
				case XmlPullParser.END_TAG:
					// Reset so text following a closing tag is not stored in the previous field.
					nodeTag = null;
					break;
				// 元素中的文本内容
				case XmlPullParser.TEXT:
					if (TAG_id.equals(nodeTag)) {
						ret.id = parser.getText();
						break;
					}

					if (TAG_name.equals(nodeTag)) {
						ret.name = parser.getText();
						break;
					}

					if (TAG_sendflag.equals(nodeTag)) {
						ret.sendflag = parser.getText();
						break;
					}

					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: one item with sets A and B gives formatedName and formatedDesc from A; an item
		// with no sets leaves both null.
		if (ret.items != null && ret.items.size() > 0) {
			PItem item = ret.items.get(0);
			if (item.sets != null && item.sets.size() > 0) {
				PSet set = item.sets.get(0);
				ret.formatedName = set.name;
				ret.formatedDesc = set.desc;
			}
		}
		return ret;
	}

	/**
	 * One item element; its set children are collected in order, while setcount is read from its
	 * own text and not from the size of sets.
	 */
	public static class PItem {

		private static final String TAG_desc = "desc";
		private static final String TAG_name = "name";
		private static final String TAG_type = "type";
		private static final String TAG_setcount = "setcount";
		private static final String TAG_ME = "item";
		public ArrayList<PSet> sets;
		public String type;
		public String name;
		public String desc;
		public int setcount;

		/**
		 * Expects the parser on the item start tag and returns at </item>, leaving the parser
		 * there for the caller's next. An exception, such as a non-numeric setcount, ends this
		 * scan and returns what was read so far, and the caller continues from wherever the parser
		 * stopped.
		 */
		public static PItem parse(XmlPullParser parser) {
			PItem ret = new PItem();
			try {
				String nodeTag = null;
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					// 文档开始，可做些初始化操作
					case XmlPullParser.START_DOCUMENT:
						break;
					// 元素开始，比如<ELEMENT>
					case XmlPullParser.START_TAG:
						nodeTag = parser.getName();
						// Each set start tag is delegated the same way the detail delegates items,
						// so set children never reach this loop's TEXT branch.
						if (PSet.TAG_ME.equals(nodeTag)) {
							if (ret.sets == null)
								ret.sets = new ArrayList<M_ProgramDetail.PSet>();
							PSet set = PSet.parse(parser);
							ret.sets.add(set);
						}
						break;
					// 元素结束， 比如</ELEMENT>
					case XmlPullParser.END_TAG:
						nodeTag = null;
						if (TAG_ME.equals(parser.getName())) {
							return ret;
						}
						break;
					// 元素中的文本内容
					case XmlPullParser.TEXT:
						if (TAG_type.equals(nodeTag)) {
							ret.type = parser.getText();
							break;
						}
						if (TAG_name.equals(nodeTag)) {
							ret.name = parser.getText();
							break;
						}
						if (TAG_desc.equals(nodeTag)) {
							ret.desc = parser.getText();
							break;
						}
						if (TAG_setcount.equals(nodeTag)) {
							ret.setcount = Integer.parseInt(parser.getText());
							break;
						}

						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

	}

	/**
	 * One set element with a name, a description and two URLs, all kept as raw text.
	 */
	public static class PSet {

		private static final String TAG_dlurl = "dlurl";
		private static final String TAG_url = "url";
		private static final String TAG_desc = "desc";
		private static final String TAG_name = "name";
		private static final String TAG_ME = "set";

		public String name;
		public String desc;
		public String url;
		public String dlurl;

		/**
		 * Returns at </set> without advancing, so the enclosing PItem loop's next moves past it.
		 */
		public static PSet parse(XmlPullParser parser) {
			PSet ret = new PSet();
			try {
				String nodeTag = null;
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					// 文档开始，可做些初始化操作
					case XmlPullParser.START_DOCUMENT:
						break;
					// 元素开始，比如<ELEMENT>
					case XmlPullParser.START_TAG:
						nodeTag = parser.getName();
						break;
					// 元素结束， 比如</ELEMENT>
					case XmlPullParser.END_TAG:
						nodeTag = null;
						if (TAG_ME.equals(parser.getName())) {
							return ret;
						}
						break;
					// 元素中的文本内容
					case XmlPullParser.TEXT:
						if (TAG_name.equals(nodeTag)) {
							ret.name = parser.getText();
							break;
						}
						if (TAG_desc.equals(nodeTag)) {
							ret.desc = parser.getText();
							break;
						}
						if (TAG_url.equals(nodeTag)) {
							ret.url = parser.getText();
							break;
						}

						if (TAG_dlurl.equals(nodeTag)) {
							ret.dlurl = parser.getText();
							break;
						}
						break;

					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

	}

}
