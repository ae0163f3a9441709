/*
 * Builds the board overview table from XML, one row per board. The public parse collects a PItem
 * for each R element and lays each item into stringInfos. That grid is rows by twelve by three:
 * slot 0 of a cell is the shown text and slot 1 a color name. Columns 0 to 10 match the eleven
 * titles, and column 11 has empty text with the board code in slot 1. Only the change percentage
 * gets a color based on its sign; several other columns use fixed colors.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.XmlParser;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_BoardWatch extends M_AbstractInfoList {
	/**
	 * Eleven titled columns, of which the first two stay fixed.
	 */
	private M_BoardWatch() {
		length = 11;
		steadyLength = 2;
	}

	/** 板块概况列表的 标题 **/
	private static final int[] titleIds = { R.string.board_watch_steady_title_1, R.string.board_watch_steady_title_2,
			R.string.board_watch_movable_title_1, R.string.board_watch_movable_title_2,
			R.string.board_watch_movable_title_3, R.string.board_watch_movable_title_4,
			R.string.board_watch_movable_title_5, R.string.board_watch_movable_title_6,
			R.string.board_watch_movable_title_7, R.string.board_watch_movable_title_9,
			R.string.board_watch_movable_title_8 };

	public static final String TAG_ME = "Root";
	public ArrayList<PItem> items;

	/**
	 * Returns null when no R rows are found or an exception occurs; the context supplies the
	 * titles, and title i is shown over column i, so the order of titleIds, including title_9
	 * before title_8, is what aligns headers with the cells filled here.
	 */
	public static M_BoardWatch parse(byte[] data, Context context) {
		M_BoardWatch ret = null;
		try {
			ArrayList<PItem> items = parse(XmlParser.getParser(data));
			if (items == null || items.size() < 1) {
				ret = null;
			} else {
				ret = new M_BoardWatch();
				ret.titles = new String[ret.length];
				for (int i = 0; i < ret.length; i++) {
					ret.titles[i] = context.getString(titleIds[i]);
				}
				// length + 1 adds the untitled code column: 3 boards give a 3 by 12 by 3 grid,
				// with unset slots null.
				int[] dims = { items.size(), ret.length + 1, CONTENT_LENGTH };
				ret.stringInfos = (String[][][]) Array.newInstance(String.class, dims);
				for (int i = 0; i < items.size(); i++) {
					PItem item = items.get(i);
					ret.stringInfos[i][0][0] = item.boardName;

					ret.stringInfos[i][1][0] = item.price;
					// Price, up speed and market ratio always use solid_yellow; up count and down
					// count always use solid_red and solid_green, whatever their values.
					ret.stringInfos[i][1][1] = "solid_yellow";

					// Only this column's color depends on data: solid_red above zero, solid_green
					// below, and null at zero or when the text cannot be parsed.
					ret.stringInfos[i][2][0] = item.DeltaPercent;
					ret.stringInfos[i][2][1] = item.upDownColor;

					// Change rate, average price, PE and same count carry no color.
					ret.stringInfos[i][3][0] = item.ChangeRate;
					ret.stringInfos[i][4][0] = item.UpSpeed;
					ret.stringInfos[i][4][1] = "solid_yellow";

					ret.stringInfos[i][5][0] = item.AvePrice;
					ret.stringInfos[i][6][0] = item.MarketRatio;
					ret.stringInfos[i][6][1] = "solid_yellow";

					ret.stringInfos[i][7][0] = item.PE;
					ret.stringInfos[i][8][0] = item.UpNum;
					ret.stringInfos[i][8][1] = "solid_red";

					ret.stringInfos[i][9][0] = item.SameNum;
					ret.stringInfos[i][10][0] = item.DownNum;
					ret.stringInfos[i][10][1] = "solid_green";
					// Untitled column: empty text, with the board code in slot 1.
					ret.stringInfos[i][11][0] = "";
					ret.stringInfos[i][11][1] = item.boardCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Scans the whole document, and every R start tag becomes one PItem, so input without R rows
	 * gives an empty list.
	 */
	private static ArrayList<PItem> parse(XmlPullParser parser) {
		ArrayList<PItem> ret = new ArrayList<PItem>();
		int tag;
		try {
			for (tag = parser.getEventType(); tag != XmlPullParser.END_DOCUMENT; tag = parser.next()) {
				switch (tag) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (TAG_ME.equals(tagName)) {
						if (ret == null) {
							ret = new ArrayList<PItem>();
						}
					} else if ("R".equals(tagName)) {
						PItem item = PItem.parse(parser);
						ret.add(item);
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

	/**
	 * Attribute names read from each R element; any other attribute is ignored.
	 */
	private static final String ATTR_boardCode = "HYSecuCode";
	private static final String ATTR_boardName = "ShortName";
	private static final String ATTR_Price = "NowValue";
	private static final String ATTR_DeltaPercent = "DeltaPercent";

	private static final String ATTR_ChangeRate = "ChangeRate";
	private static final String ATTR_UpSpeed = "UpSpeed";
	private static final String ATTR_AvePrice = "AvePrice";

	private static final String ATTR_MarketRatio = "MarketRatio";
	private static final String ATTR_PE = "PE";
	private static final String ATTR_UpNum = "UpNum";

	private static final String ATTR_DownNum = "DownNum";
	private static final String ATTR_SameNum = "SameNum";

	private static class PItem {
		public String boardCode;
		public String boardName;

		public String price;
		public String upDownColor;
		public String DeltaPercent;

		public String ChangeRate;
		public String UpSpeed;
		public String AvePrice;
		public String MarketRatio;
		public String PE;
		public String UpNum;
		public String DownNum;
		public String SameNum;

		/**
		 * Starts on an R start tag, copies its trimmed attributes and returns at the R end tag, so
		 * the caller's loop continues after this row. Unlike the board detail rows, a zero price
		 * is not blanked.
		 */
		public static PItem parse(XmlPullParser parser) {
			PItem ret = new PItem();
			int tag;
			try {
				for (tag = parser.getEventType(); tag != XmlPullParser.END_DOCUMENT; tag = parser.next()) {
					switch (tag) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("R".equals(tagName)) {
							for (int i = 0, length = parser.getAttributeCount(); i < length; i++) {
								String attName = parser.getAttributeName(i);

								if (ATTR_boardCode.equals(attName)) {
									ret.boardCode = parser.getAttributeValue(i).trim();
								} else if (ATTR_boardName.equals(attName)) {
									ret.boardName = parser.getAttributeValue(i).trim();
								} else if (ATTR_Price.equals(attName)) {
									ret.price = parser.getAttributeValue(i).trim();
								} else if (ATTR_DeltaPercent.equals(attName)) {
									ret.formateUpDownPercent(parser.getAttributeValue(i).trim());
								} else if (ATTR_ChangeRate.equals(attName)) {
									ret.ChangeRate = parser.getAttributeValue(i).trim();
								} else if (ATTR_UpSpeed.equals(attName)) {
									ret.UpSpeed = parser.getAttributeValue(i).trim();
								} else if (ATTR_AvePrice.equals(attName)) {
									ret.AvePrice = parser.getAttributeValue(i).trim();
								} else if (ATTR_MarketRatio.equals(attName)) {
									ret.MarketRatio = parser.getAttributeValue(i).trim();
								} else if (ATTR_PE.equals(attName)) {
									ret.PE = parser.getAttributeValue(i).trim();
								} else if (ATTR_UpNum.equals(attName)) {
									ret.UpNum = parser.getAttributeValue(i).trim();

								} else if (ATTR_DownNum.equals(attName)) {
									ret.DownNum = parser.getAttributeValue(i).trim();

								} else if (ATTR_SameNum.equals(attName)) {
									ret.SameNum = parser.getAttributeValue(i).trim();
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String tagName2 = parser.getName();
						if ("R".equals(tagName2)) {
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

		/**
		 * The number before '%' picks the color: "-0.8%" gives solid_green and "1.5%" gives
		 * solid_red. Zero, no '%' or unparsable text leaves upDownColor null. The text itself is
		 * kept unchanged.
		 */
		private void formateUpDownPercent(String percent) {
			float temp = 0;
			try {
				temp = Float.parseFloat(percent.substring(0, percent.indexOf('%')));
			} catch (Exception e) {
			}
			if (temp < 0) {
				upDownColor = "solid_green";
			} else if (temp > 0) {
				upDownColor = "solid_red";
			}
			DeltaPercent = percent;
		}
	}
}
