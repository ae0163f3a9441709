/*
 * Builds a four-column stock list for a board from XML. The public parse reads every R element
 * into a PItem and then copies each item into stringInfos. That grid is rows by five by three:
 * slot 0 of a cell is the shown text and slot 1 is a color name or extra data. Columns 0 to 3 get
 * the localized titles, while column 4 has no title and carries the row's market and code. Rising
 * values are tagged solid_red and falling ones solid_green, and a row whose price is zero is
 * blanked to dashes.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.tools.XmlParser;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_BoardDetail extends M_AbstractInfoList {
	/**
	 * Four titled columns, of which the first two stay fixed.
	 */
	private M_BoardDetail() {
		length = 4;
		steadyLength = 2;
	}

	/**
	 * Title i heads column i, so this array must hold at least length entries in column order.
	 */
	private static final int[] titleIds = { R.string.board_detail_steady_title_1, R.string.board_detail_steady_title_2,
			R.string.board_detail_movable_title_1, R.string.board_detail_movable_title_2 };

	public static final String TAG_ME = "Root";
	public ArrayList<PItem> items;

	/**
	 * Returns null when no R rows are found or an exception occurs; the context supplies the title
	 * strings.
	 */
	public static M_BoardDetail parse(byte[] data, Context context) {
		M_BoardDetail ret = null;
		try {
			ArrayList<PItem> items = parse(XmlParser.getParser(data));
            if (items == null || items.size() < 1) {
                ret = null;
            } else {
                ret = new M_BoardDetail();
                ret.titles = new String[ret.length];
                for (int i = 0; i < ret.length; i++) {
                    ret.titles[i] = context.getString(titleIds[i]);
                }
                // The extra column past length holds the row's identity: 2 rows give a 2 by 5 by 3
                // grid, with every unset slot null.
                int[] dims = { items.size(), ret.length + 1, CONTENT_LENGTH };
                ret.stringInfos = (String[][][]) Array.newInstance(String.class, dims);
                for (int i = 0; i < items.size(); i++) {
                    PItem item = items.get(i);
                    ret.stringInfos[i][0][0] = item.stockName;

                    ret.stringInfos[i][1][0] = item.price;
                    // Price and Up share one color, chosen from the sign of Up.
                    ret.stringInfos[i][1][1] = item.upDownColor;
                    ret.stringInfos[i][2][0] = item.Up;
                    ret.stringInfos[i][2][1] = item.upDownColor;
                    ret.stringInfos[i][3][0] = item.Hsl;
                    ret.stringInfos[i][3][1] = item.speedColor;
                    // Untitled column: slot 0 holds the market ID, mapped to 0 or 1 where
                    // recognized, and slot 1 holds the stock code.
                    ret.stringInfos[i][4][0] = item.MarketID;
                    ret.stringInfos[i][4][1] = item.stockCode;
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
	private static final String ATTR_stockCode = "CodeNum";
	private static final String ATTR_stockName = "CodeName";
	private static final String ATTR_Price = "NowPrice";
	private static final String ATTR_MarketID = "MarketID";

	private static final String ATTR_Up = "Up";
	private static final String ATTR_Hsl = "Hsl";
	private static final String ATTR_zdz = "zdz";

	private static class PItem {
		public String stockName;
		public String stockCode;
		public String price;

		static final String MARKET_0 = "65537";
		static final String MARKET_1 = "131073";

		public String MarketID;
		public String Up;
		public String upDownColor;
		public String Hsl;
		public String speedColor;

		public String zdz;

		/**
		 * Starts on an R start tag, reads its attributes and stops at the R end tag, so the
		 * caller's loop resumes after this row. All attribute values are trimmed.
		 */
		public static PItem parse(XmlPullParser parser) {
			PItem ret = new PItem();
			int tag;
			try {
				loop: for (tag = parser.getEventType(); tag != XmlPullParser.END_DOCUMENT; tag = parser.next()) {
					switch (tag) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("R".equals(tagName)) {
							for (int i = 0, length = parser.getAttributeCount(); i < length; i++) {
								String attName = parser.getAttributeName(i);

								if (ATTR_stockCode.equals(attName)) {
									ret.stockCode = parser.getAttributeValue(i).trim();
								} else if (ATTR_stockName.equals(attName)) {
									ret.stockName = parser.getAttributeValue(i).trim();
								} else if (ATTR_Price.equals(attName)) {
									ret.price = parser.getAttributeValue(i).trim();
								} else if (ATTR_MarketID.equals(attName)) {
									ret.MarketID = parser.getAttributeValue(i).trim();
									// The two raw IDs in MARKET_0 and MARKET_1 become "0" and "1";
									// any other ID is kept as sent.
									if (MARKET_0.equals(ret.MarketID)) {
										ret.MarketID = "0";
									} else if (MARKET_1.equals(ret.MarketID)) {
										ret.MarketID = "1";
									}
								} else if (ATTR_Up.equals(attName)) {
									ret.formateUp(parser.getAttributeValue(i).trim());
								} else if (ATTR_Hsl.equals(attName)) {
									ret.formateSpeed(parser.getAttributeValue(i).trim());
								} else if (ATTR_zdz.equals(attName)) {
									ret.zdz = parser.getAttributeValue(i).trim();
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String tagName2 = parser.getName();
						if ("R".equals(tagName2)) {
							break loop;
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Because the default is 1, a missing or unparsable price leaves the row untouched.
			// Only a price that parses to zero, such as "0.00", triggers the blanking below.
			float price = 1;// 不能被判断成0的值
			try {
				price = Float.parseFloat(ret.price.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A zero price shows dashes for price, change and Hsl and clears both colors.
			if (price == 0) {
				ret.price = "-";
				ret.Up = "-";
				ret.Hsl = "-";
				ret.upDownColor = null;
				ret.speedColor = null;
			}
			return ret;
		}

		/**
		 * Reads the number before '%': "-1.2%" gives solid_green and "3%" gives solid_red. "0%",
		 * text without '%' or unparsable text leaves speedColor unset. Hsl keeps the original
		 * text.
		 */
		private void formateSpeed(String speed) {
			float temp = 0;
			try {
				temp = Float.parseFloat(speed.substring(0, speed.indexOf('%')));
			} catch (Exception e) {
			}
			if (temp < 0) {
				speedColor = "solid_green";
			} else if (temp > 0) {
				speedColor = "solid_red";
			}
			Hsl = speed;
		}

		/**
		 * Same rule as formateSpeed, applied to the change percentage and upDownColor.
		 */
		private void formateUp(String up) {
			float temp = 0;
			try {
				temp = Float.parseFloat(up.substring(0, up.indexOf('%')));
			} catch (Exception e) {
			}
			if (temp < 0) {
				upDownColor = "solid_green";
			} else if (temp > 0) {
				upDownColor = "solid_red";
			}
			Up = up;
		}

	}
}
