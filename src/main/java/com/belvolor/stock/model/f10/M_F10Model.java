/*
 * Turns one XML section of an F10 file into a single display string. The byte-array parse builds a
 * pull parser and the private parse walks it. That walk starts a row list at the Root element and
 * lets PItem read the attributes of each R element. generateValue then flattens those rows into
 * value, which is all a caller reads, since the row list stays private.
 */
package com.belvolor.stock.model.f10;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.XmlParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_F10Model {
	private static final String TAG_ME = "Root";
	/**
	 * Rows in document order, created when the Root start tag is seen.
	 */
	private ArrayList<PItem> items;
	/**
	 * Display text, set by generateValue; once the private parse has run it is never null.
	 */
	public String value;

	/**
	 * If building the parser throws, an empty model is returned without running generateValue, so
	 * its value stays null.
	 */
	public static M_F10Model parse(byte[] data) {
		M_F10Model ret = null;
		try {
			ret = M_F10Model.parse(XmlParser.getParser(data));
		} catch (Exception e) {
			e.printStackTrace();
			ret = new M_F10Model();
		}
		return ret;
	}

	private static class PItem {
		public static final String TAG_ME = "R";
		public ArrayList<String> keys;
		public ArrayList<String> values;

		/**
		 * Entered with the parser on an R start tag. It copies that tag's attributes into the
		 * parallel keys and values lists and returns at the matching R end tag, so the outer loop
		 * continues from there.
		 */
		public static PItem parse(XmlPullParser parser) {
			PItem ret = new PItem();
			int tag;
			try {
				for (tag = parser.getEventType(); tag != XmlPullParser.END_DOCUMENT; tag = parser
						.next()) {
					switch (tag) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (TAG_ME.equals(tagName)) {
							ret.keys = new ArrayList<String>();
							ret.values = new ArrayList<String>();
							for (int i = 0, length = parser.getAttributeCount(); i < length; i++) {
								ret.keys.add(parser.getAttributeName(i));
								ret.values.add(parser.getAttributeValue(i));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String tagName2 = parser.getName();
						if (TAG_ME.equals(tagName2)) {
							return ret;
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	private static M_F10Model parse(XmlPullParser parser) {
		M_F10Model ret = new M_F10Model();
		int tag;
		try {
			for (tag = parser.getEventType(); tag != XmlPullParser.END_DOCUMENT; tag = parser
					.next()) {
				switch (tag) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (PItem.TAG_ME.equals(tagName)) {
						PItem item = PItem.parse(parser);
						ret.items.add(item);
					} else if (TAG_ME.equals(tagName)) {
						if (ret.items == null) {
							ret.items = new ArrayList<PItem>();
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret.generateValue();
		return ret;
	}

	private void generateValue() {
		try {
			// Zero rows show a localized string resource obtained through Config.context.
			if (items.size() < 1) {
				value = Config.context.getString(R.string.stock_f10_no_content);
			} else if (items.size() == 1) {
				// A single row prints each attribute as name, two spaces and value, then a blank
				// line: attributes A=1 and B=2 give the lines "A  1", blank, "B  2", blank.
				StringBuffer buffer = new StringBuffer();
				PItem item = items.get(0);
				for (int j = 0; j < item.keys.size(); j++) {
					buffer.append(item.keys.get(j)).append(' ').append(' ')
							.append(item.values.get(j)).append('\n')
							.append('\n');
				}
				value = buffer.toString();
			} else {
				// With several rows, each row stays on one line with every pair ending in a
				// semicolon and two spaces, and a blank line separates rows.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < items.size(); i++) {
					PItem item = items.get(i);
					for (int j = 0; j < item.keys.size(); j++) {
						buffer.append(item.keys.get(j)).append(' ').append(' ')
								.append(item.values.get(j)).append(";  ");
					}
					buffer.append('\n').append('\n');
				}
				value = buffer.toString();
			}
		} catch (Exception e) {
		}

		// Any exception above is swallowed, so this check supplies the fixed notice whenever no
		// usable text was produced.
		if (value == null || value.trim().length() == 0) {
			value = "该股暂时没有相应的F10信息，请继续关注";
		}
	}
}
